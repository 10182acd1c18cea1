/*
 * Binds a translation view to a page switcher. The view starts on the switcher's current page,
 * registers itself as a page listener, and rebinds its web view whenever a page is selected or
 * reset. Swipes are forwarded to the navigation listener with a signed distance.
 */
package com.evrivo.translation;

import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.PageHolder;
import com.torvibex.dictionary.PageListener;
import com.torvibex.dictionary.PageSwitcher;
import com.torvibex.dictionary.SwipeNavigationListener;
import com.evrivo.core.EngineController;
import com.evrivo.widget.SwitcherLayout;

public abstract class BaseTranslationView extends TranslationView implements PageListener {

    private final SwipeNavigationListener swipeListener;
    private final PageSwitcher pageSwitcher;

    public BaseTranslationView(
            ActionBarActivity activity, EngineController engine, PageSwitcher pageSwitcher, SwipeNavigationListener manager
    ) {
        // The current page's web view is used until the first page-selected event arrives.
        super(activity, engine, pageSwitcher.currentPage().getWebView());
        swipeListener = manager;
        this.pageSwitcher = pageSwitcher;
        this.pageSwitcher.addListener(this);
    }

    @Override public final void onPageSelected(PageHolder pageHolder) {
        webView = pageHolder.getWebView();
        // Reapplied because the selected page brings a different WebView instance.
        setUpWebView();
    }

    @Override protected final void onSwipe(boolean isRight) {
        // Right swipes pass the positive distance, left swipes its negative.
        float height = isRight ? (float) SwitcherLayout.swipeDistance : -SwitcherLayout.swipeDistance;
        swipeListener.onSwipe(isRight, height);
    }

    @Override public final void onPageReset() {
        // On reset the next page's web view goes through switchWebView instead of a direct
        // assignment.
        WebView wv = pageSwitcher.nextPage().getWebView();
        switchWebView(wv);
    }
}
