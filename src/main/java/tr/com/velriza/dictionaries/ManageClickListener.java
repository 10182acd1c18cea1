/*
 * On click, restores purchases for the fragment's activity, passing false and a ManageCallback so
 * the views refresh on success.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class ManageClickListener implements View.OnClickListener {
    final ProductFragment fragment;

    ManageClickListener(
            final ProductFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DictionaryUtils.restorePurchases(fragment.activity, false, new ManageCallback(this));
    }
}
