/*
 * Opens dictionary management, unless the brand reports the current product's dictionary as
 * already open.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

final class ManageDictionariesCallback implements Transformer {
    final ProductFragment fragment;

    ManageDictionariesCallback(final ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object transform(Object o) {
        if (!BrandConfig.getInstance().isDictionaryOpen(fragment.activity,
                LaunchApplication.getCurrentProduct())) {
            // A restorable fragment records OPEN_MANAGE as pending and finishes its activity.
            // Otherwise Navigator handles it with the MY_DICTIONARIES_MANAGE event.
            if (fragment.restorable) {
                PendingAction.setPending(PendingAction.OPEN_MANAGE, null);
                fragment.activity.finish();
            } else {
                Navigator.navigateOrDefer(null, fragment.activity,
                        AnalyticsEvent.MY_DICTIONARIES_MANAGE,
                        null);
            }
        }
        // Always returns null.
        return null;
    }
}
