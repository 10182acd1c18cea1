/*
 * Trial period counted from the app's first launch, with an end date that a server check can
 * override.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;

import com.torvibex.dictionary.LaunchApplication;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

final class FirstLaunchTrialPeriod extends TrialPeriod {
    String code;

    FirstLaunchTrialPeriod(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    protected final void computePeriod() {
        if (LaunchApplication.getInstance().getSharedPreferences("pr", Context.MODE_PRIVATE).contains("ed")) {
            endDate = DictionaryUtils.parseDate("yyyy.MM.dd", LaunchApplication.getInstance().getSharedPreferences(
                    "pr", Context.MODE_PRIVATE).getString("ed", null));
        } else {
            endDate = DictionaryUtils.parseDate("yyyy.MM.dd", LaunchApplication.getFirstLaunchDate());
            endDate.add(Calendar.DAY_OF_YEAR, days);
        }
        startDate = (Calendar) endDate.clone();
        startDate.add(Calendar.DAY_OF_YEAR, -days);
    }

    @Override
    protected final void parsePeriod(JSONObject jsonObject) throws JSONException {
        // The code is read before the dates are computed; ServerCheckTask later sends it for
        // validation.
        code = jsonObject.getString("code");
        computePeriod();
    }
}
