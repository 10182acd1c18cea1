// Stand-in for the native dictionary engine: the localized header strings of a base.
package com.evrivo.wrappers.engine;

public class EngineSettings {
    private final String[] localizations;
    private final String[][] strings;

    EngineSettings(String[] localizations, String[][] strings) {
        this.localizations = localizations;
        this.strings = strings;
    }

    /**
     * String idx of the localization with the given code; the first localization stands in for
     * codes the base lacks. Missing strings are "".
     */
    public String getStringAt(int locale, int idx) {
        if (localizations.length == 0) {
            return "";
        }
        int at = 0;
        for (int i = 0; i < localizations.length; i++) {
            if (SdcBase.code(localizations[i]) == locale) {
                at = i;
            }
        }
        return idx >= 0 && idx < strings[at].length ? strings[at][idx] : "";
    }
}
