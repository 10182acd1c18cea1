/*
 * Builds the test-mode dialog. Its checkbox shows KEY_NEWS_DEVEL from TEST_MODE_PREFS, and its six
 * buttons cancel, reset those prefs, save the checkbox or send one of three test broadcasts. Every
 * listener gets this dialog, so the save listener reads the checkbox at click time.
 */
package tr.com.velriza.dictionaries;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torvibex.ActionBarActivity;

public final class TestModeDialog extends Dialog {
	
	/**
	 * Package-private so that TestModeSaveListener can read its checked state; it is set once in
	 * the constructor.
	 */
	CheckBox newsDevelBox;
	
	public TestModeDialog(ActionBarActivity activity) {
		super(activity, R.style.ContainerDialogTheme);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		View root = LayoutInflater.from(activity).inflate(R.layout.testmode_dialog, null);
		newsDevelBox = (CheckBox) root.findViewById(R.id.news_devel);
		SharedPreferences prefs = activity.getSharedPreferences("TEST_MODE_PREFS", Context.MODE_PRIVATE);
		// A missing key shows as unchecked.
		newsDevelBox.setChecked(prefs.getBoolean("KEY_NEWS_DEVEL", false));
		root.findViewById(R.id.cancel).setOnClickListener(new TestModeCancelListener(this));
		root.findViewById(R.id.reset).setOnClickListener(new TestModeResetListener(this, activity));
		root.findViewById(R.id.save).setOnClickListener(new TestModeSaveListener(this, activity));
		root.findViewById(R.id.setoneword).setOnClickListener(new TestModeSetOneWordListener(this, activity));
		root.findViewById(R.id.setsixwords).setOnClickListener(new TestModeSetSixWordsListener(this, activity));
		root.findViewById(R.id.clearwords).setOnClickListener(new TestModeClearJsonsListener(this, activity));
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Returning false keeps the search key from starting a search over the dialog.
	 */
	@Override
	public final boolean onSearchRequested() {
		
		return false;
	}

}
