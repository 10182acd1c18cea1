/*
 * Runs three seconds after AdGate starts a sign-in. If no result has arrived, it stops listening,
 * cancels the sign-in and clears waiting. It then completes the gate if the ad view has already
 * drawn.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.AccountSignInManager;

final class AdTimeoutTask implements Runnable {
   final AdGate owner;

   AdTimeoutTask(AdGate owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if(!this.owner.loaded) {
         AccountSignInManager.getInstance().removeListener(this.owner);
         AccountSignInManager.getInstance().cancelSignIn();
         this.owner.waiting = false;
      }

      if(this.owner.startRequested) {
         this.owner.finishLoading();
      }

   }
}
