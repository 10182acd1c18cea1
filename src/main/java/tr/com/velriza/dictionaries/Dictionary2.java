/*
 * Models one catalog product, built either from its JSON entry or as a bare entry with only names,
 * and answers questions about it. Display name, names and icon come from the root entry: while
 * hasParent() is true, the getters move to parent.getItem(). The icon id is cached on the root
 * after the first lookup. Availability, store-only status and dictionary type come from
 * DictionaryManager.typeOf and TrialManager. Equality and hashing use the name alone.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.res.Resources;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.engine.GameEngineLoader;

public class Dictionary2 {
    /**
     * Filled once in the static block below; getAvailableFeatures refuses HANGMAN when both
     * langFrom and langTo are in this list. Chinese is in both lists.
     */
    public static final ArrayList<String> scriptLanguages;
    public static final ArrayList<String> commonLanguages;
    static {
        scriptLanguages = new ArrayList<String>();
        scriptLanguages.add(Language.Arabic.code);
        scriptLanguages.add(Language.Chinese.code);
        scriptLanguages.add(Language.Japanese.code);
        scriptLanguages.add(Language.Korean.code);
        scriptLanguages.add(Language.Hindi.code);
        scriptLanguages.add(Language.Persian.code);
        scriptLanguages.add(Language.Persian2.code);
        scriptLanguages.add(Language.Thai.code);
        scriptLanguages.add(Language.Vietnamese.code);
        scriptLanguages.add(Language.Hebrew.code);
        scriptLanguages.add(Language.Urdu.code);

        commonLanguages = new ArrayList<String>();
        commonLanguages.add(Language.Russian.code);
        commonLanguages.add(Language.English.code);
        commonLanguages.add(Language.French.code);
        commonLanguages.add(Language.Italian.code);
        commonLanguages.add(Language.German.code);
        commonLanguages.add(Language.Spanish.code);
        commonLanguages.add(Language.Chinese.code);
    }

    public final String name;
    public final boolean isNew;
    public final boolean removedFromSale;
    public final String langFrom;
    public final String langTo;
    public final String type;

    private JSONObject names;
    private JSONObject components;
    private JSONArray bestsellerFor;
    private JSONObject genericData;
    private JSONObject genericVars;
    private DiscountOffer parent;
    /**
     * Null until the first icon lookup on this entry as root; holds the found id afterwards.
     */
    private Integer cachedResourceId;
    /**
     * Zero unless withIndex sets it.
     */
    private int index;

    /**
     * Bare entry: type is null, and names, components, bestsellerFor, genericData and genericVars
     * stay null.
     */
    Dictionary2(String name, String langFrom, String langTo) {
        this.name = name;
        this.removedFromSale = false;
        this.isNew = false;
        this.langFrom = langFrom;
        this.langTo = langTo;
        this.type = null;
    }

    /**
     * Decided by runtime class alone, so only entries made by createDemo count as demos.
     */
    static boolean isDemoDictionary(Dictionary2 dict) {
        return dict instanceof NullDictionary;
    }

    static Dictionary2 createDemo(String name) {
        return new NullDictionary(name, null, null);
    }

    /**
     * A missing key leaves the string fields null and the two flags false. A missing "names" or
     * "components" gives null. genericVars becomes an empty object only when "generic_vars" is
     * absent.
     */
    public Dictionary2(String name, JSONObject dictData) {
        this.name = name;
        this.langFrom = dictData.optString("lang_from", null);
        this.langTo = dictData.optString("lang_to", null);
        this.type = dictData.optString("type", null);
        this.isNew = dictData.optBoolean("new", false);
        this.removedFromSale = dictData.optBoolean("removed_from_sale", false);
        this.bestsellerFor = dictData.optJSONArray("bestseller_for");
        this.names = (JSONObject) dictData.opt("names");
        this.components = (JSONObject) dictData.opt("components");
        this.genericData = dictData.optJSONObject("generic_data");
        this.genericVars = dictData.has("generic_vars") ?
                dictData.optJSONObject("generic_vars") : new JSONObject();
    }

    public static TrialManager getCatalog() {
        return TrialManager.getInstance();
    }

    // root only
    public final int resolveIconId(Resources resources, String packageName) {
        Dictionary2 root;
        // Stops at the first entry whose hasParent() is false; all the root-based getters below
        // repeat this walk.
        for (root = this; root.hasParent();) {
            root = root.parent.getItem();
        }
        int iconId;
        // The icon is looked up once and stored on the root, so later calls return that id even
        // with other resources or package name.
        if (root.cachedResourceId == null) {
            root.cachedResourceId = iconId =
                    BrandConfig.getInstance().iconIdFor(resources, packageName, root.name);
        } else {
            iconId = root.cachedResourceId;
        }
        return iconId;
    }

    // root only
    public final String getNamesJoined(String separator) {
        Dictionary2 root;
        for (root = this; root.hasParent();) {
            root = root.parent.getItem();
        }
        // Joins the root's localized names: the $BREAK_LINE$ marker and the whitespace around it
        // become the separator. For example, "A $BREAK_LINE$ B" with ", " gives "A, B".
        return DictionaryCatalog.getInstance().getLocalizedString(root.names).
                replaceAll("\\s*\\$BREAK_LINE\\$\\s*", separator);
    }

    public final List<DictionaryFeature> getAvailableFeatures(Activity activity) {
        final List<DictionaryFeature> features = new ArrayList<DictionaryFeature>();
        final JSONArray games = DictionaryCatalog.getInstance().getGames();
        // Each game name is upper-cased with Locale.ROOT and mapped to the enum, so "hangman"
        // gives HANGMAN. Unknown names throw and are skipped. A missing entry becomes UNKNOWN,
        // which no case handles, so it is dropped.
        for (int i = 0; i < games.length(); i++) {
            final DictionaryFeature feature;
            try {
                feature = DictionaryFeature.valueOf(
                        games.optString(i, DictionaryFeature.UNKNOWN.toString()).toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignore) {
                continue;
            }
            switch (feature) {
                case PONS:
                    // Offered only when the game engine reports it installed for this entry.
                    if (GameEngineLoader.isInstalled(this)) {
                        features.add(feature);
                    }
                    break;
                case HANGMAN:
                    // Needs a ready dictionary and engine, and is refused when both languages are
                    // in scriptLanguages. Arabic to English passes; Arabic to Chinese does not.
                    if (DictionaryUtils.isDictionaryReady() &&
                                    LaunchApplication.getInstance().getEngineController(activity).isEngineReady() &&
                                    !(scriptLanguages.contains(langFrom) &&
                                            scriptLanguages.contains(langTo))
                            ) {
                        features.add(feature);
                    }
                    break;
                case SPELLING:
                    // Offered when the brand has more products for the current product.
                    if (!DictionaryUtils.moreFromBrand(LaunchApplication.getCurrentProduct()).isEmpty()) {
                        features.add(feature);
                    }
                    break;
            }
        }
        // The collected list still passes through the brand's own filter.
        return BrandConfig.getInstance().filterFeatures(activity, features);
    }

    public final String getDisplayName() {
        Dictionary2 root;
        for (root = this; root.hasParent();) {
            root = root.parent.getItem();
        }
        return DictionaryCatalog.getInstance().getDescription(root);
    }

    public final String getNamesInline() {
        Dictionary2 root;
        for (root = this; root.hasParent();) {
            root = root.parent.getItem();
        }
        // Unlike getNamesJoined, passes false to getLocalizedString and always joins with a single
        // space.
        return DictionaryCatalog.getInstance().getLocalizedString(root.names, false).
                replaceAll("\\s*\\$BREAK_LINE\\$\\s*", " ");
    }

    // root only
    public final int getRootIconId() {
        Dictionary2 root;
        for (root = this; root.hasParent();) {
            root = root.parent.getItem();
        }
        // Uses the application's resources and package name, so no caller context is needed.
        return root.resolveIconId(LaunchApplication.getInstance().getResources(),
                LaunchApplication.getInstance().getPackageName());
    }

    @Override
    public String toString() {
        return name;
    }

    public final boolean hasParent() {
        // A parent counts only when it is set, this entry's type is unknown to DictionaryManager,
        // and the parent offer is available. An entry of known type is always its own root.
        return this.parent != null && !this.isKnownType() && this.parent.isAvailable();
    }

    public final DiscountOffer getParent() {
        return parent;
    }

    /**
     * Changes this entry and returns it, so the call can be chained.
     */
    public final Dictionary2 withIndex(int index) {
        this.index = index;
        return this;
    }

    public final int getIndex() {
        return index;
    }

    public final JSONObject getGenericData() {
        return genericData;
    }

    public final JSONObject getGenericVars() {
        return genericVars;
    }

    public final void setParent(DiscountOffer parent) {
        this.parent = parent;
    }

    @Override
    public boolean equals(Object o) {
        // Entries with the same name are equal whatever their data, which matches hashCode.
        return (o instanceof Dictionary2) && this.name.equals(((Dictionary2)o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    public final boolean isCollection() {
        return "collection".equals(type);
    }

    public final boolean hasComponent(String name) {
        // Collections and discounted entries never report components.
        return !this.isCollection() && !this.hasDiscount() && components.has(name);
    }

    public final JSONObject getComponent(String name) {
        return components.optJSONObject(name);
    }

    public final boolean isKnownType() {
        return DictionaryManager.typeOf(this) != DictionaryManager.UNKNOWN;
    }

    public final boolean hasDiscount() {
        // Discounted when generic_data holds a string under the DISCOUNT key.
        return genericData.optString(ProductProperty.DISCOUNT.jsonKey, null) != null;
    }

    public final boolean isBestsellerIn(Locale locale) {
        if (this.bestsellerFor != null) {
            final String lang = locale.getLanguage();
            final String cntr = locale.getCountry();
            for (int i = 0, len = this.bestsellerFor.length(); i < len; i++) {
                final String item = this.bestsellerFor.optString(i, null);
                // Two-letter items match the language alone, others match "lang_COUNTRY". For
                // locale en_US, "en" and "en_US" match, but "en_GB" does not.
                if (item.length() == 2 ? lang.equals(item) :
                        item.equals(lang + "_" + cntr)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isStoreOnly() {
        // In trial while its type is still unknown to DictionaryManager.
        return TrialManager.getInstance().isProductInTrial(this) && !isKnownType();
    }

    public final boolean isAvailable() {
        return isKnownType() || TrialManager.getInstance().isProductInTrial(this);
    }

    public final DictionaryType getDictType() {
        // DICT when the type is known or the entry is store-only. An unknown entry that is not in
        // trial gets DEMO_DICT.
        return (isKnownType() || isStoreOnly()) ?
                DictionaryType.DICT : DictionaryType.DEMO_DICT;
    }
}
