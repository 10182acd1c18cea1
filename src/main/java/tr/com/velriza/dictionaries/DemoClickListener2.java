/*
 * Handles a click on a product's demo entry by reading the download state of its demo dictionary.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class DemoClickListener2 implements View.OnClickListener {
    final ProductFragment fragment;

    DemoClickListener2(
            final ProductFragment fragment
    ) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        final DictionaryStatus status = DownloadManager.getInstance().getDownloadState(
                fragment.product,
                DictionaryType.DEMO_DICT);
        // The demo is in assets or already downloaded, so the product is selected at once with
        // that status.
        if (status == DictionaryStatus.ASSETS || status == DictionaryStatus.DOWNLOADED) {
            ProductLauncher.selectProduct(fragment.activity, fragment.product, status);
        } else if (status == DictionaryStatus.MISSED) {
            // The demo is missing, so an error dialog asks for the base download, with
            // DemoDownloadRunnable2 as its callback.
            Dialogs.showErrorWithCallback(
                    fragment.getActivity(),
                    fragment.getString(R.string.need_download_base_before_continue),
                    new DemoDownloadRunnable2(this));
        } else {
            // Any other state only refreshes the fragment's views.
            fragment.refreshViews();
        }
    }
}
