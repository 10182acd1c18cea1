/*
 * Click handler that flips the settings fragment's toggleButton to the opposite of its current
 * checked state, so tapping elsewhere acts like tapping the switch.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class CheckBoxToggleListener implements View.OnClickListener {
    final SettingsFragment fragment;

    CheckBoxToggleListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.toggleButton.setChecked(!fragment.toggleButton.isChecked());
    }
}
