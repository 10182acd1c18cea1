/*
 * On click, starts SettingsHideBlocksActivity with the fragment's host activity as context and
 * NodeType.CONTAINER in the "w" extra; the fragment must be attached so getActivity() is non-null.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;
import android.view.View;

import com.torvibex.NodeType;
import com.torvibex.dictionary.SettingsHideBlocksActivity;

final class HideBlocksOpener implements View.OnClickListener {
    final SettingsFragment fragment;

    HideBlocksOpener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsHideBlocksActivity.class).putExtra("w", NodeType.CONTAINER));
    }
}
