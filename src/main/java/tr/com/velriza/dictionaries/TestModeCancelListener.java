/*
 * Closes the test-mode dialog without saving the checkbox or changing TEST_MODE_PREFS.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class TestModeCancelListener implements View.OnClickListener {
	final TestModeDialog dialog;
	
	TestModeCancelListener(TestModeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
