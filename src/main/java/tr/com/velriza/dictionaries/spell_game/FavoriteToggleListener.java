/*
 * Toggles a result word in or out of the favorites root on the spelling-game results screen, swaps
 * the icon and shows a status toast for the spell-game source. In demo mode an add is first
 * checked against the dictionary of the language being played. A matching lookup opens the
 * purchase dialog instead of adding the word.
 */
package tr.com.velriza.dictionaries.spell_game;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LookupHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.RestorePurchasesDialog;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;

/**
 * Custom listener for the favorites icon in the results screen.
 */
final class FavoriteToggleListener implements View.OnClickListener {

    final ResultsFragment fragment;
    final WordItem item;
    final ImageView icon;

    FavoriteToggleListener(ResultsFragment resultsFragment, WordItem wordItem, ImageView imageView) {
        fragment = resultsFragment;
        item = wordItem;
        icon = imageView;
    }

    @Override
    public final void onClick(View view) {

        // Membership in the favorites root decides the direction: a word that is absent is added,
        // and one that is present is removed.
        if (!fragment.favorites.isItemInRoot(item)) {
            if (LaunchApplication.isDemo()) {

                WordItem word = item;
                Dictionary dictionary = GameUtils.getDictionary(GameActivity.changedLanguage);

                // In the free version some words open a dialog instead of being added.
                if (LookupHelper.lookupWord(word, dictionary)) {
                    Dialog dialog = new RestorePurchasesDialog((ActionBarActivity) fragment.getActivity());
                    dialog.setCancelable(true);
                    dialog.show();
                    // Returning here leaves the favorites, the icon and the toast untouched.
                    return;
                }
            }

            fragment.favorites.addItem(item);
            // The disabled add icon marks the word as saved, and the true flag makes the toast
            // report an addition.
            icon.setImageResource(R.drawable.icn_add_favorites_dis);

            DictionaryUtils.showStatusToast(fragment.gameActivity, true, SpellGameSource.SPELL_GAME);
        }
        else {
            // Removal is not gated by demo mode.
            fragment.favorites.removeItem(item);
            icon.setImageResource(R.drawable.icn_add_favorites);

            DictionaryUtils.showStatusToast(fragment.gameActivity, false, SpellGameSource.SPELL_GAME);
        }
    }
}
