/*
 * On click, has the fragment sync its branding and then go back, in that order.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class WordsAdditionalClickListener implements View.OnClickListener {
    final WordsFragmentAdditionalList fragment;

    WordsAdditionalClickListener(WordsFragmentAdditionalList fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.syncBranding();
        fragment.goBack();
    }
}
