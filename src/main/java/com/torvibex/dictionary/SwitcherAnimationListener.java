/*
 * Listener on a swipe's out-animation. When the animation ends it clears the switcher's animating
 * flag, then sends onPageReset to each registered page listener in list order.
 */
package com.torvibex.dictionary;

import android.view.animation.Animation;

import java.util.List;

final class SwitcherAnimationListener
implements Animation.AnimationListener
{
    final PageSwitcher owner;

    SwitcherAnimationListener(PageSwitcher pageSwitcher) {
        this.owner = pageSwitcher;
    }

    public final void onAnimationEnd(Animation animation) {
        this.owner.animating = false;
        List list = this.owner.listeners;
        // The size is read once, so listeners added during these callbacks are not called in this
        // pass.
        int size = list.size();
        int i = 0;
        while (i < size) {
            Object listener = list.get(i);
            ++i;
            ((PageListener)listener).onPageReset();
        }
        return;
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
