/*
 * Connects a fragment's web view to its page history and listener. Link loads are swallowed while
 * the fragment's current task is pending; otherwise they go to handleUrl. On pages under
 * shdd:/translation, starting a load may record the current word in the history and calls onOpen.
 * Finishing a load sets accessibility descriptions and calls onClose.
 */
package com.evrivo.translation;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.R;

final class TranslationWebViewClient extends WebViewClient {
    final TranslationFragment fragment;

    TranslationWebViewClient(TranslationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (fragment.wordCore.getCurrentTask() != null && fragment.wordCore.getCurrentTask().isPending()) {
            // Returning true cancels the navigation, so no page changes while a task is pending.
            return true;
        }

        return fragment.handleUrl(url);
    }

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (url.startsWith("shdd:/translation")) {
            // add page to history
            if (fragment.currentWord != null) {
                WordItem top = (WordItem) fragment.pageState.top();
                
                // The word is pushed only if it differs from the history top and its real list id
                // is a favorite, so reloading the same word adds no duplicate.
                if (top == null || !top.equals(fragment.currentWord)) {
                    if (fragment.wordCore.isFavorite(fragment.currentWord.getRealListId())) {
                        fragment.pageState.push(fragment.currentWord);
                    }
                }
            }

            if (fragment.listener != null) {
                fragment.listener.onOpen();
            }
        }
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
        // Nothing happens here without a listener. With one, the container view and the web view
        // both get the current word as their content description before onClose runs.
        if (url.startsWith("shdd:/translation") && fragment.listener != null) {
            View cv = view.getRootView().findViewById(R.id.translation_fragment);

            if (cv != null) {
                cv.setContentDescription(fragment.getCurrentWord().getWord());
            }

            view.setContentDescription(fragment.getCurrentWord().getWord());

            fragment.listener.onClose();
        }
	}
}
