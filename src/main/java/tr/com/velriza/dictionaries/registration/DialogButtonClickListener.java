/*
 * Handles a click on any dialog button by reporting the button stored in the view's tag, then
 * dismissing the dialog.
 */
package tr.com.velriza.dictionaries.registration;

import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {
    private final CommonDialog dialog;

    DialogButtonClickListener(final CommonDialog currentDialog) {
        dialog = currentDialog;
    }

    @Override
    public void onClick(final View v) {
        // The builder's callback runs first, then the context if it implements ButtonCallback, so
        // both can hear one click; the dialog is dismissed afterwards in every case.
        if (dialog.builder.buttonCallback != null) {
            dialog.builder.buttonCallback.onButtonClick(dialog, (DialogButton) v.getTag());

        }
        if (dialog.context instanceof ButtonCallback) {
            ((ButtonCallback) dialog.context).onButtonClick(dialog, (DialogButton) v.getTag());
        }
        dialog.dismiss();
    }
}
