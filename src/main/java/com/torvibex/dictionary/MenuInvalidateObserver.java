/*
 * On any observed content change, asks the fragment's activity to rebuild its options menu, on the
 * given handler's thread.
 */
package com.torvibex.dictionary;

import android.database.ContentObserver;
import android.os.Handler;

final class MenuInvalidateObserver extends ContentObserver {
    final TranslationFragment fragment;

    MenuInvalidateObserver(TranslationFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }


    @Override
    public final void onChange(boolean selfChange) {
        fragment.activity.supportInvalidateOptionsMenu();
    }
}
