/*
 * Forwards each click to the static SettingsHideBlocksControlFragment.hideBlocks for its fragment,
 * with null as the second argument.
 */
package com.torvibex.dictionary;

import android.view.View;

final class HideBlocksClickListener implements View.OnClickListener {

    final SettingsHideBlocksControlFragment fragment;

    HideBlocksClickListener(SettingsHideBlocksControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsHideBlocksControlFragment.hideBlocks(fragment, null);
    }
}
