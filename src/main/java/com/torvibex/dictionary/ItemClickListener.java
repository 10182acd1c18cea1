/*
 * On click, starts the purchase flow from the fragment's activity for the product fixed at
 * construction.
 */
package com.torvibex.dictionary;

import android.view.View;

import com.evrivo.core.AppUtils;
import tr.com.velriza.dictionaries.Dictionary2;

final class ItemClickListener implements View.OnClickListener {
    final TranslationFragment fragment;
    final Dictionary2 product;

    ItemClickListener(TranslationFragment translationFragment, Dictionary2 key) {
        fragment = translationFragment;
        product = key;
    }


    @Override
    public final void onClick(View view) {
        AppUtils.startBuyFlow(fragment.activity, product);
    }
}
