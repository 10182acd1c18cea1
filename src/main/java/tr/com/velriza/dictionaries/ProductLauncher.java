/*
 * Opens or selects dictionary products. It resolves the base path from the download state, updates
 * the active product in LaunchApplication, and counts launches per product in preferences. A
 * pending product can be set by a download callback and consumed once later by identity.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.evrivo.branding.BrandConfig;

public final class ProductLauncher {

    /**
     * A product waiting for a finished download; selectProduct and clearPending reset it, and
     * consumePending clears it when it matches.
     */
    private static Dictionary2 pendingProduct;

    /**
     * Stores one counter per product under "launch_counter_" plus the product name, starting from
     * 0, so the first launch writes 1.
     */
    private static void incrementLaunchCounter(Context context, Dictionary2 product) {
        SharedPreferences prefs = SharedPrefsType.getPrefs(context, SharedPrefsType.ProductState);
        prefs.edit().putLong("launch_counter_" + product.name,
                prefs.getLong("launch_counter_" + product.name, 0L) + 1L).commit();
    }

    public static void openProduct(Context context, Dictionary2 product, LicenseType type) {
        openProduct(context, product, type, Boolean.valueOf(false));
    }

    /**
     * startWordListActivity is unboxed, so it must not be null. The downloaded path stays null for
     * bundled assets, and any state other than assets or downloaded throws.
     */
    public static void openProduct(Context context, Dictionary2 product, LicenseType type, Boolean startWordListActivity) {
        String path = null;
        switch (DownloadManager.getInstance().getDownloadState(product, product.getDictType())) {
            case ASSETS:
                DownloadManager.getLegacyBasePath(product);
                break;
            case DOWNLOADED:
                path = DownloadManager.getInstance().getDownloadedInfo(product, product.getDictType()).name;
                // Only full dictionaries record their downloaded path as the legacy base path.
                if (product.getDictType() == DictionaryType.DICT) {
                    DownloadManager.setLegacyBasePath(product, path);
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        DownloadManager.getInstance().downloadAll(product, false);
        // When the word list is to be started, the active product is left as it is and only the
        // counter moves, unless it is open under another licence (the demo of a product bought since).
        if (!startWordListActivity || type != LaunchApplication.getLicenseType()) {
            LaunchApplication.getInstance().setActiveProduct(product, type, path);
        }
        incrementLaunchCounter(context, product);
    }

    public static void clearPending() {
        pendingProduct = null;
    }

    /**
     * Clears any pending product first. It returns early when warnIfDownloading returns false or
     * the downloaded file fails verification, and otherwise makes the product active and opens the
     * catalog with "force" set.
     */
    public static void selectProduct(final ActionBarActivity activity, final Dictionary2 product, final DictionaryStatus status) {
        String path = null;
        pendingProduct = null;

        if (!DictionaryUtils.warnIfDownloading(activity, product,
                new DictionaryType[]{DictionaryType.DICT, DictionaryType.DEMO_DICT})) {
            return;
        }

        // Known or store-only products open as the full dictionary, and any other product opens as
        // the demo.
        DictionaryType type = product.isKnownType() || product.isStoreOnly() ?
                DictionaryType.DICT : DictionaryType.DEMO_DICT;

        switch (status) {
            case ASSETS:
                DownloadManager.getLegacyBasePath(product);
                break;
            case DOWNLOADED: {
                // The two runnables below send their warning or error text to this callback, which
                // shows a dialog offering to delete and download again.
                DictionaryOpenCallback openCallback = new DictionaryOpenCallback(activity, product, type);
                ResourceSpec downloadedInfo = DownloadManager.getInstance().getDownloadedInfo(product, type);
                path = downloadedInfo.name;
                if (!DictionaryUtils.verifyPlusDictionaryFile(product, type, downloadedInfo,
                        new LastBaseWarningRunnable(openCallback, activity),
                        new BaseOpenErrorRunnable(openCallback, activity))) {
                    return;
                }
                if (type == DictionaryType.DICT) {
                    DownloadManager.setLegacyBasePath(product, path);
                } else {
                    DownloadManager.getLegacyBasePath(product);
                }
                break;
            }
            default:
                throw new IllegalArgumentException();
        }
        DownloadManager.getInstance().downloadAll(product, false);

        // The saved navigation position depends on the product kind; a product that is neither
        // known nor store-only saves none, unless the header is hidden.
        if (product.isKnownType() || BrandConfig.getInstance().hidesHeader()) {
            Navigator.savePosition(AnalyticsEvent.MY_DICTIONARIES_PRODUCT, product.name);
        } else if (product.isStoreOnly()) {
            Navigator.savePosition(AnalyticsEvent.FIND_DICTIONARY, product.name);
        }
        ((LaunchApplication) activity.getApplication()).setActiveProduct(product, LicenseType.fromDictionary(product), path);
        // The pending action is set before navigating, so the catalog started next can act on this
        // product.
        PendingAction.setPending(PendingAction.SELECT_PRODUCT, product);
        Navigator.startFromDrawer(activity, new Intent(activity.getApplicationContext(),
                CatalogActivity.class).putExtra("force", true));
        incrementLaunchCounter(activity, product);
    }

    public static void setPending(Dictionary2 product) {
        pendingProduct = product;
    }

    /**
     * Looks up the product whose name is stored under "lvp" in the product-state preferences; a
     * missing value passes null to findProduct.
     */
    public static Dictionary2 getActiveProduct(Context context) {
        return DictionaryCatalog.getInstance().findProduct(
                SharedPrefsType.getPrefs(context, SharedPrefsType.ProductState).getString("lvp", null));
    }

    /**
     * Compares by identity and succeeds only once per setPending, because a match clears the
     * pending product.
     */
    public static boolean consumePending(Dictionary2 product) {
        if (pendingProduct != product) return false;
        pendingProduct = null;
        return true;
    }

    /**
     * A product is unavailable while any download of its own type runs. Assets count as available,
     * a downloaded file must pass verification with no callbacks, and any other state is
     * unavailable.
     */
    public static boolean isAvailable(Dictionary2 product) {
        if (DownloadManager.isAnyDownloading(product, new DictionaryType[]{product.getDictType()})) return false;
        switch (DownloadManager.getInstance().getDownloadState(product, product.getDictType())) {
            case ASSETS:
                return true;
            case DOWNLOADED:
                return DictionaryUtils.verifyPlusDictionaryFile(product,
                        product.getDictType(), DownloadManager.getInstance().getDownloadedInfo(product, product.getDictType()),
                        null, null);
            default:
                return false;
        }
    }

}
