/*
 * Setting row backed by a boolean preference. createView builds the base row, reveals its
 * checkbox, seeds it from the stored value and wires changes back to preferences. A click anywhere
 * on the row toggles the box, which then triggers the save.
 */
package tr.com.velriza.dictionaries;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

public final class CheckboxSettingItem extends SettingItem {
	final String key;
	final SharedPreferences prefs;

    protected CompoundButton checkBox;
	
	/**
	 * Only read when the key has never been stored, so setCheckedByDefault must be called before
	 * createView to have any effect.
	 */
	private boolean checkedByDefault = false;
	
	public CheckboxSettingItem(String key, SharedPreferences prefs, String title, String summary, LayoutInflater inflater) {
		super(title, summary, inflater, null);
		this.key = key;
		this.prefs = prefs;
	}

	@Override
	protected final void performClick() {
		checkBox.setChecked(!checkBox.isChecked());
	}

	public final void setCheckedByDefault() {
		this.checkedByDefault = true;
	}

	public final CheckboxSettingItem bindCheckBox() {
		super.createView();
		checkBox = (CompoundButton) rootLayout.findViewById(R.id.checkbox);
		checkBox.setVisibility(View.VISIBLE);
    	checkBox.setChecked(prefs.getBoolean(key, checkedByDefault));
		// Attached after the initial setChecked, so seeding the stored value does not write it
		// straight back.
		checkBox.setOnCheckedChangeListener(new CheckboxPreferenceListener(this));
		return this;
	}

    @Override
    public final SettingItem createView() {
        return this.bindCheckBox();
    }
}
