/*
 * Sends the addseveralwords broadcast with a sendaction extra of the package name followed by
 * setoneword, then shows a toast; the dialog stays open.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvibex.ActionBarActivity;

final class TestModeSetOneWordListener implements View.OnClickListener {
	final TestModeDialog dialog;
	final ActionBarActivity activity;

	TestModeSetOneWordListener(TestModeDialog dialog,
			ActionBarActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("addseveralwords");
		intent.putExtra("sendaction", activity.getPackageName() + "setoneword");
	    // Includes receivers in stopped apps, so the broadcast reaches them even when they have
	    // not been started.
	    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		activity.sendBroadcast(intent);
		Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.setoneword), Toast.LENGTH_SHORT).show();
	}

}
