/*
 * Scans article HTML for the first empty link anchor whose list number is one of the engine's
 * morphology lists. It returns that list number and id as an Integer pair, or null if none match.
 * call() makes the same scan usable as a Callable.
 */
package com.torvibex.dictionary;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LinkIdParser implements Callable {
    final TranslationViewListener owner;
    final String text;

    LinkIdParser(TranslationViewListener listener, String callback) {
        owner = listener;
        text = callback;
    }

    public final Pair parseLinkId() {
        Pair morphologyPair = null;
        // With no morphology lists nothing can match, so null is returned before the pattern is
        // compiled.
        if (owner.fragment.dictionaryManager.getEngine().getMorphoLists().isEmpty()) {
            return morphologyPair;
        }

        try {
            final List<Integer> linkIdList = owner.fragment.dictionaryManager.getEngine().getMorphoLists();
            // Anchors whose list is absent from the lists are skipped. For example, a link to
            // link:/7?id=42&x yields (7, 42) only when 7 is listed.
            Matcher matcher = Pattern.compile("<a\\sshdd-onclick=\\\"window\\.location=\\'link:\\/(\\d+)\\?id=(\\d+)\\S+\\'\\\"><\\/a>").matcher(text);
            while (matcher.find()) {
                final int key = Integer.parseInt(matcher.group(1));
                if (!linkIdList.contains(key)) {
                    continue;
                }
                morphologyPair = new Pair<>(
                        key,
                        Integer.parseInt(matcher.group(2))
                );
                break;
            }
        } catch (Exception e) {
            // The pair is assigned only after both numbers parse, so any failure, such as an id
            // too large for int, is printed and null is returned.
            e.printStackTrace();
        }
        return morphologyPair;
    }

    @Override
    public final Object call() {
        return parseLinkId();
    }
}
