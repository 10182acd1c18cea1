/*
 * Saves a checkbox's new state under its owning CheckboxSettingItem's preference key each time the
 * box changes.
 */
package tr.com.velriza.dictionaries;

import android.widget.CompoundButton;

final class CheckboxPreferenceListener implements CompoundButton.OnCheckedChangeListener {
    final CheckboxSettingItem owner;

    CheckboxPreferenceListener(CheckboxSettingItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // apply() queues the write and returns at once, without waiting for the value to reach
        // disk.
        owner.prefs.edit().putBoolean(owner.key, isChecked).apply();
    }
}
