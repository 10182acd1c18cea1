/*
 * Static launch helpers and last-position storage for the drawer. navigateOrDefer either runs a
 * NavigationTask at once or parks it as the drawer list view's tag. savePosition writes the
 * destination's type key to "lw" and a tag to "lp" in DrawerController.prefs, and
 * handleLaunchIntent and restoreFromPreferences read them back at startup to build a new task. A
 * launch either replaces the current screen through startFromDrawer or stacks on it through
 * startWithoutAnimation, and startWithChildCheck lets BrandConfig choose between them.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LicenseType;
import com.evrivo.branding.ActivityLaunchMode;
import com.evrivo.branding.BrandConfig;

public final class Navigator
{
    public static void startFromDrawer(Activity activity, Intent intent)
    {
        intent.putExtra("launch_by_drawer", true);
        // When the activity is not its task's root, the new screen starts a new, cleared task; in
        // every case the current activity is finished and transition animations are suppressed.
        if (!activity.isTaskRoot()) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public static void navigate(ActionBarActivity activity, AnalyticsEvent type)
    {
        navigateOrDefer(null, activity, type, null);
    }

    public static void navigateOrDefer(DrawerController owner, Activity activity, final AnalyticsEvent type, Object object)
    {
        Runnable task = new NavigationTask(activity, type, object);
        // With an owner, the task is only stored as the list view's tag, to be run by whatever
        // reads that tag; without one it runs immediately.
        if (owner == null) task.run();
        else owner.listView.setTag(task);
    }

    public static void savePosition(AnalyticsEvent type, String tag)
    {
        SharedPreferences.Editor editor = DrawerController.prefs.edit();
        // A null type stores a null key; apply commits the edit asynchronously.
        editor.putString("lw", type == null ? null : type.key)
                .putString("lp", tag)
                .apply();
    }

    public static boolean handleLaunchIntent(ActionBarActivity activity)
    {
        final Intent intent = activity.getIntent();
        // DeviceHelper is overridden only when the "test_mode" extra is present.
        if (intent.hasExtra("test_mode")) DeviceHelper.setOverride(intent.getBooleanExtra("test_mode", false));

        // For a product notification, an unknown product restores the last state, a store-only
        // product opens its catalog page and any other product opens directly; each path returns
        // false.
        if (intent.hasExtra("base_from_notification"))
        {
            Dictionary2 product = DictionaryCatalog.getInstance().findProduct(intent.getStringExtra("base_product"));
            if (product == null) restoreFromPreferences(activity);
            else if (product.isStoreOnly()) navigateOrDefer(null, activity, AnalyticsEvent.FIND_DICTIONARY, product);
            else navigateOrDefer(null, activity, AnalyticsEvent.MY_DICTIONARIES_PRODUCT, product);
            return false;
        }

        if (intent.hasExtra("ads_from_notification"))
        {
            PendingAction.setPending(PendingAction.NOTIFICATION_NEWS, intent.getIntExtra("ads_id", -1));
            navigateOrDefer(null, activity, AnalyticsEvent.INFO_NEWS, "ads_from_notification");
            // After dispatching to the news screen, the launching activity is finished.
            activity.finish();
            return false;
        }

        boolean launchActivity = false;

        // reopen the last product if it is still available
        final String last = DrawerController.prefs.getString("lw", null);
        // Only a saved product page reopens directly: the product must be found by the saved name,
        // meet one of the four conditions and be available, and then true is returned.
        if (AnalyticsEvent.MY_DICTIONARIES_PRODUCT.key.equals(last) || AnalyticsEvent.FIND_DICTIONARY.key.equals(last))
        {
            String tag = DrawerController.prefs.getString("lp", null);
            Dictionary2 dictionary = tag != null ? DictionaryCatalog.getInstance().findProduct(tag) : null;
            if (dictionary != null &&
                (DictionaryCatalog.getInstance().hasSingleProduct() || dictionary.isKnownType() || dictionary.isStoreOnly() || BrandConfig.getInstance().hidesHeader())
                && ProductLauncher.isAvailable(dictionary))
            {
                ProductLauncher.openProduct(activity, dictionary, LicenseType.fromDictionary(dictionary));
                return true;
            }
        }

        restoreFromPreferences(activity);

        return  launchActivity;
    }

    public static void startWithoutAnimation(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    static void startWithChildCheck(Activity activity, Intent intent, AnalyticsEvent type)
    {
        ComponentName cn = intent.getComponent();
        // The intent must name an explicit component; its class is loaded and passed to
        // BrandConfig together with the type to get the navigation mode.
        Class cls = DictionaryUtils.loadClass(cn.getClassName());

        boolean asTask = ActivityLaunchMode.AS_CHILD_ACTIVITY.equals(BrandConfig.getInstance().getNavigationMode(type,
                                                                                                                 activity,
                                                                                                                 false,
                                                                                                                 cls));
        // AS_CHILD_ACTIVITY stacks the screen on top; any other mode replaces the current one.
        if (asTask) startWithoutAnimation(activity, intent);
        else startFromDrawer(activity, intent);
    }

    public static void restoreLastState(ActionBarActivity activity)
    {
        restoreFromPreferences(activity);
    }

    private static void restoreFromPreferences(ActionBarActivity activity)
    {
        Object object = null;
        AnalyticsEvent type = null;

        // restoring last state
        final String last = DrawerController.prefs.getString("lw", null);
        if (last != null)
        {
            final String lastTag = DrawerController.prefs.getString("lp", null);

            // A saved product reopens only if it is found and of a known type; otherwise, when
            // products are downloaded, BrandConfig's default event is used, and when none are,
            // type stays null.
            if (last.equals(AnalyticsEvent.MY_DICTIONARIES_PRODUCT.key)) // My Dictionaries: Product
            {
                Dictionary2 dictionary = lastTag == null ? null : DictionaryCatalog.getInstance().findProduct(lastTag);
                if (dictionary != null && dictionary.isKnownType())
                {
                    type = AnalyticsEvent.MY_DICTIONARIES_PRODUCT;
                    object = dictionary;
                }
                else if (DictionaryCatalog.hasDownloadedProducts())
                    type = BrandConfig.getInstance().getAnalyticsEvent();
            }
            else if (last.equals(AnalyticsEvent.MY_DICTIONARIES_MANAGE.key)) // My Dictionaries: Manage
            {
                if (DictionaryCatalog.hasDownloadedProducts())
                    type = AnalyticsEvent.MY_DICTIONARIES_MANAGE;
            }
            else if (last.equals(AnalyticsEvent.FIND_DICTIONARY_STATE.key)) // Find Dictionary
            {
                // A saved filter other than ALL is kept only if it is among the currently
                // available filters, which are asked for after getFilteredItems; otherwise it
                // becomes ALL.
                FilterType filterType = FilterType.fromLabel(lastTag);
                if (filterType != FilterType.ALL)
                {
                    CatalogFilter.getInstance().getFilteredItems();
                    if (!CatalogFilter.getInstance().getAvailableFilters().contains(filterType))
                        filterType = FilterType.ALL; // reset to original state
                }
                type = AnalyticsEvent.FIND_DICTIONARY_STATE;
                object = filterType;
            }
        }

        // With no saved state, or a saved type not handled above, type is null here, which
        // NavigationTask treats as the catalog filtered by ALL.
        navigateOrDefer(null, activity, type, object);
    }
}
