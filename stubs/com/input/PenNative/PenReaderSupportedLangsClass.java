// Stand-in for the native handwriting engine's language table (com.input.PenNative), which cannot
// be had here. Without the native recognizer every ISO 639 language is taken as supported, so the
// panel can open; the app still needs the language's data entry.
package com.input.PenNative;

import java.util.Arrays;
import java.util.Locale;

public class PenReaderSupportedLangsClass {

    private static final String[] LANGUAGES = Locale.getISOLanguages();

    static {
        Arrays.sort(LANGUAGES);
    }

    public static boolean isLanguageSupported(String isoCode) {
        return isoCode != null && Arrays.binarySearch(LANGUAGES, isoCode.toLowerCase(Locale.US)) >= 0;
    }
}
