/*
 * Carries out a confirmed logout. It closes the dialog, queues a server-side delete for the stored
 * credentials, blanks those credentials and removes every dictionary from DictionaryManager.
 * Unless IvsManager reports a busy listener, it then reloads the dictionaries when their status is
 * unknown and navigates to the full dictionary list.
 */
package tr.com.velriza.dictionaries.iap;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.MainNavDrawerActivity;
import com.torvibex.component.activation.model.Credentials;
import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DrawerController;
import tr.com.velriza.dictionaries.FilterType;
import tr.com.velriza.dictionaries.Navigator;

final class LogoutConfirmClickListener implements View.OnClickListener {

    final LogoutDialog dialog;
    final ActionBarActivity activity;
    final IvsSettings ivsSettings;

    LogoutConfirmClickListener(LogoutDialog dialog, ActionBarActivity activity, IvsSettings ivsSettings) {
        this.dialog = dialog;
        this.activity = activity;
        this.ivsSettings = ivsSettings;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        // remember pending request and remove credentials
        IvsManager.scheduleDeleteRequest(activity.getApplication(), ivsSettings, Credentials.fromStorage(ivsSettings));
        // The credentials are read for the delete request on the line above before they are
        // overwritten here with a null login and password, so these two lines must stay in this
        // order.
        new Credentials(null, null).saveTo(ivsSettings);
        
        for (Dictionary2 dict : DictionaryManager.getDictionaries()) DictionaryManager.removeDictionary(dict);

        if (!IvsManager.anyListenerBusy()) {

            // reload dictionaries when their state is unknown
            if (DictionaryManager.getStatus(LaunchApplication.getContext()) == DictionaryManager.UNKNOWN) {
                // Any failure during the reload is swallowed, including a ClassCastException when
                // the activity is not a MainNavDrawerActivity, so the navigation below still runs.
                try {
                    LaunchApplication.getContext();
                    LaunchApplication.clearDictionaries();
                    LaunchApplication.getContext();
                    LaunchApplication.reloadDictionaries();
                    final DrawerController drawer = ((MainNavDrawerActivity) activity).getDrawerHelper();
                    if (drawer != null) {
                        drawer.notifyChanged();
                    }
                }
                catch (Exception ex) {
                    // ignore
                }
            }

            Navigator.navigateOrDefer(null, activity, AnalyticsEvent.FIND_DICTIONARY_STATE, FilterType.ALL);
        }
    }

}
