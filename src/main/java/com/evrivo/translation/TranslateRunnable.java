/*
 * Main-thread task that turns a page text selection into a dict: URL. It looks up the style at the
 * given index in the current dictionary's style list and takes that style's language code with its
 * bytes reversed. It then strips every word-separator character from the text and passes
 * dict:/<dictionary id>?lang=<code>#<text> to the host's handleUrl.
 */
package com.evrivo.translation;

import com.evrivo.core.AppUtils;

final class TranslateRunnable implements Runnable {
    final JsBridge2 bridge;
    final String text;
    final String styleIndex;

    TranslateRunnable(JsBridge2 jsbridge, String text, String styleIndex) {
        bridge = jsbridge;
        this.text = text;
        this.styleIndex = styleIndex;
    }

    public final void run() {
        // styleIndex must be a decimal integer within the style list; otherwise parseInt or get
        // throws.
        SldStyleInfo style = (SldStyleInfo)bridge.host.wordCore.getCurrentDictionary().getStyleInfoList().get(Integer.parseInt(styleIndex));
        String lang = String.valueOf(
                AppUtils.reverseBytes(style.getLanguage()));
        StringBuffer word = new StringBuffer();
        int i = 0;
        // Separators are dropped anywhere in the text, not only at the ends; e.g. "big dog"
        // becomes bigdog when a space counts as a separator.
        while(i < text.length()) {
            if(!WordSeparators.isWordSeparator(text.charAt(i)))
                word.append(text.charAt(i));
            i++;
        }
        bridge.host.handleUrl((new StringBuilder()).append("dict:/").append(bridge.host.wordCore.getCurrentDictionary().getDictionaryId()).append("?lang=").append(lang).append("#").append(word).toString());
    }
}
