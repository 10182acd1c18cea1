/*
 * Product detail page: it shows the name, icon, description, badges, price or buy action, demo
 * download progress, and download buttons for the dictionary, picture and sound add-ons.
 * setProduct fills the static parts and then calls refreshViews, which rebuilds every
 * state-dependent view from DictionaryManager, DownloadManager and BrandConfig. The fragment
 * registers with the billing, sign-in, purchase, trial, media-mount and download managers in
 * onStart and removes itself in onDestroy. Most callbacks just call refreshViews. Download state
 * events can also show an error dialog or launch a product that ProductLauncher marked as pending.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadTask;
import com.evrivo.analytics.ActionType;
import com.evrivo.analytics.AppIndexClient;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.FragmentType;
import com.evrivo.widget.DownloadButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import tr.com.velriza.dictionaries.iap.IvsManager;

public class ProductFragment extends Fragment implements PurchaseListener, BillingCallback, TrialListener,
        ResultCallback, MediaChangeListener, DownloadCallbacks {
    /**
     * Catalog view added to the scroll content when PRODUCT_FRGM is hidden. It is kept so
     * refreshViews can remove the old copy before adding a new one.
     */
    private View catalogView;
    /**
     * Cast in onAttach, so the host must be an ActionBarActivity.
     */
    ActionBarActivity activity;

    private View scrollView;

    /**
     * Null until setProduct runs; refreshViews and onResult dereference it without a check.
     */
    Dictionary2 product;

    private AppIndexClient analytics;
    /**
     * The error dialog currently shown, if any. onDownloadUpdate dismisses it before showing
     * another.
     */
    Dialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActionBarActivity) activity;
        // The analytics client is created on attach, connected in onStart and disconnected in
        // onStop.
        this.analytics = new AppIndexClient(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.mproduct_view, container, false);
        scrollView = view.findViewById(R.id.scroll);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners added in onStart are removed only in onDestroy, so callbacks can still
        // arrive while the fragment is stopped; onDownloadUpdate guards with a check for
        // getActivity() being null.
        BillingManager.getInstance().removeListener(this);
        AccountSignInManager.getInstance().removeListener(this);
        PurchaseManager.getInstance().removeListener(this);
        // Any purchase still in progress is cancelled once the page is destroyed.
        PurchaseManager.getInstance().cancelPurchase();
        TrialManager.getInstance().removeListener(this);
        MediaMountMonitor.getInstance().removeListener(this);

        DownloadManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears ProductLauncher's pending state, which onDownloadUpdate checks with
        // consumePending before launching a downloaded product.
        ProductLauncher.clearPending();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyBranding();
        BillingManager.getInstance().addListener(this);
        // The store is asked for the prices while the page is shown; onBillingFinished shows them.
        if (!BillingManager.getInstance().isRunning() && com.evrivo.core.ExternalApps.isAvailable(com.evrivo.core.ExternalApps.current)) {
            // Billing is started only if it is not already running and the external store app is
            // available.
            BillingManager.getInstance().start(activity);
        }
        AccountSignInManager.getInstance().addListener(this);
        PurchaseManager.getInstance().addListener(this);
        TrialManager.getInstance().addListener(this);
        MediaMountMonitor.getInstance().addListener(this);
        DownloadManager.getInstance().addDownloadListener(this);
        analytics.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        analytics.disconnect();
    }

    @Override
    public void onViewCreated(android.view.View v, Bundle s) {
        super.onViewCreated(v, s);
        applyBranding();
    }

    /**
     * Callbacks can arrive when there is no view, so this returns early then. Each call rebuilds
     * the holders over the existing child views and rebinds every listener.
     */
    public final void refreshViews() {
        final View view = getView();
        if(view == null) {
            return;
        }
        Resources res = getResources();

        // The "available until" row is shown with a formatted date only when a date exists;
        // otherwise it is hidden.
        Long ivsDate = DictionaryManager.typeOf(product).getAvailableUntil(product);
        if(ivsDate != null) {
            TextView textView = (TextView)view.findViewById(R.id.product_available_until);
            textView.setText(IvsManager.formatAvailableUntil(ivsDate));
        }
        ((TextView)view.findViewById(R.id.product_available_until)).setVisibility(ivsDate != null ? View.VISIBLE
                : View.GONE);

        // A collection counts as licensed when ProductRegistry has no current product. Any other
        // product counts as licensed when it is of a known type.
        boolean isLicensed = product.isCollection() ? !ProductRegistry.hasCurrentProduct()
                : product.isKnownType();

        final boolean isPromo = product.isStoreOnly();
        final TextRowHolder promo = new TextRowHolder(view.findViewById(R.id.promo));
        // The promo row is shown only for store-only products and hidden otherwise.
        if(isPromo) {
            promo.text.setText(BrandConfig.getInstance().getFreeUntilSpecial(res, Dictionary2.getCatalog().getPeriodEnd()));
            promo.view.setVisibility(View.VISIBLE);
        } else {
            promo.view.setVisibility(View.GONE);
        }

        final ProductBadgeHolder bh = new ProductBadgeHolder(view.findViewById(R.id.tags));
        PriceComparison priceRange = DictionaryManager.getPrice(product);
        if(product.hasParent()) {
            // takes the price range of the parent
            priceRange = product.getParent().adjustPrice(priceRange);
        }
        // The new badge needs product.isNew and a visible logo. The bestseller badge needs the
        // header to be shown and the default locale. The discount label needs an unlicensed
        // product, a visible footer and a positive discount, for example 30 gives "-30%".
        if(product.isNew && !BrandConfig.getInstance().hidesLogo()) {
            bh.neuBadge.setImageResource(BrandConfig.getInstance().getNewBadgeIcon(getActivity(), res));
            bh.show(bh.neuBadge);
        }
        if(BrandConfig.getInstance().showsHeader()) {
            if(product.isBestsellerIn(Locale.getDefault())) {
                bh.show(bh.bestsellerBadge);
            }
        }
        if(!isLicensed && priceRange.discountPercent > 0 && BrandConfig.getInstance().showsFooter()) {
            bh.discountText.setText("-" + priceRange.discountPercent + "%");
            bh.show(bh.discountText);
        }

        final ProductViewHolder launch = new ProductViewHolder(view.findViewById(R.id.launch));
        launch.buyHolder.buyButton.setOnClickListener(new ProductOpenClickListener(this));
        launch.buyHolder.appButton.setOnClickListener(new ProductDictClickListener(this));
        launch.buyHolder.demoButton.setOnClickListener(new DemoClickListener2(this));
        launch.buyHolder.restoreButton.setOnClickListener(new ManageClickListener(this));
        launch.pauseButton.setOnClickListener(new DemoDownloadClickListener(this));

        DownloadButtonHolder dd = new DownloadButtonHolder(launch.root, (DownloadButton)launch.root.findViewById(R.id.dictionary), DictionaryType.DICT);
        dd.button.setup(product, new DictDownloadClickListener2(this), new DictClickListener(this));

        // For non-collections: an unlicensed, non-promo product shows the restore button when the
        // intent asks for it, and the demo state otherwise. A licensed or promo product that is
        // not restorable gets the open button once downloaded.
        if(!product.isCollection()) {
            if(!isLicensed && !isPromo) {
                if(activity.getIntent().getBooleanExtra("can_restore_purchase", false)) {
                    launch.buyHolder.showContainer(launch.buyHolder.restoreButton);
                } else {
                    updateDownloadButton(getActivity(), product, launch);
                }
            } else if(!restorable) {
                updateDictionaryButton(product, launch, dd);
            }
        }

        // The pause button is visible only while the demo downloads, so the buy button appears
        // only for unlicensed products with no demo download running. A discounted price is shown
        // struck through.
        if(!isLicensed && launch.pauseButton.getVisibility() != View.VISIBLE) {
            if(priceRange.discountPercent > 0) {
                launch.buyHolder.buyButton.setText(DictionaryUtils.strikethroughSpannable(priceRange));
            } else {
                launch.buyHolder.buyButton.setText(BrandConfig.getInstance().formatPrice(activity, priceRange));
            }
            launch.buyHolder.showContainer(launch.buyHolder.buyButton);
        }

        // The picture button is wired only when the product has a PICT part and is licensed or
        // promo.
        if(DictionaryType.PICT.hasProduct(product)) {
            if(isLicensed || isPromo) {
                DownloadButtonHolder pd = new DownloadButtonHolder(view, (DownloadButton)view.findViewById(R.id.pict1), DictionaryType.PICT);
                bindButtonActions(launch, pd);
            }
        }

        // The filtered array is read at indexes 0 to 3, so filterProducts must return at least
        // four types. Each sound slot is wired only when its type has the product.
        DictionaryType[] types = BrandConfig.getInstance().filterProducts(new DictionaryType[] {DictionaryType.SOUND1, DictionaryType.SOUND2, DictionaryType.SOUND3, DictionaryType.SOUND4});
        DownloadButtonHolder[] sd = new DownloadButtonHolder[4];
        sd[0] = new DownloadButtonHolder(view, (DownloadButton)view.findViewById(R.id.sound1), types[0]);
        sd[1] = new DownloadButtonHolder(view, (DownloadButton)view.findViewById(R.id.sound2), types[1]);
        sd[2] = new DownloadButtonHolder(view, (DownloadButton)view.findViewById(R.id.sound3), types[2]);
        sd[3] = new DownloadButtonHolder(view, (DownloadButton)view.findViewById(R.id.sound4), types[3]);
        for(int i = 0; i < sd.length; i++) {
            DictionaryType type = types[i];
            DownloadButtonHolder httpFileHolder = sd[i];
            if(type.hasProduct(product)) {
                if(isLicensed || isPromo) {
                    bindButtonActions(launch, httpFileHolder);
                }
            }
        }

        // The old catalog view is always removed, and a new one is added only when PRODUCT_FRGM is
        // hidden, so the scroll content's first child holds at most one copy.
        if(BrandConfig.getInstance().hiddenFeatures().contains(FragmentType.PRODUCT_FRGM)) {
            ViewGroup parent = ((ViewGroup)((ScrollView)scrollView).getChildAt(0));
            if(catalogView != null) {
                parent.removeView(catalogView);
            }
            catalogView = CatalogoFragment.createCatalogView(activity, new ManageDictionariesCallback(this));
            parent.addView(catalogView);
        } else {
            ViewGroup parent = ((ViewGroup)((ScrollView)scrollView).getChildAt(0));
            if(catalogView != null) {
                parent.removeView(catalogView);
            }
        }
    }

    /**
     * Reflects the demo dictionary's download state. DOWNLOADED, ASSETS and MISSED show the demo
     * button tagged through contentDescription, DOWNLOADING shows progress with the pause button,
     * and any other status throws.
     */
    static void updateDownloadButton(Activity activity, Dictionary2 product, ProductViewHolder launch) {
        DictionaryType type = DictionaryType.DEMO_DICT;
        final DictionaryStatus status = DownloadManager.getInstance().getDownloadState(product, type);
        switch(status) {
            case DOWNLOADED:
            case ASSETS:
                launch.buyHolder.showContainer(launch.buyHolder.demoButton);
                launch.buyHolder.demoButton.setContentDescription("DOWNLOADED");
                break;
            case DOWNLOADING:
                final DownloadTask download = DownloadManager.getInstance().getCallback(product, type);
                if(DownloadTask.hasKnownSize(download)) {
                    launch.statusLeftText.setText(activity.getString(R.string.download_size_of,
                        DictionaryUtils.formatFileSize(download.downloadedBytes), DictionaryUtils.formatFileSize(download.request.size)));

                    // The cast truncates: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25,
                    // shown as "25%", and 99.9 becomes 99.
                    int progress = (int)(((double)download.downloadedBytes / (double)download.request.size) * 100);
                    launch.statusRightText.setText(progress + "%");
                    launch.showView(launch.statusRightText);
                    launch.progressBar.setIndeterminate(false);
                    launch.progressBar.setProgress(progress);
                } else {
                    launch.statusLeftText.setText(BrandConfig.getInstance().downloadingLabel(activity.getApplicationContext()));
                    launch.progressBar.setIndeterminate(true);
                }
                launch.showView(launch.statusLeftText);
                launch.showView(launch.progressBar);
                launch.showView(launch.pauseButton);
                break;
            case MISSED:
                launch.buyHolder.showContainer(launch.buyHolder.demoButton);
                launch.buyHolder.demoButton.setContentDescription("MISSED");
                break;
            default:
                throw new IllegalArgumentException();

        }
    }

    /**
     * The names are joined with <br/>. For a new product with the logo hidden, "  tag " is
     * appended. Concatenating with a String turns formatHtml's Spanned into plain text, so bold is
     * reapplied as a StyleSpan.
     */
    public static void showProductName(Dictionary2 product, TextView view, boolean selected) {
        if(product.isNew && BrandConfig.getInstance().hidesLogo()) {
            String newTag = view.getResources().getString(R.string.new_tag);
            SpannableStringBuilder spannableText = new SpannableStringBuilder(formatHtml(product.getNamesJoined("<br/>"), selected)
                    + String.format("  %s ", newTag));

            // If L is the total length and the tag has 3 characters: the background covers L-5 to
            // L (one space, the tag, the trailing space), the white text covers L-4 to L-1 (only
            // the tag), and bold covers 0 to L-5.
            spannableText.setSpan(new BackgroundColorSpan(view.getResources().getColor(R.color.action_bar_background)),
                    spannableText.length() - 2 - newTag.length(),
                    spannableText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableText.setSpan(new ForegroundColorSpan(Color.WHITE),
                    spannableText.length() - 1 - newTag.length(),
                    spannableText.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(selected) {
                spannableText.setSpan(new StyleSpan(Typeface.BOLD),0, spannableText.length() - 2 - newTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            view.setText(spannableText);
        } else {
            view.setText(formatHtml(product.getNamesJoined("<br/>"), selected));
        }
    }

    private static Spanned formatHtml(String namesJoined, boolean bold) {
        // Bold is applied by wrapping the whole joined-names string in a b element before parsing.
        return bold ? Html.fromHtml("<b>" + namesJoined + "</b>") : Html.fromHtml(namesJoined);
    }

    static void dispatchActivityResult(int requestCode, int responseCode, Intent i) {
        // Routes billing results from ProductActivity to PurchaseManager.
        PurchaseManager.getInstance().onActivityResult(requestCode, responseCode, i);
    }

    /**
     * Returns true after showing a buy prompt for products not of a known type, and the caller
     * should then stop. The prompt's callback runs PerformClickRunnable on launch.
     */
    static boolean promptBuyForSound(final Activity activity, Dictionary2 product, final ProductViewHolder launch) {
        if(!product.isKnownType()) {
            Dialogs.showErrorWithCallback(activity, activity.getString(R.string.promo_buy_to_get_sound_message),
                new PerformClickRunnable(launch));
            return true;
        }
        return false;
    }

    // refreshes the views only when the download could not be started
    static void startDownloadOrRefresh(ProductFragment fragment, Dictionary2 product, DictionaryType[] types) {
        if(!DownloadManager.getInstance().startDownload(product, types)) {
            fragment.refreshViews();
        }
    }

    /**
     * Resets the fragment's dialog field and returns null, so a caller can assign the result
     * directly.
     */
    static Dialog clearDialog(ProductFragment fragment) {
        fragment.dialog = null;
        return null;
    }

    @Override
    public final void onBillingFinished() {
        refreshViews();
    }

    @Override
    public final void onDownloadUpdate(DownloadTask download, DownloadEvent event) {
        if(getActivity() == null) {
            return;
        }
        // Every update redraws. For STATE events: CONNECTING and DOWNLOADING redraw again and
        // stop, PAUSED and CANCELED stop silently, and the other statuses map to a message or, on
        // success, to a possible launch.
        refreshViews();
        if(event == DownloadEvent.STATE) {
            String message;
            Dictionary2 product = (Dictionary2)download.request.extras.get("product");
            switch(download.status) {
                case CONNECTING:
                case DOWNLOADING:
                    refreshViews();
                    return;
                case PAUSED:
                case CANCELED:
                    return;
                case SUCCESSFULL:
                    Object type = download.request.extras.get("type");
                    if(type == DictionaryType.DEMO_DICT || type == DictionaryType.DICT) {
                        // The finished file is checked as the full dictionary when the product's
                        // dict type is DICT, and as the demo otherwise. It launches only if
                        // downloaded and a pending launch is consumed.
                        DictionaryStatus status = DownloadManager.getInstance().getDownloadState(product, product.getDictType() == DictionaryType.DICT ? DictionaryType.DICT : DictionaryType.DEMO_DICT);
                        if(status == DictionaryStatus.DOWNLOADED && ProductLauncher.consumePending(product)) {
                            ProductLauncher.selectProduct(activity, product, status);
                        }
                    }
                    message = null;
                    break;
                case NETWORK_UNAVAILABLE:
                case HTTP_DATA_ERROR:
                    message = getString(R.string.cant_download_base_check_network);
                    break;
                case HTTP_CODE_500_INTERNAL_ERROR:
                case HTTP_CODE_503_UNAVAILABLE:
                case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
                case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
                case HTTP_CODE_all_UNHANDLED_OTHER:
                case HTTP_CANNOT_RESUME:
                case TOO_MANY_REDIRECTS:
                    message = getString(R.string.cant_download_base_try_later);
                    break;
                case FILE_ERROR:
                    message = getString(R.string.cant_download_base_fs_error);
                    break;
                case STORAGE_INSUFFICIENT_SPACE:
                    message = getString(R.string.cant_download_base_ext_storage_insufficient_space);
                    break;
                case UNKNOWN_ERROR:
                    message = getString(R.string.cant_download_base);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            if(isResumed()) { // user is still viewing product UI
                // The stored state for this URL and any pending launch are dropped for every
                // outcome that reaches here, but only while the page is resumed.
                DownloadManager.getInstance().removeState(download.request.url);
                ProductLauncher.clearPending();
            }
            // Success sets message to null, so it never shows a dialog. Neither does a download
            // that does not ask for notification.
            if(message == null || !download.needsNotification()) {
                return;
            }
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = Dialogs.showError(getActivity(), message);
            // ProductDismissListener receives this fragment and the product whose download failed.
            dialog.setOnDismissListener(new ProductDismissListener(this, product));
        }
    }

    @Override
    public final void onResult(HashSet active, ArrayList inactive) {
        // A collection redraws on every result; other products redraw only when they appear in the
        // active or inactive set.
        if(product.isCollection()) {
            refreshViews();
            return;
        }
        if(active.contains(product) || inactive.contains(product)) {
            refreshViews();
        }
    }

    private void applyBranding() {

        ThemeChooser eb = BrandConfig.getInstance().getEngineHolder();

        if(eb != null) {
            eb.applyBackground(false, scrollView);
        }
    }

    private void bindButtonActions(final ProductViewHolder launch, DownloadButtonHolder buttonHolder) {
        // The click actions use the type the button was set up with; updateState then shows the
        // button's current state for the product.
        DictionaryType type = buttonHolder.button.getType();
        buttonHolder.button.setup(product, new SoundButtonClickListener(this, type, launch), new DownloadClickListener(this, type));
        buttonHolder.button.updateState(product);
    }

    @Override
    public final void onPurchased(Dictionary2 product) {
        refreshViews();
    }

    @Override
    public final void onPeriodChanged() {
        refreshViews();
    }

    @Override
    public final void onMediaChanged() {
        refreshViews();
    }

    /**
     * restorable must be set before the final refreshViews reads it. getView() and scrollView are
     * dereferenced, so the view must exist, and analytics needs onAttach to have run.
     */
    final void setProduct(Dictionary2 product) {
        restorable = BrandConfig.getInstance().isRestorable(product);
        this.product = product;
        if(!product.isCollection()) {
            analytics.logAction(ActionType.VIEW_DICTIONARY,
                DictionaryType.DICT.getProductCode(product), product.getNamesJoined(" "));
        }
        // The product name is written synchronously with commit under "lvp" in the ProductState
        // preferences.
        SharedPrefsType.getPrefs(getActivity(), SharedPrefsType.ProductState).edit()
            .putString("lvp", product.name).commit();
        View view = getView();

        scrollView.scrollTo(0, 0);

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setImageResource(product.resolveIconId(getResources(), getActivity().getPackageName()));

        TextView v = (TextView) view.findViewById(R.id.name);
        showProductName(product, v, true);
        v.setContentDescription(product.toString());

        final TextView description = (TextView) view.findViewById(R.id.description);
        // The description is hidden only when the product type is known and the brand hides
        // descriptions. Otherwise the display name is shown as HTML with clickable links, then
        // styled from PRODUCT_DESCRIPTION text resources if they exist.
        if(DictionaryManager.typeOf(product) != DictionaryManager.UNKNOWN && BrandConfig.getInstance().hidesDescription()) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(Html.fromHtml(product.getDisplayName()));
            description.setMovementMethod(LinkMovementMethod.getInstance());
            if(TextResources.hasText(TextKey.PRODUCT_DESCRIPTION)) {
                Object[] formats = new Object[0];
                TextResources.fillTextView(TextKey.PRODUCT_DESCRIPTION, description, formats);
            }
        }

        this.refreshViews();
    }

    @Override
    public final void onDownloadComplete() {
        refreshViews();
    }

    @Override
    public final void onDownloadError() {
        refreshViews();
    }

    /**
     * updateState both redraws the button and returns its status. Only ASSETS and DOWNLOADED
     * switch the container to the open button; other states leave it as it is.
     */
    static void updateDictionaryButton(Dictionary2 product, ProductViewHolder launch, DownloadButtonHolder dd) {
        switch(dd.button.updateState(product)) {
            case ASSETS:
            case DOWNLOADED:
                launch.buyHolder.appButton.setText(BrandConfig.getInstance().getOpenLabel(product));
                launch.buyHolder.showContainer(launch.buyHolder.appButton);
                break;
            default:
                break;
        }
    }

    /**
     * Computed in setProduct from BrandConfig and read by refreshViews to decide whether a
     * licensed product gets the open button.
     */
    boolean restorable;



}
