/*
 * Lists the three modes a resource can be requested in: normal, update and check.
 */
package tr.com.velriza.dictionaries;

public enum UpdateMode {
    NORMAL,
    UPDATE,
    CHECK
}
