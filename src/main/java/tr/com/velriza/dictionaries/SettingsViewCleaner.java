/*
 * Transformer that either closes the host activity when the brand configuration does not allow it,
 * or removes the view with SettingsFragment.settingsViewId from its parent. The view is kept in
 * one case only: the host is a MainNavDrawerActivity and the brand lists the settings fragment
 * among its hidden features. In every other case a view that is found gets removed. The input is
 * ignored and the result is always null.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.FragmentType;

final class SettingsViewCleaner implements Transformer {
    final SettingsFragment fragment;
    final Activity activity;

    SettingsViewCleaner(SettingsFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final Object transform(Object object) {
        // Checked first; when it fails the activity is finished and no view is touched.
        if (!BrandConfig.getInstance().isActivityAllowed(activity, LaunchApplication.getInstance().getEngineController())) {
            activity.finish();
        } else {
            View launcherView = activity.findViewById(SettingsFragment.settingsViewId);
            ViewParent launcherParent = launcherView != null ? launcherView.getParent() : null;
            boolean settingsToolbarHidden = launcherParent instanceof ViewGroup
                    && activity instanceof MainNavDrawerActivity
                    && BrandConfig.getInstance().hiddenFeatures().contains(FragmentType.SETTINGS_FRGM);
            // Example: in a plain activity the flag is false, so a found view is removed; a
            // nav-drawer activity whose brand hides SETTINGS_FRGM keeps it.
            if (!settingsToolbarHidden && launcherView != null) {
                ((ViewGroup) launcherParent).removeView(launcherView);
            }
        }
        return null;
    }
}
