/*
 * Handles a tap on a dictionary's info control on the spelling-game start screen by opening one of
 * two cancelable dialogs.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.app.Dialog;
import android.view.View;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.MissSoundDialog;
import tr.com.velriza.dictionaries.RestorePurchasesDialog;

final class DictionaryInfoClickListener implements View.OnClickListener {

    final SpellingGameStartActivity activity;
    /**
     * May be null, which onClick treats as a special case.
     */
    final DictionaryType dictionary;
    final String language;

    DictionaryInfoClickListener(SpellingGameStartActivity spellingGameStartActivity, DictionaryType dictionaryType, String language) {
        activity = spellingGameStartActivity;
        dictionary = dictionaryType;
        this.language = language;
    }

    @Override
    public final void onClick(View view) {

        // The purchase dialog opens only when no dictionary type was supplied and the app runs as
        // a demo. Any other case, including a null dictionary outside demo mode, opens the sound
        // dialog for the stored language.
        if (dictionary == null && LaunchApplication.isDemo()) {
            Dialog soundDialog = new RestorePurchasesDialog(activity);
            soundDialog.setCancelable(true);
            soundDialog.show();
        }
        else {
            Dialog soundDialog = new MissSoundDialog(activity, language);
            soundDialog.setCancelable(true);
            soundDialog.show();
        }
    }
}
