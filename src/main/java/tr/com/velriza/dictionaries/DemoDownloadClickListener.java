/*
 * On click, starts the demo dictionary download for the fragment's product, or refreshes its
 * views.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DemoDownloadClickListener implements View.OnClickListener {
    final ProductFragment fragment;

    DemoDownloadClickListener(
            final ProductFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Any pending product in ProductLauncher is cleared before the download is started.
        ProductLauncher.clearPending();
        ProductFragment.startDownloadOrRefresh(fragment, fragment.product,
                new DictionaryType[]{DictionaryType.DEMO_DICT});
    }
}
