/*
 * Serves both as the WebViewClient of the front web view and as a renderer listener. Every
 * callback first checks isCurrent(), which asks the fragment's renderer whether this instance is
 * its front client. A client left over from a replaced renderer therefore ignores late events.
 * Revealing the front also requires the card to still be in the front-showing state.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tr.com.velriza.dictionaries.flashcard.quiz.CardListener;
import tr.com.velriza.dictionaries.flashcard.quiz.CardSide;
import tr.com.velriza.dictionaries.flashcard.quiz.CardState;
import tr.com.velriza.dictionaries.flashcard.quiz.FlashCard;

/**
 * Client of the web view that shows a card's front. When the front has loaded, the card and its
 * turn button appear and delete is allowed; when the back is rendered it is loaded ahead into the
 * second web view. Once the renderer no longer holds this client, it does nothing.
 */
final class FrontClient extends WebViewClient implements CardListener {

    private final FCQuizFragment fragment;

    FrontClient(FCQuizFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    /**
     * False when the renderer is gone or has been handed a different client.
     */
    private boolean isCurrent() {
        return fragment.renderer != null && fragment.renderer.isFrontClient(this);
    }

    // Cards are not navigable: links inside a card stay where they are.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // onPageFinished can fire for a page that no longer matters; the state check skips the
        // reveal once the card has moved past its front.
        if (!isCurrent() || fragment.card == null || fragment.card.getState() != CardState.SHOWING_FRONT_SIDE) {
            return;
        }
        fragment.cardFrame.setVisibility(View.VISIBLE);
        fragment.cardView.animateState(CardState.SHOWING_FRONT_SIDE, fragment.fadeIn);
        fragment.setDeleteEnabled(true);
    }

    @Override
    public void onCardReady(String html, CardSide side, FlashCard card) {
        // The card identity check drops a back rendered for a card that has since been replaced.
        if (side == CardSide.BACK && isCurrent() && card == fragment.card) {
            fragment.webTwo.loadDataWithBaseURL("card://", html, "text/html", "utf-8", null);
        }
    }
}
