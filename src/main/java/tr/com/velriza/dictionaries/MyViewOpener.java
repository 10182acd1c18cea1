/*
 * Runnable form of the My View launcher for the settings fragment, usable as a SettingItem action;
 * it always passes NodeType.CONTAINER as the "w" extra.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;

import com.torvibex.NodeType;

final class MyViewOpener implements Runnable {
    final SettingsFragment fragment;

    MyViewOpener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsMyViewActivity.class).putExtra("w", NodeType.CONTAINER));
    }
}
