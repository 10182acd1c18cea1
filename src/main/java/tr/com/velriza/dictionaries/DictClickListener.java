/*
 * On click, has ProductFragment start the full dictionary (DICT) download for the fragment's
 * product, or refresh its views.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DictClickListener implements View.OnClickListener {
    final ProductFragment fragment;

    DictClickListener(
            final ProductFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ProductFragment.startDownloadOrRefresh(fragment, fragment.product,
                new DictionaryType[]{DictionaryType.DICT});
    }
}
