package com.torvibex.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.evrivo.core.TranslateArgs;
import com.evrivo.core.WordItem;
import com.evrivo.translation.TranslationView;
import com.evrivo.widget.SwitcherLayout;
import com.evrivo.widget.WebView;

import java.util.Iterator;

import tr.com.velriza.dictionaries.R;

/**
 * Translation pane whose article lies on one of two pages of a PageSwitcher: a horizontal swipe
 * loads the neighbouring word on the spare page and slides it in. With the toolbar of the pane
 * holding the find bar (compact mode) that bar follows the current page; otherwise every page has
 * its own find bar.
 */
public class TranslationSwipeFragment extends TranslationFragment {
    PageSwitcher pageSwitcher;
    TranslateArgs translateArgs;
    boolean compactMode;
    WebView currentWebView;
    SearchBarView searchBar;
    private SwipeNavigationListener swipeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = super.onCreateView(inflater, container, bundle);
        compactMode = root.findViewById(R.id.toolbar_tablet) != null;

        // The pages take the place of the single WebView of the layout.
        View plain = root.findViewById(R.id.web);
        ViewGroup parent = (ViewGroup) plain.getParent();
        int index = parent.indexOfChild(plain);
        ViewGroup.LayoutParams params = plain.getLayoutParams();
        parent.removeView(plain);
        ViewSwitcher switcher = new ViewSwitcher(inflater.getContext());
        parent.addView(switcher, index, params);

        swipeListener = new SwipeNavigationListener(this);
        pageSwitcher = new PageSwitcher(switcher, inflater, swipeListener, new SwipeViewFactory(this));
        pageSwitcher.addListener(new SwitcherCallback(this));
        bindSwitcher(pageSwitcher.currentPage().layout);
        currentWebView = webView;
        if (!compactMode) {
            searchBar = pageSwitcher.currentPage().helper;
        }
        return root;
    }

    @Override
    protected TranslationView createTranslation() {
        return new SwipeTranslationView(this, activity, dictionaryManager, pageSwitcher, swipeListener, super.createTranslation());
    }

    /**
     * Only a shown article may be swiped, and not one opened with the no-swipe flag.
     */
    final boolean isSwipeable() {
        Bundle flags = pendingArgs != null ? pendingArgs.getBundle("flags") : null;
        return translationController != null && translationController.getCurrentWord() != null
                && (flags == null || !flags.containsKey("flag_no_swipe_no_running_heads"));
    }

    /**
     * Readies the spare page for the next word before it slides in.
     */
    final void prepareSwipe(WordItem next) {
        for (Iterator iterator = pageSwitcher.listeners.iterator(); iterator.hasNext(); ) {
            ((PageListener) iterator.next()).onPageReset();
        }
    }

    final SearchBarView createSearchBar(LinearLayout container, WebView webView) {
        return new SearchBarView(activity, container, webView, new WordTitleProvider(this));
    }

    /**
     * The article views of the fragment become those of the given page.
     */
    final void bindSwitcher(SwitcherLayout page) {
        webView = (WebView) page.findViewById(R.id.web);
        demoView = page.findViewById(R.id.demo);
        webView.setOnScrollListener(new TapDebounceListener(this));
    }

    /**
     * In compact mode the toolbar's find bar is made again for the WebView of the current page.
     */
    final void showTranslation() {
        if (tabletToolbar != null && getView() != null) {
            tabletToolbar = createTabletToolbar(getView(), currentWebView);
        }
    }

    final void updateViews() {
        applyFocusMode();
    }

    @Override
    protected void setDemoVisibility(int visible) {
        super.setDemoVisibility(visible);
        View divider = ((View) demoView.getParent()).findViewById(R.id.demo_divider);
        if (divider != null) {
            divider.setVisibility(visible);
        }
    }
}
