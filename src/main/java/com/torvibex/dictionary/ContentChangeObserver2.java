/*
 * Only sets the fragment's needsRefresh flag when observed content changes; no reloading happens
 * here.
 */
package com.torvibex.dictionary;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver2 extends ContentObserver {
   final WordsFragment fragment;

   /**
    * The Handler decides which thread onChange is delivered on.
    */
   ContentChangeObserver2(WordsFragment fragment, Handler handler) {
      super(handler);
      this.fragment = fragment;
   }

   @Override
   public final void onChange(boolean selfChange) {
      this.fragment.needsRefresh = true;
   }
}
