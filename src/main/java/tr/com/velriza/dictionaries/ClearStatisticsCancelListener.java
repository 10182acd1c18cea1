/*
 * Closes the clear-statistics confirmation dialog when no is pressed, without deleting any
 * statistics.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class ClearStatisticsCancelListener implements View.OnClickListener {
	final ClearStatisticsDialog dialog;
	
	ClearStatisticsCancelListener(ClearStatisticsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		
	}
	
}
