/*
 * Opens SettingsFontActivity from the settings fragment on click, attaching NodeType.CONTAINER
 * under the extra key "w", the same key and value HideBlocksOpener and MyViewOpener send.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;
import android.view.View;

import com.torvibex.NodeType;

final class FontSettingsClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    FontSettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsFontActivity.class).putExtra("w", NodeType.CONTAINER));
    }
}
