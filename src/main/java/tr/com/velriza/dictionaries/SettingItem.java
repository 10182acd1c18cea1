/*
 * Base settings row. createView inflates the checkbox row layout, fills in title and summary,
 * hides the checkbox and routes row clicks to performClick, which runs the optional action.
 * createView must run before addTo or refreshView, since both use rootLayout, which stays null
 * until then. CheckboxSettingItem reuses this layout and overrides performClick.
 */
package tr.com.velriza.dictionaries;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingItem {
    private String title;
    private String summary;

    protected LinearLayout rootLayout;
    private final LayoutInflater inflater;
	
	/**
	 * May be null; performClick then does nothing.
	 */
	protected Runnable action;
	
	public SettingItem(String title, String summary, LayoutInflater inflater, Runnable action) {
		this.title = title;
		this.summary = summary;
		this.inflater = inflater;
		this.action = action;
    }

	/**
	 * Adds the row stretched to the parent's width and as tall as its content; the inflated layout
	 * carries no params of its own because it was inflated without a parent.
	 */
	public final void addTo(LinearLayout layout) {
		layout.addView(rootLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	protected void performClick() {
		if (action != null) action.run();
	}

    public SettingItem createView() {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.settings_checkbox_item, null);
        rootLayout.setOnClickListener(new SettingItemClickListener(this));
        ((TextView) rootLayout.findViewById(R.id.title)).setText(title);
        ((TextView) rootLayout.findViewById(R.id.summary)).setText(summary);
        // Hidden for plain rows; CheckboxSettingItem calls this method and then makes the checkbox
        // visible again.
        rootLayout.findViewById(R.id.checkbox).setVisibility(View.GONE);
        ScreenLayoutUtils.applyEdgeSpacers(rootLayout);
        return this;
    }

	/**
	 * Reapplies edge spacing to the existing row without inflating it again.
	 */
	public final void refreshView() {
        ScreenLayoutUtils.applyEdgeSpacers(rootLayout);
	}
}
