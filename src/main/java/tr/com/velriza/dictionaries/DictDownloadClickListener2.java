/*
 * Click handler for the full dictionary. If the DICT content is missing, it passes the fragment's
 * activity and product to startDownloadOrSelect, with a DictDownloadCallback2 that receives the
 * chosen path. Otherwise it refreshes the fragment.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DictDownloadClickListener2 implements View.OnClickListener {
    final ProductFragment fragment;

    DictDownloadClickListener2(final ProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final DictionaryType dictType = DictionaryType.DICT;
        if (DownloadManager.getInstance().getDownloadState(
                fragment.product, dictType) == DictionaryStatus.MISSED) {
            DownloadManager.startDownloadOrSelect(
                    fragment.getActivity(),
                    fragment.product,
                    dictType,
                    new DictDownloadCallback2(this, dictType));
        } else {
            fragment.refreshViews();
        }
    }
}
