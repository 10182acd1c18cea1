/*
 * Sends the addseveralwords broadcast with a sendaction extra of the package name followed by
 * setseveralwords, then shows the setsixword toast; the dialog stays open.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.torvibex.ActionBarActivity;

final class TestModeSetSixWordsListener implements View.OnClickListener {
	final TestModeDialog dialog;
	final ActionBarActivity activity;

	TestModeSetSixWordsListener(TestModeDialog dialog, ActionBarActivity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction("addseveralwords");
		intent.putExtra("sendaction", activity.getPackageName() + "setseveralwords");
	    // Without this flag, receivers in apps in the stopped state would not get the broadcast.
	    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		activity.sendBroadcast(intent);
		Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.setsixword), Toast.LENGTH_SHORT).show();
	}

}
