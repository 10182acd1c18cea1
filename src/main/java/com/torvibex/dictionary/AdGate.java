/*
 * Holds back a completion callback until an ad view has drawn once. When a Google account sign-in
 * is started, it also waits until that sign-in reports back or three seconds pass. start stores
 * the callback, may begin sign-in and registers for the first draw. onDrawOnce, onResult and
 * AdTimeoutTask share the loaded, waiting and startRequested flags, and whichever of them sees
 * both conditions met calls finishLoading. start must run first, because it creates the
 * main-looper Handler that the other paths use.
 */
package com.torvibex.dictionary;

import android.accounts.Account;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.ExternalApps;
import com.evrivo.widget.ImageViewDrawNotify;
import com.evrivo.widget.OnDrawOnceCallback;

import java.util.ArrayList;
import java.util.HashSet;

import tr.com.velriza.dictionaries.AccountSignInManager;
import tr.com.velriza.dictionaries.Callback;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.PendingAction;
import tr.com.velriza.dictionaries.ResultCallback;

final class AdGate implements OnDrawOnceCallback, ResultCallback {
   final WordsActivity activity;
   private Runnable timeoutTask;
   private Handler handler;
   /**
    * Set once the sign-in listener has delivered its result.
    */
   boolean loaded;
   /**
    * Set by the first draw of the ad view; completion never happens before it.
    */
   boolean startRequested;
   /**
    * True while a sign-in begun in start is still outstanding.
    */
   boolean waiting;
   private Callback callback;

   AdGate(WordsActivity activity) {
      this.activity = activity;
      this.loaded = false;
      this.startRequested = false;
      this.waiting = false;
   }

   /**
    * Passes any pending pair from BrandConfig on to PendingAction, then reports true to the
    * callback stored by start.
    */
   final void finishLoading() {
      Pair pair = BrandConfig.getInstance().getPendingPair();
      if(pair != null) {
         PendingAction.setPendingPair(pair);
      }

      Boolean ok = Boolean.valueOf(true);
      this.callback.onResult(ok);
   }

   public final void start(ImageViewDrawNotify adv, Callback callback) {
      boolean signingIn = false;
      this.callback = callback;
      this.handler = new Handler(Looper.getMainLooper());
      // Sign-in is tried only for the GOOGLE source, when no sign-in is already running and the
      // current product is missing or of an unknown type. It also needs at least one account, plus
      // either the brand feature check or a network connection.
      if(ExternalApps.current.equals(ExternalApps.GOOGLE) && !AccountSignInManager.getInstance().isSigningIn()) {
         Dictionary2 dict = LaunchApplication.getCurrentProduct();
         if(dict == null || !dict.isKnownType()) {
            Account[] accounts = DictionaryUtils.getGoogleAccounts(this.activity);
            if(accounts != null && accounts.length != 0 && (BrandConfig.getInstance().isFeatureEnabled(103) || DictionaryUtils.isNetworkConnected(this.activity))) {
               AccountSignInManager.getInstance().addListener(this);
               AccountSignInManager.getInstance().signIn((ContextWrapper) this.activity, accounts);
               signingIn = true;
            }
         }
      }

      // waiting mirrors whether sign-in began, so a draw that comes before the result cannot
      // finish early.
      this.waiting = signingIn;
      // give the account sign-in at most three seconds
      if(signingIn) {
         this.timeoutTask = new AdTimeoutTask(this);
         this.handler.postDelayed(this.timeoutTask, 3000L);
      }

      // Registered last, so the handler and flags are ready before the first draw can call back.
      adv.setOnDrawOnceCallback(this);
   }

   @Override
   public final void onDrawOnce() {
      startRequested = true;
      if (!waiting) {
         // No timeout task means no sign-in was started, so completion is delayed 700 ms through
         // AdReadyTask. Otherwise the sign-in has already ended or timed out, and loading finishes
         // at once.
         if (timeoutTask == null) {
            handler.postDelayed(new AdReadyTask(this), 700L);
         } else {
            finishLoading();
         }
      }
   }

   @Override
   public final void onResult(HashSet ids, ArrayList adv) {
      // Stops listening and cancels the pending timeout. It finishes only if the view has already
      // drawn; otherwise the later onDrawOnce finishes it.
      AccountSignInManager.getInstance().removeListener(this);
      this.loaded = true;
      this.waiting = false;
      this.handler.removeCallbacks(this.timeoutTask);
      if (startRequested) {
         finishLoading();
      }
   }
}
