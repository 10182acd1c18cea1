/*
 * A restore listener that, on success, shows a dialog for the restored product, or for its
 * parent's item when the product has a parent.
 */
package com.evrivo.branding;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DialogHelper;
import tr.com.velriza.dictionaries.EmptyRestoreListener;

final class ProductOpener extends EmptyRestoreListener {
  ProductOpener(final Oald9Branding owner,
      final Dictionary2 product, final ActionBarActivity activity) {
    this.owner = owner;
    this.product = product;
    this.activity = activity;
  }

  @Override
  public final void onSuccess() {
    // A child product is presented through its parent's item.
    Dictionary2 base = product.hasParent() ? product.getParent().getItem() : product;
    DialogHelper.show(activity, base);
  }

  final Oald9Branding owner;
  final Dictionary2 product;
  final ActionBarActivity activity;
}
