/*
 * Pulls one pronunciation link out of article text as an Integer pair of its single digit and its
 * id, or null. Text with more than one sound link gives null. call() makes the same parse usable
 * as a Callable.
 */
package com.torvibex.dictionary;

import android.util.Pair;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SoundIdParser implements Callable {
    final TranslationViewListener owner;
    final String text;

    SoundIdParser(TranslationViewListener listener, String callback) {
        owner = listener;
        text = callback;
    }

    public final Pair parseSoundId() {
        Pair pronunciationPair = null;
        try {
            // The first group takes exactly one digit, so sound:/3?id=15 gives (3, 15) while
            // sound:/12?id=15 never matches.
            Matcher matcher = Pattern.compile("sound:/(\\d)\\?id=(\\d+)").matcher(text);
            if (matcher.find()) {
                Pair firstMatch = new Pair<>(
                        Integer.parseInt(matcher.group(1)),
                        Integer.parseInt(matcher.group(2))
                );

                // accepted only when the text holds a single sound link
                if (!matcher.find()) {
                    pronunciationPair = firstMatch;
                }
            }
        } catch (Exception e) {
            // Parsing happens before any assignment, so a failure such as an id too large for int
            // is printed and null is returned.
            e.printStackTrace();
        }
        return pronunciationPair;
    }

    @Override
    public final Object call() {
        return parseSoundId();
    }
}
