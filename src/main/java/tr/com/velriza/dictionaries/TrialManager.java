/*
 * Holds the trial period loaded from configuration and the server check that can change it.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.BuildMode;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single lazily created instance keeps the period, at most one running check, and the
 * listeners told when a check changes the period. loadPeriod has to run before startCheck can
 * start anything, and before getPeriodEnd and getDaysRemaining, which read the period without a
 * null check.
 */
public final class TrialManager {

    private static TrialManager instance;
    HashSet<TrialListener> listeners = new HashSet<TrialListener>(2);
    TrialCheck trialCheck;
    TrialPeriod trialPeriod;

    private TrialManager() {}

    public static TrialManager getInstance() {
        if (instance == null) {
            instance = new TrialManager();
        }
        return instance;
    }

    /**
     * Only a first-launch period that was never confirmed, with no "cd" stored, starts a check.
     * Because cancelCheck clears trialCheck, start runs only for a check created in this call.
     */
    public final void startCheck(Activity activity) {
        cancelCheck();
        if (trialPeriod instanceof FirstLaunchTrialPeriod && !LaunchApplication.getInstance().getSharedPreferences(
                "pr", Context.MODE_PRIVATE).contains("cd")) {
            // The application context is used, so the check does not hold the activity.
            trialCheck = new AsyncTrialCheck(activity.getApplicationContext(), this);
        }
        if (trialCheck != null) {
            trialCheck.start();
        }
    }

    final void loadPeriod(JSONObject jsonObject) throws JSONException {
        // A null object leaves the current period unchanged.
        if (jsonObject != null) {
            String typeName = jsonObject.getString("type");
            if ("by_start_date".equals(typeName)) {
                trialPeriod = new StartDateTrialPeriod(jsonObject);
            } else if ("by_first_launch".equals(typeName)) {
                // A first-launch trial applies only to a system install or a test build; otherwise
                // the period is left unchanged.
                if (DictionaryUtils.isInstalledAsSystemApp() || BuildMode.buildMode == BuildMode.TEST) {
                    trialPeriod = new FirstLaunchTrialPeriod(jsonObject);
                }
            } else {
                // Any unknown type name is rejected.
                throw new IllegalArgumentException();
            }
        }
    }

    public final void addListener(TrialListener listener) {
        listeners.add(listener);
    }

    public final boolean isProductInTrial(Dictionary2 product) {
        // A product is in trial only when a period exists, lists the product name among its codes,
        // and is currently running.
        return trialPeriod != null && trialPeriod.productCodes.contains(product.name) && isInPeriod();
    }

    public final void cancelCheck() {
        if (trialCheck != null) {
            trialCheck.cancelled = true;
            trialCheck.stop();
            trialCheck = null;
        }
    }

    public final void removeListener(TrialListener listener) {
        listeners.remove(listener);
    }

    public final boolean isInPeriod() {
        // Both bounds are exclusive: at exactly the start or end instant this returns false.
        if (trialPeriod == null) return false;
        Date currentTime = new Date();
        return currentTime.after(trialPeriod.startDate.getTime())
                && currentTime.before(trialPeriod.endDate.getTime());
    }

    public final Calendar getPeriodEnd() {
        return trialPeriod.endDate;
    }

    public final int getDaysRemaining() {
        // The remaining time in milliseconds from now to the end date is passed to toDayCount.
        return DictionaryUtils.toDayCount(trialPeriod.endDate.getTime().getTime()
                - System.currentTimeMillis());
    }

}
