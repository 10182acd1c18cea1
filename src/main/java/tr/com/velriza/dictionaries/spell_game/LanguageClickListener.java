/*
 * Selects a language on the start screen and resets the background of every other language view in
 * the shared list.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.view.View;

import java.util.List;

final class LanguageClickListener implements View.OnClickListener {

    final SpellingGameStartActivity activity;
    final String language;
    final List views;

    LanguageClickListener(SpellingGameStartActivity spellingGameStartActivity, String language, List views) {
        activity = spellingGameStartActivity;
        this.language = language;
        this.views = views;
    }

    public final void onClick(View view) {
        SpellingGameStartActivity.selectLanguage(activity, language, view);

        // The clicked view keeps whatever selectLanguage gave it, and every other view in the list
        // gets the fixed color.
        for (View v : (List<View>) views) {

            if (v != view) {
                v.setBackgroundColor(0xffffffff);
            }
        }

    }
}
