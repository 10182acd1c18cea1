/*
 * On click, starts a purchase restore for the fragment's activity with false as the flag. It
 * passes a DialogCallback that resets the fragment once the restore succeeds.
 */
package com.torvibex.dictionary;

import android.view.View;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class ShowDialogClickListener implements View.OnClickListener {
    final TranslationFragment fragment;

    ShowDialogClickListener(TranslationFragment translationFragment) {
        fragment = translationFragment;
    }

    @Override
    public final void onClick(View view) {
        DictionaryUtils.restorePurchases(fragment.activity, false, new DialogCallback(this));
    }
}
