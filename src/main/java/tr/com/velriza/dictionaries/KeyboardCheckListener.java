/*
 * Stores a toggle's state in the settings fragment's preferences under key_keyboard.
 */
package tr.com.velriza.dictionaries;

import android.widget.CompoundButton;

final class KeyboardCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    KeyboardCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // commit() writes synchronously on the calling thread; its success flag is not checked,
        // unlike the asynchronous apply() in CheckboxPreferenceListener.
        fragment.preferences.edit().putBoolean("key_keyboard", isChecked).commit();
    }
}
