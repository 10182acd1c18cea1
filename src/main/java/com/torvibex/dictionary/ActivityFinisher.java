/*
 * Finishes every activity found through a weak reference except the one this visitor was built
 * with, and returns true for each entry whatever it finds.
 */
package com.torvibex.dictionary;

import android.app.Activity;

import com.torvibex.WeakRefVisitor;

import java.lang.ref.WeakReference;

final class ActivityFinisher implements WeakRefVisitor {
   final WordsActivity activity;

   ActivityFinisher(WordsActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean visit(int hash, WeakReference ref) {
      // The reference can yield null once its activity is gone, so that entry is skipped, as is
      // the visitor's own activity.
      Activity activity = WordsActivity.getActivity(ref);
      if(activity != null && activity != this.activity) {
         activity.finish();
         StringBuilder sb = new StringBuilder();
         sb.append("finishing activity: ").append(activity.getLocalClassName());
      }

      return true;
   }
}
