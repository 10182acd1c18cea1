/*
 * Base of a trial check. A subclass runs the check in start and reports through onCheckResult,
 * which stores the outcome in the "pr" preferences and refreshes the trial period.
 * TrialManager.cancelCheck sets cancelled and calls stop.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

abstract class TrialCheck {

    boolean cancelled;
    final Context context;
    final TrialManager manager;

    TrialCheck(Context context, TrialManager manager) {
        this.context = context;
        this.manager = manager;
    }

    protected abstract void start();

    /**
     * The manager's slot is freed even for a cancelled check, but only if this check is still the
     * current one; a cancelled result is then ignored.
     */
    protected final void onCheckResult(Pair<CheckResult, Object> result) {
        final TrialManager manager = TrialManager.getInstance();
        if (manager.trialCheck == this) {
            manager.trialCheck = null;
        }

        if (cancelled) return;
        switch (result.first) {
            case ERROR:
                // An error writes nothing, so "cd" stays absent and the next startCheck runs the
                // check again.
                break;
            case BAD:
            case SUCCESS:
                // a date in the past ends the trial at once
                String validUntil = CheckResult.SUCCESS == result.first ? (String) result.second : "1991.01.01";
                LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).edit().putString(
                        "ed", validUntil).commit();
                // Writing today's date as "cd" is what makes TrialManager.startCheck skip later
                // checks after a BAD or SUCCESS result.
                LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).edit().putString(
                        "cd", new SimpleDateFormat("yyyy.MM.dd").format(new Date())).commit();
                // Listeners are notified only when the new end date, compared as text, differs
                // from the current one; computePeriod then rereads "ed".
                if (!validUntil.equals(DictionaryUtils.formatDate(this.manager.trialPeriod.endDate.getTime()))) {
                    this.manager.trialPeriod.computePeriod();
                    for (TrialListener listener : TrialManager.getInstance().listeners) {
                        listener.onPeriodChanged();
                    }
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    protected abstract void stop();

}
