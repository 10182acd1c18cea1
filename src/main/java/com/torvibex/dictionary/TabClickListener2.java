/*
 * Click handler for tab views: clicking the already selected tab only scrolls it into view;
 * clicking any other tab selects it and notifies the bar's callback.
 */
package com.torvibex.dictionary;

import android.view.View;

final class TabClickListener2 implements View.OnClickListener {
    final TabBarController bar;

    TabClickListener2(TabBarController bar) {
        this.bar = bar;
    }

    public final void onClick(View v) {
        ViewBinding binding = (ViewBinding) v.getTag();
        if (binding.view.isSelected()) {
            bar.scrollToTab(binding);
        } else {
            bar.selectTab(true, binding);
        }
    }
}
