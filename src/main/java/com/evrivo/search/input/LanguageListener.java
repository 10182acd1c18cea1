/*
 * Notified once the list of voice recognition languages has been loaded; VoiceLanguageHandler
 * calls onLanguagesLoaded on the listener set in VoiceInput.
 */
package com.evrivo.search.input;

public interface LanguageListener {
    void onLanguagesLoaded();
}
