/*
 * Notified by TrialCheck when a check changes the trial end date.
 */
package tr.com.velriza.dictionaries;

public interface TrialListener {

    void onPeriodChanged();

}
