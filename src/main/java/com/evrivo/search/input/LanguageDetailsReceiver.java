/*
 * Turns the result of the recognizer's ordered language-details broadcast into a Message for
 * VoiceLanguageHandler, which handles it on that handler's own thread.
 */
package com.evrivo.search.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/**
 * Final receiver of the recognizer's language details broadcast; hands the supported locales to
 * the handler under the key "lang".
 */
final class LanguageDetailsReceiver extends BroadcastReceiver {
    private final VoiceLanguageHandler handler;

    LanguageDetailsReceiver(final VoiceLanguageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Reads the result extras rather than the intent's extras, because the recognizer puts its
        // answer there. Passing true creates an empty bundle when none is set, so extras is never
        // null.
        Bundle extras = getResultExtras(true);
        ArrayList<String> languages = extras.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
        // When there is no list, nothing is sent, so the handler only ever receives a non-null
        // list.
        if (languages != null) {
            // obtainMessage sets this handler as the message's target, so sendMessage needs no
            // other target.
            Message message = this.handler.obtainMessage();
            Bundle data = new Bundle();
            data.putStringArrayList("lang", languages);
            message.setData(data);
            this.handler.sendMessage(message);
        }
    }
}
