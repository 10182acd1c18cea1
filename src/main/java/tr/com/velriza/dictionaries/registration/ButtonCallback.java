/*
 * Lets a caller react when one of a CommonDialog's buttons is clicked.
 */
package tr.com.velriza.dictionaries.registration;

public interface ButtonCallback {
    public void onButtonClick(CommonDialog dialog, DialogButton button);
}
