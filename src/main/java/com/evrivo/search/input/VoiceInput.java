/*
 * Offers speech input through the platform recognizer. init checks whether any recognizer activity
 * exists and, if so, asks for its supported languages by ordered broadcast; VoiceLanguageHandler
 * later replaces the shared language map and notifies the listener. Availability and the language
 * sent with each recognition request depend on that map, or on an external service check when no
 * recognizer exists.
 */
package com.evrivo.search.input;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.ExternalApps;
import com.evrivo.search.SearchMode;

import java.util.HashMap;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.R;

public final class VoiceInput implements InputSource {
    /**
     * Set only by init; until init runs it is false, and the fallback paths are used.
     */
    private static boolean recognizerAvailable;
    Activity activity;
    private EngineController dictionaryProvider;
    /**
     * Maps two-letter language codes to recognizer locales; it is shared by all instances and
     * replaced wholesale by VoiceLanguageHandler.
     */
    static HashMap languageCodes = new HashMap();
    static LanguageListener listener;

    public VoiceInput(Activity activity, EngineController dictionaryProvider) {
        this.activity = activity;
        this.dictionaryProvider = dictionaryProvider;
    }

    public static void init(Context context) {
        boolean available;
        // True when at least one activity handles the speech recognition intent.
        if (context.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty()) {
            available = false;
        } else {
            available = true;
        }
        recognizerAvailable = available;
        if (recognizerAvailable) {
            // Seeds English before the language reply arrives; the handler builds a new map, so
            // this entry is lost if the reply has no English locale.
            languageCodes.put("en", "en-AU");
            VoiceLanguageHandler voiceLanguageHandler = new VoiceLanguageHandler();
            // The reply reaches LanguageDetailsReceiver, which hands the languages to the handler.
            context.sendOrderedBroadcast(new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null,
                    new LanguageDetailsReceiver(voiceLanguageHandler), null, -1, null, null);
        }
    }

    static void openVoiceSearchPage(VoiceInput input) {
        AppUtils.openMarketPage(input.activity, "com.google.android.voicesearch.x");
    }

    public static void setListener(LanguageListener listener) {
        VoiceInput.listener = listener;
    }

    public static LanguageListener getListener() {
        return listener;
    }

    @Override
    public final boolean isAvailable() {
        boolean result = false;
        String language;
        Dictionary engine;
        // With a recognizer, voice is available only when the active dictionary's source language
        // is in the map; without one, it depends on the external service check alone.
        if (recognizerAvailable) {
            engine = AppUtils.getActiveDictionary(this.dictionaryProvider);
            if (engine != null) {
                language = engine.getCurrentLanguagePair().getFrom().code;
                result = languageCodes.containsKey(language);
            }
        } else {
            result = ExternalApps.isAvailable(ExternalApps.GOOGLE);
        }
        return result;
    }

    @Override
    public final void activate() {
        if (recognizerAvailable) {
            Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
            String language = this.dictionaryProvider.getCurrentDictionary().getCurrentLanguagePair().getFrom().code;
            // English always asks for en-US, whatever the map holds; other languages use their
            // mapped locale, which is null when the language is not in the map.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language.equals("en") ? "en-US" : (String) languageCodes.get(language));
            try {
                // Request code 1 identifies the recognition result in the activity's
                // onActivityResult.
                this.activity.startActivityForResult(recognizerIntent, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Without a recognizer, an info dialog is shown whose callback is VoiceHintAction.
            Dialogs.showInfoWithCallback(this.activity, this.activity.getString(R.string.input_hint_voice),
                    new VoiceHintAction(this));
        }
    }

    @Override
    public final SearchMode getMode() {
        return SearchMode.VOICE;
    }
}
