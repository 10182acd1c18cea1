package com.evrivo.branding;

import com.evrivo.translation.FontSource;

/** Maps a 1-based font source to its group in {@link OxfordGrammarBranding#getSourceFont}. */
final class FontSourceSwitch {
    /**
     * Indexed by source minus one. Entries not set below stay 0, so those sources use the base
     * font.
     */
    static final int[] groups = new int[FontSource.values().length];

    static {
        groups[FontSource.PHONETIC - 1] = 1;
        groups[FontSource.PHONETIC_ALT - 1] = 2;
    }
}
