/*
 * The empty handler still makes the progress view clickable, so taps on it are consumed.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class ProgressClickListener implements android.view.View.OnClickListener {

  @Override
  public final void onClick(View view) {}

  final ManageBasesDialog owner;

  ProgressClickListener(ManageBasesDialog managebasesdialog) {
    owner = managebasesdialog;
  }
}
