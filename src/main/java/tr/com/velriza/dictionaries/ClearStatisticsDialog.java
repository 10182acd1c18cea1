/*
 * Builds the yes/no dialog for clearing one language's spelling statistics from the
 * clear_statistics_spelling layout. Yes gets the key and list view through
 * ClearStatisticsConfirmListener, and no only dismisses.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class ClearStatisticsDialog extends Dialog {
	
	public ClearStatisticsDialog(Activity activity, ListView listView, String key) {
		super(activity, R.style.ContainerDialogTheme);
		setCancelable(true);
		// Back still closes the dialog, but a tap outside it does not.
		setCanceledOnTouchOutside(false);
		View root = LayoutInflater.from(activity).inflate(R.layout.clear_statistics_spelling, null);
		root.findViewById(R.id.yes).setOnClickListener(new ClearStatisticsConfirmListener(this, activity, key, listView));
		root.findViewById(R.id.no).setOnClickListener(new ClearStatisticsCancelListener(this));
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

}
