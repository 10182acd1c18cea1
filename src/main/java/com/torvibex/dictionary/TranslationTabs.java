/*
 * Row of translation tabs inside a horizontal scroll view, one tab per word of the list given to
 * setWords. updateTabs turns that pending list into tab views, empties the list, and selects the
 * first tab. A later call while the list is still empty only reselects the current word's tab, and
 * a null list clears everything. selectTab posts a TabScrollRunnable that scrolls the chosen tab
 * into view once the scroll view has a width.
 */
package com.torvibex.dictionary;

import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.WordItem;

import java.util.LinkedList;

import tr.com.velriza.dictionaries.R;

final class TranslationTabs {
    WordItem currentWord;
    TabHolder selectedTab;
    ActionBarActivity activity;
    LinkedList<WordItem> items;
    LinkedList<TabHolder> tabs;

    LinearLayout tabContainer;
    Handler handler;
    HorizontalScrollView scrollView;
    private TabSelectListener listener;

    public TranslationTabs(ActionBarActivity activity, HorizontalScrollView scrollView, TabSelectListener listener) {
        this.activity = activity;
        handler = new Handler();
        this.scrollView = scrollView;
        tabContainer = (LinearLayout) scrollView.findViewById(R.id.tabc);
        tabs = new LinkedList<>();
        this.listener = listener;
    }

    /**
     * Acts only while a tab is selected; it then drops the pending words, the current word and
     * every tab, and hides the scroll view.
     */
    final void reset() {
        if (this.selectedTab != null) {
            this.selectedTab = null;
            this.items = null;
            this.currentWord = null;
            this.tabs.clear();
            this.tabContainer.removeAllViews();
            this.scrollView.setVisibility(View.GONE);
        }
    }

    // Rebuilds the tabs from the pending words, or reselects the tab of the current word when none are pending.
    void updateTabs() {
        if (items == null) {
            reset();
            return;
        }
        if (items.isEmpty()) {
            // Matches the current word by list number and source id, and selects the matching tab
            // without notifying the listener.
            for (TabHolder tab : tabs) {
                if (tab.item.item.getListNumber() == currentWord.getListNumber()
                        && tab.item.item.getSourceId() == currentWord.getSourceId()) {
                    selectTab(false, tab);
                    return;
                }
            }
            reset();
            return;
        }
        tabs.clear();
        tabContainer.removeAllViews();
        for (WordItem word : items) {
            TranslationItem item = new TranslationItem(word, BrandConfig.getInstance().buildItemTitle(word, activity), (byte) 0);
            LayoutInflater inflater = LayoutInflater.from(activity);
            // A separator goes before every tab except the first, so n words give n-1 separators.
            if (!tabs.isEmpty()) {
                inflater.inflate(R.layout.translation_multiple_tab_sep, tabContainer, true);
            }
            View view = inflater.inflate(R.layout.translation_multiple_tab, tabContainer, false);
            TabHolder tab = new TabHolder(item, view, (byte) 0);
            view.setTag(tab);
            ((TextView) view.findViewById(R.id.text)).setText(tab.item.title);
            view.setOnClickListener(new TabClickListener(this));
            tabContainer.addView(view);
            tabs.add(tab);
        }
        // Emptying the pending list makes the next updateTabs call take the reselect branch above.
        items.clear();
        selectTab(false, tabs.getFirst());
        scrollView.setVisibility(View.VISIBLE);
    }

    void scrollToTab(TabHolder tabHolder) {
        // The rectangle is in the tab's own coordinates and its width is capped at the container's
        // width; false requests a smooth scroll rather than an immediate jump.
        scrollView.requestChildRectangleOnScreen(tabHolder.view, new Rect(0, 0, Math.min(tabHolder.view.getWidth(), tabContainer.getWidth()), 0), false);
    }

    void setWords(LinkedList<WordItem> words) {
        items = words;
        // A non-null list must hold at least one word, because its first element becomes the
        // current word.
        currentWord = words == null ? null : words.getFirst();
    }

    final void selectTab(boolean callListener, TabHolder tabHolder) {
        for (TabHolder tabHolder2 : tabs) {
            tabHolder2.view.setSelected(false);
        }
        selectedTab = tabHolder;
        selectedTab.view.setSelected(true);
        // Posted after selectedTab is set, because TabScrollRunnable captures it at construction
        // and stops if another tab is selected before it runs.
        handler.post(new TabScrollRunnable(this));
        if (callListener) {
            this.listener.onTabSelected(this.selectedTab);
        }
    }
}
