/*
 * Fills the unavailable-products list with one row per Dictionary2, showing its icon and its
 * names. Every row is disabled, so the list only displays items and never reacts to taps. A row
 * reuses convertView when one is given, and otherwise inflates the same item layout that was
 * passed to the superclass.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;

import java.util.List;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

final class ProductAdapter 
		extends ArrayAdapter<Dictionary2> {

	ProductAdapter(
			UnavailableDialog2 _dialog,
			Context _context, 
			List<Dictionary2> _objects,
			ActionBarActivity _activity) {
		
		super(
				_context, 
				R.layout.mcatalog_item_in_purchase_dialog, 
				_objects);
		
		dialog = _dialog;
		activity = _activity;
		layoutInflater = activity.getLayoutInflater();
	}
	
	@Override
	public final boolean isEnabled(
			int position) {
		return false;
	}
	
	@Override
	public final View getView(
			int position, 
			View convertView,
			ViewGroup parent) {
		
		// A reused row keeps its old content until the icon and name below are set again, so
		// anything else added to the layout must also be set here.
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.mcatalog_item_in_purchase_dialog, parent, false);
		
		Dictionary2 item = getItem(position);

		((ImageView) convertView.findViewById(R.id.icon))
				.setImageResource(
						item.resolveIconId(
								activity.getResources(), 
								activity.getPackageName()));

		((TextView) convertView.findViewById(R.id.name))
				.setText(
						Html.fromHtml(
								item.getNamesJoined("<br/>")));
		
		return convertView;
	}

	final ActionBarActivity activity;
	final UnavailableDialog2 dialog;
	private LayoutInflater layoutInflater;
}
