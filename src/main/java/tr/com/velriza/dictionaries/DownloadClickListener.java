/*
 * On click, starts the download of the content type given at construction for the fragment's
 * product, or refreshes, through ProductFragment.startDownloadOrRefresh.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    final ProductFragment fragment;
    final DictionaryType feature;

    DownloadClickListener(
            final ProductFragment fragment,
            final DictionaryType feature
    ) {
        this.fragment = fragment;
        this.feature = feature;
    }

    @Override
    public final void onClick(final View v) {
        ProductFragment.startDownloadOrRefresh(fragment, fragment.product, new DictionaryType[]{feature});
    }
}
