/*
 * AdGate posts this delayed task after the first draw when no sign-in was started; it simply
 * completes the gate.
 */
package com.torvibex.dictionary;

final class AdReadyTask implements Runnable {
   final AdGate owner;

   AdReadyTask(AdGate owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.finishLoading();
   }
}
