/*
 * Splits the visible catalog products into per-category lists and picks which list to show for the
 * current filter. getFilteredItems clears and rebuilds every list and the set of offered filters
 * on each call, so they only reflect the latest call, and getAvailableFilters should be read after
 * it. The single shared instance keeps the selected filter between callers, and getFilteredItems
 * may reset it to ALL when the chosen category turns out empty. One product can sit in several
 * lists at once, because the type, ownership and favorite checks are independent.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.DictionaryType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public final class CatalogFilter {

    private LinkedList regularItems = new LinkedList();
    private LinkedList verbItems = new LinkedList();
    private LinkedList aebItems = new LinkedList();
    private LinkedList newedItems = new LinkedList();
    private LinkedList bestsellerItems = new LinkedList();
    private LinkedList buyedItems = new LinkedList();
    private LinkedList discountedItems = new LinkedList();

    private FilterType currentFilter = FilterType.ALL;
    private LinkedList availableFilters = new LinkedList();

    /**
     * Created on the first getInstance call and then reused for as long as the class stays loaded.
     */
    private static CatalogFilter instance;

    private CatalogFilter() {
    }

    static CatalogFilter getInstance() {
        if (instance == null) {
            instance = new CatalogFilter();
        }
        return instance;
    }

    /**
     * Only stores the selection; nothing is recomputed until getFilteredItems runs again.
     */
    final void setFilter(FilterType type) {
        if (currentFilter != type) {
            currentFilter = type;
        }
    }

    /**
     * Returns a copy, so callers never change the shared list; before the first getFilteredItems
     * call it is empty.
     */
    final ArrayList getAvailableFilters() {
        return new ArrayList(availableFilters);
    }

    final FilterType getFilter() {
        return currentFilter;
    }

    final ArrayList getFilteredItems() {
        ArrayList visibleProducts = DictionaryCatalog.getInstance().getVisibleProducts();
        // The current product, when there is one, goes to index 0 so it heads the unfiltered
        // result and is sorted into the lists like any other product.
        if (ProductRegistry.hasCurrentProduct()) {
            visibleProducts.add(0, ProductRegistry.getCurrentProduct());
        }
        // The lists are fields reused across calls, so they are emptied first; ALL is offered on
        // every call.
        availableFilters.clear();
        availableFilters.add(FilterType.ALL);
        regularItems.clear();
        verbItems.clear();
        aebItems.clear();
        buyedItems.clear();
        newedItems.clear();
        bestsellerItems.clear();
        discountedItems.clear();

        // Each product goes into exactly one of the verb, AEB or regular lists, chosen by its
        // detected type.
        for (Dictionary2 dict : (ArrayList<Dictionary2>) visibleProducts) {
            if (DictionaryType.detectFrom(dict) == DictionaryType.VERBTABELLEN) {
                verbItems.add(dict);
            } else if (DictionaryType.detectFrom(dict) == DictionaryType.AEB) {
                aebItems.add(dict);
            } else {
                regularItems.add(dict);
            }
            // Collections and unknown-type products count as discounted only when their price has
            // a discount above zero; every other product goes into buyedItems.
            if (dict.isCollection() || !dict.isKnownType()) {
                if (DictionaryManager.getPrice(dict).discountPercent > 0) {
                    discountedItems.add(dict);
                }
            } else {
                buyedItems.add(dict);
            }
            // The new and bestseller lists are filled only when the brand shows favorites, so
            // otherwise those two filters are never offered.
            if (BrandConfig.getInstance().showsFavorites()) {
                if (dict.isNew) {
                    newedItems.add(dict);
                }
                if (dict.isBestsellerIn(Locale.getDefault())) {
                    bestsellerItems.add(dict);
                }
            }
        }

        // Filters are added in a fixed order, each only when its list is non-empty; regular
        // products have no filter of their own.
        if (!verbItems.isEmpty()) {
            availableFilters.add(FilterType.VERBTABELLEN);
        }
        if (!aebItems.isEmpty()) {
            availableFilters.add(FilterType.AEB);
        }
        if (!buyedItems.isEmpty()) {
            availableFilters.add(FilterType.BUYED);
        }
        if (!newedItems.isEmpty()) {
            availableFilters.add(FilterType.NEWED);
        }
        if (!bestsellerItems.isEmpty()) {
            availableFilters.add(FilterType.BESTSELLERED);
        }
        if (!discountedItems.isEmpty()) {
            availableFilters.add(FilterType.DISCOUNTED);
        }

        // Only ALL is available
        if (availableFilters.size() == 1) {
            setFilter(FilterType.ALL);
        } else {
            // A selected filter whose list is now empty matches no branch and falls through to the
            // ALL fallback.
            if ((currentFilter == FilterType.VERBTABELLEN) && !verbItems.isEmpty()) {
                return new ArrayList(verbItems);
            } else if ((currentFilter == FilterType.AEB) && !aebItems.isEmpty()) {
                return new ArrayList(aebItems);
            } else if ((currentFilter == FilterType.BUYED) && !buyedItems.isEmpty()) {
                return new ArrayList(buyedItems);
            } else if ((currentFilter == FilterType.NEWED) && !newedItems.isEmpty()) {
                return new ArrayList(newedItems);
            } else if ((currentFilter == FilterType.BESTSELLERED) && !bestsellerItems.isEmpty()) {
                return new ArrayList(bestsellerItems);
            } else if ((currentFilter == FilterType.DISCOUNTED) && !discountedItems.isEmpty()) {
                return new ArrayList(discountedItems);
            } else {
                // The selected filter has no items: fall back to ALL
                setFilter(FilterType.ALL);
                // Example: three regular products and one verb table, with ALL selected. No branch
                // above matches, so this returns only the three regular products. With no verb
                // tables, the full list is returned instead.
                if (!verbItems.isEmpty()) {
                    // Show regular items only
                    return new ArrayList(regularItems);
                }
            }
        }
        // Reached when ALL is the only filter, or after the fallback when there are no verb
        // tables; the current product, if any, is still at index 0.
        return visibleProducts;
    }
}
