/*
 * When its view is clicked, starts downloading one chosen option of a dictionary from the catalog
 * fragment. The option is wrapped in a one-element array for startDownload.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {

    final CatalogoFragment fragment;
    final Dictionary2 item;
    final DictionaryType option;

    OptionClickListener(CatalogoFragment fragment, Dictionary2 item, DictionaryType option) {
        this.fragment = fragment;
        this.item = item;
        this.option = option;
    }

    public final void onClick(View view) {
        fragment.startDownload(this.item, new DictionaryType[]{this.option});
    }
}
