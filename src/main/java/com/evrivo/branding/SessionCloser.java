/*
 * A Runnable that clears every entry of the given history table on whichever thread runs it.
 */
package com.evrivo.branding;

import com.evrivo.core.folders.HistoryTable;

final class SessionCloser implements Runnable {
  SessionCloser(final Oald9Branding owner, final HistoryTable session) {
    this.owner = owner;
    this.session = session;
  }

  @Override
  public final void run() {
    session.clearAll();
  }

  final Oald9Branding owner;
  final HistoryTable session;
}
