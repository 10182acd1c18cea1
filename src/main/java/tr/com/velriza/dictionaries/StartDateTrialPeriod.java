package tr.com.velriza.dictionaries;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trial period fixed by configuration: it starts on the "start_date" value and ends that many days
 * later.
 */
final class StartDateTrialPeriod extends TrialPeriod {

    StartDateTrialPeriod(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    @Override
    protected final void parsePeriod(JSONObject jsonObject) throws JSONException {
        startDate = DictionaryUtils.parseDate("yyyy.MM.dd", jsonObject.getString("start_date"));
        // The end is a clone, so adding days leaves the start date unchanged.
        endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DAY_OF_YEAR, days);
    }

}
