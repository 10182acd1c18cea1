/*
 * On click, downloads one content type for the fragment's product through a storage choice. Sound
 * types may first ask the user to buy them.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

import java.util.EnumSet;

final class SoundButtonClickListener implements View.OnClickListener {
    final ProductFragment fragment;
    final DictionaryType feature;
    final ProductViewHolder holder;

    SoundButtonClickListener(
            final ProductFragment fragment,
            final DictionaryType feature,
            final ProductViewHolder holder
    ) {
        this.fragment = fragment;
        this.feature = feature;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View v) {
        // For the four sound types, promptBuyForSound runs first, and a true result ends the
        // click. Other types skip the prompt.
        if (!EnumSet.of(DictionaryType.SOUND1, DictionaryType.SOUND2,
                DictionaryType.SOUND3, DictionaryType.SOUND4).contains(feature) ||
                !ProductFragment.promptBuyForSound(fragment.activity, fragment.product, holder)) {
            final DownloadManager downloadManager = DownloadManager.getInstance();
            // Missing content goes to startDownloadOrSelect with a SoundDownloadCallback. Any
            // other state only refreshes.
            if (downloadManager.getDownloadState(fragment.product, feature) ==
                    DictionaryStatus.MISSED) {
                DownloadManager.startDownloadOrSelect(
                        fragment.getActivity(),
                        fragment.product,
                        feature,
                        new SoundDownloadCallback(this)
                );
            } else {
                fragment.refreshViews();
            }
        }
    }
}
