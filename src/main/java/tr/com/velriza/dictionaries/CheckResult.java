/*
 * Outcome of a trial check: ERROR leaves the stored trial state unchanged, BAD ends the trial, and
 * SUCCESS carries a new end date.
 */
package tr.com.velriza.dictionaries;

public enum CheckResult {
    SUCCESS,
    ERROR,
    BAD
}
