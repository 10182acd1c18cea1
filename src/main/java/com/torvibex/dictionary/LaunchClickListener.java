/*
 * Opens the market page for the id from LaunchApplication.getMarketId, using the fragment's
 * activity as context, each time the view is clicked.
 */
package com.torvibex.dictionary;

import android.view.View;

import com.evrivo.core.AppUtils;

final class LaunchClickListener implements View.OnClickListener {
    final WordsFragmentDictionary dictionary;

    LaunchClickListener(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.openMarketPage(this.dictionary.getActivity(), LaunchApplication.getMarketId());
    }
}
