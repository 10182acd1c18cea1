/*
 * Builds the voice language map from the recognizer's language list and then notifies the
 * registered LanguageListener. Messages without a "lang" entry leave the map and the listener
 * untouched.
 */
package com.evrivo.search.input;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class VoiceLanguageHandler extends Handler {
    VoiceLanguageHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        Bundle bundle = message.getData();
        if (bundle != null && bundle.containsKey("lang")) {
            // Replaces the map rather than adding to it, so earlier entries, including the English
            // seed, are dropped.
            VoiceInput.languageCodes = new HashMap();
            for (String locale : bundle.getStringArrayList("lang")) {
                // Keeps the first locale seen for each prefix; e.g.
                // ["en-US","en-GB","cmn-Hans-CN","yue-Hant-HK","fil-PH"] gives en to en-US and zh
                // to cmn-Hans-CN, skips yue because zh is already set, and ignores fil.
                String languageCode = locale.split("-")[0];
                if (languageCode != null && !VoiceInput.languageCodes.containsKey(languageCode)) {
                    // Only two-letter prefixes map to themselves; the cmn and yue prefixes both
                    // map to zh, and the first one listed wins.
                    if (languageCode.length() == 2) {
                        VoiceInput.languageCodes.put(languageCode, locale);
                    } else if ((languageCode.equals("cmn") || languageCode.equals("yue")) &&
                            !VoiceInput.languageCodes.containsKey("zh")) {
                        VoiceInput.languageCodes.put("zh", locale);
                    }
                }
            }
            if (VoiceInput.listener != null) {
                VoiceInput.listener.onLanguagesLoaded();
            }
        }
    }
}
