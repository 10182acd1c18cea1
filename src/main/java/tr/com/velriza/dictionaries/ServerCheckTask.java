/*
 * Background task that asks the license server to validate the first-launch trial code, then turns
 * the reply into a CheckResult for its owning AsyncTrialCheck.
 */
package tr.com.velriza.dictionaries;

import android.os.AsyncTask;
import android.util.Pair;

import com.evrivo.server.license.LicenseClient;
import com.evrivo.server.license.LicenseResponse;
import com.evrivo.server.license.LicenseStatus;

final class ServerCheckTask extends AsyncTask {

    final AsyncTrialCheck owner;

    ServerCheckTask(AsyncTrialCheck owner) {
        this.owner = owner;
    }

    /**
     * Pauses 789 ms on this object's monitor, then validates. Any exception, including an
     * interrupt from cancelling the task, is returned rather than thrown, so the caller can tell
     * an error from a reply by its type.
     */
    private Object fetchValidity() {
        try {
            synchronized (this) {
                wait(789L);
            }
            // The cast requires the manager's period to be a FirstLaunchTrialPeriod; TrialManager
            // only starts this check for that type.
            LicenseResponse response = (new LicenseClient(owner.context)).validate(
                    ((FirstLaunchTrialPeriod) owner.manager.trialPeriod).code);
            return response;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected final Object doInBackground(Object[] voids) {
        return fetchValidity();
    }

    @Override
    protected final void onPostExecute(Object o) {
        super.onPostExecute(o);
        // An invalid reply, a rejection, or an acceptance without a date all give BAD. An accepted
        // reply with a date gives SUCCESS, and an exception gives ERROR.
        if (o instanceof LicenseResponse) {
            LicenseResponse response = (LicenseResponse) o;
            if (response.isInvalid()) {
                owner.onCheckResult(new Pair<CheckResult, Object>(
                        CheckResult.BAD, "is invalide"));
            } else if (response.getStatus() == LicenseStatus.ACCEPTED) {
                if (response.getValidUntil() == null) {
                    owner.onCheckResult(new Pair<CheckResult, Object>(
                            CheckResult.BAD, "date valid until missing"));
                } else {
                    // Dashes become dots, so a yyyy-MM-dd date takes the yyyy.MM.dd form that
                    // FirstLaunchTrialPeriod parses from "ed".
                    owner.onCheckResult(new Pair<CheckResult, Object>(
                            CheckResult.SUCCESS, response.getValidUntil().replace('-', '.')));
                }
            } else {
                owner.onCheckResult(new Pair<CheckResult, Object>(
                        CheckResult.BAD, "rejected by " + response.getReason()));
            }
        } else {
            owner.onCheckResult(new Pair<CheckResult, Object>(
                    CheckResult.ERROR, (Exception) o));
        }
    }

}
