/*
 * Ties page-load events of the translation page to the host view. When a translation URL starts
 * loading, it pushes the host's current word onto the host's history and signals open. When the
 * URL finishes, it sets a content description on the host's view from that word and signals close.
 * It also flags the word as zoomed relative to the first scale seen, and hands link clicks to the
 * host.
 */
package com.evrivo.translation;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.WordItem;

final class ArticleWebViewClient extends WebViewClient {

    final TranslationView host;
    /**
     * Scale from the first onScaleChanged call; null until then, and later scales are compared to
     * it.
     */
    private Float scale;

    ArticleWebViewClient(TranslationView translationView) {
        host = translationView;
    }

    @Override public final void onPageFinished(WebView webview, String s) {
        // Ignores events once the activity is finishing, so neither history nor views are touched
        // during teardown.
        if (host.activity.isFinishing())
            return;

        if (s.startsWith("shdd:/translation") && host.switchListener != null && host.createView() != null) {
            if (host.currentWord != null) {
                StringBuilder builder = new StringBuilder();
                // Description is the source, then the word, then part of speech and sort key, each
                // only when non-empty; e.g. word cat with part of speech noun appends
                // ,cat,wordPartOfSpeech-noun after the source.
                builder.append(host.currentWord.getSource()).append(",").append(host.currentWord.getWord());
                if (host.currentWord.getPartOfSpeech() != null && !host.currentWord.getPartOfSpeech().equals(""))
                    builder.append(",wordPartOfSpeech-").append(host.currentWord.getPartOfSpeech());
                if (host.currentWord.getGloss() != null && !host.currentWord.getGloss().equals(""))
                    builder.append(",wordSortKey-").append(host.currentWord.getGloss());
                host.createView().setContentDescription(builder);
            }
            host.switchListener.onClose();
        }
    }

    @Override public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        if (host.activity.isFinishing())
            return;

        if (s.startsWith("shdd:/translation")) {
            if (host.currentWord != null) {
                WordItem wordItem = (WordItem) (host.history.items.isEmpty() ? null : (WordItem) host.history.items.get(host.history.position));
                // Pushes only when the word differs from the entry at the current position and the
                // session reports its list visible, so reloading the same word adds no duplicate.
                if ((wordItem == null || !wordItem.equals(host.currentWord)) && host.session.isVisible(host.currentWord.getRealListId())) {
                    // Same truncate-then-append as SearchSession.push: entries past position are
                    // dropped before the new word becomes the last.
                    if (host.history.items.size() > host.history.position + 1)
                        host.history.items.subList(host.history.position + 1, host.history.items.size()).clear();
                    host.history.items.add(host.currentWord);
                    host.history.position = -1 + host.history.items.size();
                }
            }
            if (host.switchListener != null)
                host.switchListener.onOpen();
        }
    }

    @Override public final void onScaleChanged(WebView webview, float f, float f1) {
        super.onScaleChanged(webview, f, f1);
        if (scale == null)
            scale = f;
        // Zoomed when the new scale differs from the first by more than 0.001, which absorbs float
        // rounding; e.g. first 1.0, new 1.0005 stays unzoomed.
        if (host.currentWord != null)
            host.currentWord.getAttributes().setZoomed(Math.abs(f1 - scale) > 0.001D);
    }

    @Override public final boolean shouldOverrideUrlLoading(WebView webview, String uri) {
        // Returning true stops the WebView's own load; that happens whenever the session's
        // translation view is active, in which case handleUrl is not called, and otherwise only
        // when handleUrl consumes the URL.
        return host.session.getTranslationView() != null && host.session.getTranslationView().isActive() || host.handleUrl(uri);
    }
}
