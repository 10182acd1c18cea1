/*
 * When the login success dialog closes, navigates the activity that started the login to
 * dictionary management, using the MY_DICTIONARIES_MANAGE event.
 */
package tr.com.velriza.dictionaries.iap;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Navigator;

final class ManageDictionariesCallback implements ResultCallback {

    final LoginTask task;

    ManageDictionariesCallback(LoginTask task) {
        this.task = task;
    }

    @Override
    public final void onDialogClosed(ResultDialog resultDialog) {
        Navigator.navigate(task.activity, AnalyticsEvent.MY_DICTIONARIES_MANAGE);
    }

}
