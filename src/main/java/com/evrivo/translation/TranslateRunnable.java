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
        String s = text;
        String s1 = styleIndex;
        // styleIndex must be a decimal index into the current dictionary's style list.
        SldStyleInfo sldstyleinfo = (SldStyleInfo)bridge.host.wordCore.getCurrentDictionary().getStyleInfoList().get(Integer.parseInt(s1));
        // The style's language is passed through reverseBytes before it becomes the lang
        // parameter.
        String s2 = String.valueOf(
                AppUtils.reverseBytes(sldstyleinfo.getLanguage()));
        StringBuffer stringbuffer = new StringBuffer();
        int i = 0;
        // Separator characters are dropped, not replaced, so the words on either side run
        // together.
        while(i < s.length()) {
            if(!WordSeparators.isWordSeparator(s.charAt(i)))
                stringbuffer.append(s.charAt(i));
            i++;
        }
        // Goes through handleUrl as a dict link, reusing its same-word check and navigation.
        bridge.host.handleUrl((new StringBuilder()).append("dict:/").append(bridge.host.wordCore.getCurrentDictionary().getDictionaryId()).append("?lang=").append(s2).append("#").append(stringbuffer).toString());
    }
}
