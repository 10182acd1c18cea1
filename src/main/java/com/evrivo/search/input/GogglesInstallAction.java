/*
 * A Runnable that, when run, hands the GogglesInput it was built with to the static
 * GogglesInput.openGogglesPage.
 */
package com.evrivo.search.input;

/**
 * Opens the store page of the camera translation app.
 */
final class GogglesInstallAction implements Runnable {
    final GogglesInput owner;

    GogglesInstallAction(final GogglesInput owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GogglesInput.openGogglesPage(this.owner);
    }
}
