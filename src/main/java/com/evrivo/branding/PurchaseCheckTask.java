/*
 * Reports the current DrmChecker purchase state as a Callable, which Oald9Branding registers in
 * deferredChecks for isPrivate.
 */
package com.evrivo.branding;

import java.util.concurrent.Callable;

import com.evrivo.branding.drm.DrmChecker;

final class PurchaseCheckTask implements Callable<Boolean> {
  final Oald9Branding owner;

  PurchaseCheckTask(Oald9Branding oald9Branding) {
    this.owner = oald9Branding;
  }

  @Override
  public Boolean call() {
    return DrmChecker.isPurchased();
  }
}
