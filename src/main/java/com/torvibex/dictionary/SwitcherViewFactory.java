/*
 * View factory that hands the switcher the two prebuilt page layouts in turn instead of creating
 * views.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ViewSwitcher;

final class SwitcherViewFactory
implements ViewSwitcher.ViewFactory
{
    private int nextIndex;
    final PageSwitcher owner;

    SwitcherViewFactory(PageSwitcher pageSwitcher) {
        this.owner = pageSwitcher;
        // Starting at 2 makes the first call take index 2 % 2 = 0, then 1, then 0 again.
        this.nextIndex = 2;
    }

    public final View makeView() {
        PageHolder pageHolder = (PageHolder)this.owner.pages.get(this.nextIndex % 2);
        ++this.nextIndex;
        return pageHolder.layout;
    }
}
