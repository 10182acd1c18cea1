/*
 * On click, opens ProductActivity from the fragment's activity for the product given at
 * construction. It passes the product's name as product_id and sets as_child and
 * can_restore_purchase to true.
 */
package com.torvibex.dictionary;

import android.content.Intent;
import android.view.View;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.ProductActivity;

final class ProductOpenClickListener implements View.OnClickListener {
    final TranslationFragment fragment;
    final Dictionary2 product;

    ProductOpenClickListener(TranslationFragment translationFragment, Dictionary2 key) {
        fragment = translationFragment;
        product = key;
    }

    @Override
    public final void onClick(View view) {
        fragment.activity.startActivity(new Intent(fragment.activity, ProductActivity.class)
                .putExtra("product_id", product.name)
                .putExtra("as_child", true)
                .putExtra("can_restore_purchase", true));
    }
}
