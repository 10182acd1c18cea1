/*
 * Keeps the product list in step with two filter singletons and with the download, billing,
 * purchase, trial, sign-in and media managers. It subscribes to their events between onStart and
 * onStop. Every change ends either in refreshCatalog, which rebuilds the shared items list, or in
 * reloadItems, which only rebinds the rows. Single taps go to actionListener, which is the host
 * activity when the host handles selections. The selectedItems set backs the multi-select action
 * mode. A confirmation dialog held in confirmDialog is closed when a download starts or the view
 * goes.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.component.http_downloader.DownloadTask;
import com.torvibex.component.http_downloader.DownloadEvent;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.ExternalApps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Catalog list ("Find dictionary" and "My dictionaries › manage"): the products of the current
 * CatalogFilter, narrowed by the source/target language pair of LanguageFilter. A tap shows the
 * product page (the right pane on tablets, ProductActivity on phones); a long press starts
 * multi-select to manage or delete bases. Download, purchase, trial and media changes rebuild the
 * rows.
 */
public class CatalogoFragment extends Fragment implements DictionaryActionListener, DownloadCallbacks,
        PurchaseListener, BillingCallback, TrialListener, MediaChangeListener, ResultCallback {

    /**
     * Set in onAttach. The host must be a MainNavDrawerActivity, or the cast there fails.
     */
    MainNavDrawerActivity activity;
    CatalogoAdapter adapter;
    ActionMode actionMode;
    /**
     * Keeps insertion order and holds no duplicates. It contains the rows picked in multi-select
     * and is pruned to the visible rows on every rebuild.
     */
    final Set<Dictionary2> selectedItems = new LinkedHashSet<Dictionary2>();
    DictionaryActionListener actionListener;
    Dialog confirmDialog;
    View sourceLanguageButton;
    View targetLanguageButton;
    /**
     * The product last tapped, or selected on open. refresh keeps it only while it is still in the
     * list.
     */
    Dictionary2 selectedDictionary;

    private ListView listView;
    private View languageBar;
    /**
     * The adapter is built on this same list. The list is therefore changed in place with clear
     * and addAll and then notified; it is never replaced.
     */
    private final ArrayList<Dictionary2> items = new ArrayList<Dictionary2>();

    /**
     * The catalog entry embedded in the product page when the brand hides the product fragment: one
     * row that hands over to the manage screen through the given callback.
     */
    static View createCatalogView(ActionBarActivity activity, final Transformer onManage) {
        SettingItem row = new SettingItem(activity.getString(R.string.manage), null,
                activity.getLayoutInflater(), new Runnable() {
                    @Override
                    public void run() {
                        // The manage callback receives null as its argument.
                        onManage.transform(null);
                    }
                }).createView();
        return row.rootLayout;
    }

    /**
     * Starts the given bases of the product on the first storage with room; when nothing could
     * start (already there, downloading, or no room) the rows are rebuilt.
     */
    static void requestAccess(CatalogoFragment fragment, Dictionary2 item, DictionaryType[] types) {
        fragment.startDownload(item, types);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainNavDrawerActivity) activity;
        // The host decides what a selection and an open do; any other host opens product pages.
        this.actionListener = activity instanceof DictionaryActionListener ? (DictionaryActionListener) activity : this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.mcatalog_view, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        // The empty view stands in for the list when no rows pass the filters.
        listView.setEmptyView(view.findViewById(R.id.catalog_empty));
        languageBar = view.findViewById(R.id.language_filter);
        sourceLanguageButton = view.findViewById(R.id.source_language);
        targetLanguageButton = view.findViewById(R.id.target_language);
        adapter = new CatalogoAdapter(this, getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Dictionary2 item = (Dictionary2) adapter.getItem(position);
                // NullDictionary rows are not products and ignore taps.
                if (item instanceof NullDictionary) {
                    return;
                }
                // While the action mode is running, a tap changes the selection instead of opening
                // the product.
                if (actionMode != null) {
                    toggleSelection(item);
                } else {
                    selectedDictionary = item;
                    actionListener.onItemSelected(item);
                }
            }
        });
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // A product named by the drawer or the manage screen is selected once.
        Dictionary2 pending = null;
        if (PendingAction.isPending(PendingAction.SELECT_PRODUCT)) {
            Pair p = PendingAction.takePending();
            if (p.second instanceof Dictionary2) {
                pending = (Dictionary2) p.second;
            }
        }
        // The list is built first, so that the tablet fallback below can search items.
        refreshCatalog(pending);
        if (pending == null && ScreenLayoutUtils.isTablet()) {
            // The product pane always shows a product: the last one viewed, else the first row.
            pending = ProductLauncher.getActiveProduct(getActivity());
            // Example: items are [NullDictionary, A, B] and the active product C is hidden by the
            // filter. C is dropped, and A, the first real row, is shown.
            if (pending == null || !items.contains(pending)) {
                pending = null;
                for (Dictionary2 item : items) {
                    if (!(item instanceof NullDictionary)) {
                        pending = item;
                        break;
                    }
                }
            }
        }
        if (pending != null) {
            selectedDictionary = pending;
            actionListener.onItemSelected(pending);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The billing listener is registered first. The store is started only when it is not
        // already running and the store app is available.
        BillingManager.getInstance().addListener(this);
        // The rows show store prices: the store is asked while the list is shown.
        if (!BillingManager.getInstance().isRunning() && ExternalApps.isAvailable(ExternalApps.current)) {
            BillingManager.getInstance().start(activity);
        }
        // Each listener added here is removed in onStop, so no manager calls back into a stopped
        // fragment.
        AccountSignInManager.getInstance().addListener(this);
        PurchaseManager.getInstance().addListener(this);
        TrialManager.getInstance().addListener(this);
        MediaMountMonitor.getInstance().addListener(this);
        DownloadManager.getInstance().addDownloadListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BillingManager.getInstance().removeListener(this);
        AccountSignInManager.getInstance().removeListener(this);
        PurchaseManager.getInstance().removeListener(this);
        TrialManager.getInstance().removeListener(this);
        MediaMountMonitor.getInstance().removeListener(this);
        DownloadManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds on every return, since the filters or downloads may have changed while the
        // screen was away.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The action mode and any open dialog belong to the views that are going away.
        if (actionMode != null) {
            actionMode.finish();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        resetConfirmDialog();
    }

    /**
     * Rebinds the rows without rebuilding the list.
     */
    final void reloadItems() {
        // The adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list from the current filters, keeping the selected product.
     */
    final void refresh() {
        refreshCatalog(selectedDictionary);
    }

    /**
     * Rebuilds the list for the current type filter and language pair, and the language buttons.
     */
    final void refreshCatalog(Dictionary2 select) {
        // There is nothing to rebuild before the view exists; the next onResume or event does it.
        if (adapter == null) {
            return;
        }
        LanguageFilter languages = LanguageFilter.getInstance();
        ArrayList filtered = CatalogFilter.getInstance().getFilteredItems();
        ArrayList shown = filtered;
        // The language pair narrows the list only when LanguageFilter shows its bar for this set.
        // The buttons get the unnarrowed list, so their menus can offer languages outside the
        // current pair.
        if (languages.shouldShowLanguageFilter(filtered)) {
            shown = languages.filterByLanguages(filtered);
            bindLanguageButtons(languages, filtered);
            languageBar.setVisibility(View.VISIBLE);
        } else {
            languageBar.setVisibility(View.GONE);
        }
        items.clear();
        items.addAll(shown);
        // Example: a product filtered out by a language change is dropped as the selection, and
        // the list does not scroll to it.
        selectedDictionary = select != null && items.contains(select) ? select : null;
        // Selected rows that left the list are no longer selected.
        selectedItems.retainAll(items);
        adapter.notifyDataSetChanged();
        if (selectedDictionary != null) {
            listView.setSelection(items.indexOf(selectedDictionary));
        }
        // Example: with {A, B} selected and only B left, the mode stays and its menu is rebuilt.
        // With none left, the mode ends.
        if (actionMode != null) {
            if (selectedItems.isEmpty()) {
                actionMode.finish();
            } else {
                actionMode.invalidate();
            }
        }
    }

    private void bindLanguageButtons(LanguageFilter languages, ArrayList filtered) {
        ((TextView) sourceLanguageButton).setText(languageLabel(languages.getSourceLanguage()));
        ((TextView) targetLanguageButton).setText(languageLabel(languages.getTargetLanguage()));
        sourceLanguageButton.setOnClickListener(new LanguageMenuClickListener(this, languages, getResources(), filtered));
        targetLanguageButton.setOnClickListener(new TargetMenuClickListener(this, languages, getResources(), filtered));
    }

    private String languageLabel(String code) {
        // "_all_languages" means no language restriction and has its own label.
        return getString("_all_languages".equals(code) ? R.string.lang_all
                : DictionaryUtils.getLanguageNameResId(getResources(), code));
    }

    /**
     * Adds or removes the product from the multi-select set; an empty set ends the action mode.
     */
    final void toggleSelection(Dictionary2 item) {
        // remove returns false when the item was absent, so this one call both adds and removes.
        // For example, toggling A in {A} empties the set.
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        if (actionMode != null) {
            if (selectedItems.isEmpty()) {
                actionMode.finish();
                // When the mode ends, the method returns here without rebinding the rows.
                return;
            }
            // The action mode title is the number of selected products.
            actionMode.setTitle(String.valueOf(selectedItems.size()));
            actionMode.invalidate();
        }
        reloadItems();
    }

    final void resetConfirmDialog() {
        confirmDialog = null;
    }

    /**
     * Starts the given bases; a dialog still open for this product is closed without acting.
     */
    final void startDownload(Dictionary2 item, DictionaryType[] types) {
        // The field is cleared before the dialog is dismissed, so the fragment no longer refers to
        // it either way.
        Dialog dialog = confirmDialog;
        resetConfirmDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // true means a download started, and rebinding the rows shows it. false rebuilds the whole
        // list.
        if (DownloadManager.getInstance().startDownload(item, types)) {
            reloadItems();
        } else {
            refresh();
        }
    }

    /**
     * Binds a picture or sound pack button of a row: a tap downloads the missing pack (sound packs
     * of unowned products ask to buy first), a tap while it downloads starts it where it stopped.
     */
    final void bindSoundButton(Dictionary2 item, ProductViewHolder holder, DownloadButtonHolder buttonHolder) {
        DictionaryType type = buttonHolder.button.getType();
        buttonHolder.button.setup(item, new ProductClickListener(this, type, item, holder),
                new OptionClickListener(this, item, type));
        // The button state is set from the product right after its listeners are attached.
        buttonHolder.button.updateState(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.manage) {
            // Manage needs exactly one selected product. With more or none, the menu item is still
            // consumed.
            if (selectedItems.size() == 1) {
                DownloadManager.confirmDownloadAll(getActivity(), selectedItems.iterator().next(),
                        new DeleteBasesCallback(this), new FinishActionRunnable(this));
            }
            return true;
        }
        // The menu id goes to DeleteBasesTask, so one task serves both delete items.
        if (id == R.id.delete || id == R.id.delete_all) {
            // The bases go only after the user confirms.
            Dialogs.showOptionsDialog(getActivity(), item.getTitle().toString(),
                    getString(R.string.delete_bases_single_confirm), getString(android.R.string.ok),
                    new DeleteBasesTask(this, id));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // DictionaryActionListener used when the host is not one: phones open the product page.
    @Override
    public void onItemSelected(Dictionary2 item) {
        startActivity(new Intent(getActivity(), ProductActivity.class).putExtra("product_id", item.name));
    }

    @Override
    public void onStateChanged(Dictionary2 item, DictionaryStatus state) {
        // State changes go to ProductLauncher with the host activity, whatever the host is.
        ProductLauncher.selectProduct(activity, item, state);
    }

    @Override
    public final void onDownloadUpdate(DownloadTask task, DownloadEvent event) {
        // Events can arrive after the fragment is detached; they are ignored then.
        if (getActivity() == null) {
            return;
        }
        // State events rebuild and re-filter the list. All other events only rebind the existing
        // rows.
        if (event == DownloadEvent.STATE) {
            refresh();
        } else {
            reloadItems();
        }
    }

    @Override
    public final void onDownloadComplete() {
        refresh();
    }

    @Override
    public final void onDownloadError() {
        refresh();
    }

    @Override
    public final void onPurchased(Dictionary2 item) {
        refresh();
        // The drawer is updated as well, so its rows follow the purchase.
        activity.getDrawerHelper().updateDrawer();
    }

    @Override
    public final void onBillingFinished() {
        refresh();
    }

    @Override
    public final void onPeriodChanged() {
        refresh();
    }

    @Override
    public final void onMediaChanged() {
        refresh();
    }

    @Override
    public final void onResult(HashSet<Dictionary2> grants, ArrayList<Dictionary2> refunds) {
        // The granted and refunded sets are not read; a full rebuild covers both.
        refresh();
    }
}
