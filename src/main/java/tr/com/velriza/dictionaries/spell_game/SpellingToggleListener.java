/*
 * Toggles a result word in the spelling list from the results screen, updates its icon and posts a
 * list-change notice. It then refreshes the restart button from the number of selected words.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.view.View;
import android.widget.ImageView;

import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

final class SpellingToggleListener implements View.OnClickListener {

    final ResultsFragment fragment;
    final WordItem item;
    final ImageView icon;

    SpellingToggleListener(ResultsFragment resultsFragment, WordItem wordItem, ImageView imageView) {
        fragment = resultsFragment;
        item = wordItem;
        icon = imageView;
    }

    @Override
    public final void onClick(View view) {
        // recordWord yields the new state. True means the word is now in the list, so the icon
        // switches to the remove image.
        if (fragment.statisticsStore.recordWord(item)) {
            icon.setImageResource(R.drawable.spelling_remove);

            DictionaryUtils.notifyListChanged(fragment.getActivity(), true, ListType.SPELLING);
        } else {
            icon.setImageResource(R.drawable.spelling_add);

            DictionaryUtils.notifyListChanged(fragment.getActivity(), false, ListType.SPELLING);
        }
        int selectedCount = fragment.statisticsStore.countSelected(GameActivity.changedLanguage);
        // Only a custom game with zero selected words disables the restart button and dims it to
        // 0.3 alpha. For example, a custom game with 3 selected words, or a normal game with 0,
        // keeps it enabled at full opacity.
        fragment.restartButton.setEnabled(selectedCount != 0 || !GameActivity.isCustomGameType);
        GameUtils.setViewAlpha(fragment.restartButton, (selectedCount == 0 && GameActivity.isCustomGameType) ? 0.3F : 1.0F);
    }
}
