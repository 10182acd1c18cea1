/*
 * A Runnable that, when run, hands its VoiceInput to the static VoiceInput.openVoiceSearchPage.
 */
package com.evrivo.search.input;

/**
 * Opens the store page of the voice search app.
 */
final class VoiceHintAction implements Runnable {
    final VoiceInput owner;

    VoiceHintAction(final VoiceInput owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        VoiceInput.openVoiceSearchPage(this.owner);
    }
}
