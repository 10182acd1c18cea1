/*
 * Receives a morphology analysis result as a String, possibly off the UI thread, and posts it to
 * the UI thread for display; transform always returns null.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.Transformer;

final class MorphoResultCallback implements Transformer {
    final TranslationMorphoFragment fragment;

    MorphoResultCallback(TranslationMorphoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object transform(final Object o) {
        final String analyseResult = (String) o;
        fragment.getActivity().runOnUiThread(new MorphoResultRunnable(this, analyseResult));
        return null;
    }
}
