/*
 * Runs the supplied action when OK is tapped, then dismisses the owning dialog.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class OkClickListener implements android.view.View.OnClickListener {

  @Override
  public final void onClick(View view)
  {
    // The action runs before dismissal, so it still sees the dialog.
    onOkAction.run();
    owner.dismiss();
  }

  final ManageBasesDialog owner;
  final Runnable onOkAction;

  OkClickListener(ManageBasesDialog managebasesdialog, Runnable runnable)
  {
    owner = managebasesdialog;
    onOkAction = runnable;
  }
}
