/*
 * Clicking launches the purchase flow for LaunchApplication's current product from the fragment's
 * activity, which is cast to ActionBarActivity.
 */
package com.torvibex.dictionary;

import android.view.View;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.AppUtils;

final class OpenStoreClickListener implements View.OnClickListener {
    final TranslationFragment fragment;

    OpenStoreClickListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.startBuyFlow((ActionBarActivity) fragment.getActivity(), LaunchApplication.getCurrentProduct());
    }
}
