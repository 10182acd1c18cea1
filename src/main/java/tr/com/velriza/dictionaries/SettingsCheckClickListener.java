/*
 * Click handler that flips the SettingsFragment's check box, so a tap on the view it is attached
 * to acts like a tap on the box.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class SettingsCheckClickListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SettingsCheckClickListener(SettingsFragment settingsfragment) {
        fragment = settingsfragment;
    }

    public final void onClick(View view) {
        fragment.checkBox.setChecked(!fragment.checkBox.isChecked());
    }
}
