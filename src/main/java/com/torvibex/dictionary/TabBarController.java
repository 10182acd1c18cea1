/*
 * Manages a horizontal row of tabs, each a ViewBinding attached to its view as tag. addTab must
 * run before any selection, because the tabs list is created there. Selecting a tab saves the
 * outgoing tab's adapter state, marks the new one, stores its title as the active list name, posts
 * a LayoutWaitRunnable and optionally notifies the BindingCallback. restoreSelectedTab reselects
 * the tab whose title matches the stored name.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrivo.core.SettingsStore;

import java.util.Iterator;
import java.util.LinkedList;

import tr.com.velriza.dictionaries.R;

public final class TabBarController {
    Context context;
    Handler handler;
    private BindingCallback listener;
    HorizontalScrollView scroll;
    LinearLayout tabContainer;
    ViewBinding selectedTab;
    LinkedList<ViewBinding> tabs;

    public TabBarController(Context context, HorizontalScrollView scroll, BindingCallback listener) {
        this.context = context;
        this.handler = new Handler();
        this.scroll = scroll;
        this.tabContainer = (LinearLayout) scroll.findViewById(R.id.tabc);
        this.listener = listener;
    }

    void addTab(TabInfo spec, NavigationState navigation) {
        if (tabs == null) {
            tabs = new LinkedList<>();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every tab after the first one is preceded by a separator
        if (!tabs.isEmpty()) {
            inflater.inflate(R.layout.words_tab_sep, tabContainer, true);
        }
        View view = inflater.inflate(R.layout.words_tab, tabContainer, false);
        // The binding is set as view tag so click handlers can recover it from the clicked view.
        ViewBinding tab = new ViewBinding(spec, view, navigation, (byte) 0);
        view.setTag(tab);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(spec.iconRes);
        ((TextView) view.findViewById(R.id.text)).setText(spec.title);
        view.setOnClickListener(new TabClickListener2(this));
        tabContainer.addView(view);
        tabs.add(tab);
    }

    void scrollToTab(ViewBinding tab) {
        // Only the horizontal range matters; the rectangle is clamped to the container width, so a
        // tab wider than the container is still scrolled to its start.
        scroll.requestChildRectangleOnScreen(tab.view, new Rect(0, 0, Math.min(tab.view.getWidth(), tabContainer.getWidth()), 0),
                false);
    }

    final void selectTab(boolean notify, ViewBinding tab) {
        // Every tab is deselected first so exactly one ends up selected.
        for (ViewBinding e : tabs) {
            e.view.setSelected(false);
        }

        if (selectedTab != null) {
            // State is saved before selectedTab is reassigned; the BindingCallback restores it
            // when this tab is selected again.
            selectedTab.navigation.savedState = selectedTab.navigation.adapter.saveState();
        }

        ViewBinding oldTab = selectedTab;
        selectedTab = tab;
        selectedTab.view.setSelected(true);
        SettingsStore.setActiveListName(((TextView)tab.view.findViewById(R.id.text)).getText().toString());
        SettingsStore.saveState(context);
        // Posted to the handler rather than run directly, so it executes after the current UI work
        // has finished.
        handler.post(new LayoutWaitRunnable(this));
        if (notify) {
            listener.onBindingReady(selectedTab);
        }
    }

    // Selects the tab whose title matches the stored list name, or the first tab
    void restoreSelectedTab() {
        Iterator iterator = tabs.iterator();
        ViewBinding found;
        // Stops at the first tab whose title equals the stored name; found stays null when no
        // title matches, and the first tab is used instead.
        do {
            if (!iterator.hasNext()) {
                found = null;
                break;
            }
            found = (ViewBinding) iterator.next();
        } while (!((TextView) found.view.findViewById(R.id.text)).getText().toString().equals(SettingsStore.getActiveListName()));
        selectTab(true, found == null ? tabs.getFirst() : found);
    }
}
