/*
 * Prepares a DownloadButton for one content type: the button is reset, given that type, and set to
 * show the given root view once it appears.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

import com.evrivo.widget.DownloadButton;

final class DownloadButtonHolder {
    final DownloadButton button;

    DownloadButtonHolder(
            final View root,
            final DownloadButton button,
            final DictionaryType contentType
    ) {
        this.button = button;
        button.reset();
        button.setBaseType(contentType);
        button.setOnAppearCallback(new ShowViewRunnable(this, root));
    }
}
