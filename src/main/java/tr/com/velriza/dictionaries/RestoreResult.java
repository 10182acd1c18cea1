/*
 * Outcome passed to onRestoreResult; CANCELED ends the restore without any dialog.
 */
package tr.com.velriza.dictionaries;

public enum RestoreResult {
    SUCCESS,
    ERROR,
    CANCELED
}
