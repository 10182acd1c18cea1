/*
 * Tab click handler that reads the TabHolder from the view's tag. A tab that is already selected
 * is only scrolled into view; any other tab is selected and the listener is notified.
 */
package com.torvibex.dictionary;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final TranslationTabs tabs;

    TabClickListener(final TranslationTabs tabs) {
        this.tabs = tabs;
    }

    @Override
    public final void onClick(final View view) {
        final TabHolder holder = (TabHolder) view.getTag();
        if (holder.view.isSelected()) {
            this.tabs.scrollToTab(holder);
        } else {
            this.tabs.selectTab(true, holder);
        }
    }
}
