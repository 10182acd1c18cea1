/*
 * Rebuilds the options menu unless the fragment blocks menus or the activity is finishing. Both
 * conditions are checked when this runs, not when it is posted.
 */
package com.torvibex.dictionary;

final class InvalidateMenuRunnable implements Runnable {
    final TranslationViewListener owner;

    InvalidateMenuRunnable(TranslationViewListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        if (!owner.fragment.menuBlocked && !owner.fragment.activity.isFinishing())
            owner.fragment.activity.supportInvalidateOptionsMenu();
    }
}
