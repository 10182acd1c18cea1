/*
 * Loads the word of the day into a WebView. onPreExecute turns today's day and month into a lookup
 * key, finds the entry through list 2, builds the item from list 0 and prepares a
 * TranslationController; doInBackground renders the page, and onPostExecute swaps the viewport tag
 * and loads the HTML. A failure before renderer is set leaves it null, and nothing is shown.
 */
package com.torvibex.dictionary;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.webkit.WebView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.TranslationController;
import com.evrivo.core.WordItem;

import java.util.Date;

import tr.com.velriza.dictionaries.R;

final class WordOfDayTask extends AsyncTask {
    Dictionary dictionary;
    TranslationController renderer;
    WordItem wordItem;
    String dateKey;
    int dayIndex;
    int entryIndex;

    final WordsFragmentDictionary fragment;

    WordOfDayTask(WordsFragmentDictionary fragment) {
        this.fragment = fragment;
    }

    protected final Object doInBackground(Object[] objects) {
        // Runs on a background thread with fields prepared in onPreExecute; if that step threw,
        // there is no page to show.
        if (renderer == null) {
            return null;
        }
        // The entry is translated before the page is fetched from the renderer that was registered
        // as the engine callback.
        dictionary.translateWordIndex(entryIndex);
        return renderer.fetchTranslation();
    }

    protected final void onPostExecute(Object result) {
        String html = (String) result;
        super.onPostExecute(result);

        if (html != null) {
            WebView webView = (WebView) fragment.rootView.findViewById(R.id.wordofday_webview);
            // Only an exact match of the fixed-scale viewport tag is replaced with a 500-wide one;
            // other HTML loads unchanged.
            webView.loadDataWithBaseURL("fake://", html.replace("<meta name='viewport' content='initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0'>", "<meta name='viewport' content='width=500, initial-scale=1'>"), "text/html", "UTF-8", null);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();

        try {
            dateKey = DateFormat.format("dd.MM", new Date()).toString();
            dictionary = LaunchApplication.getInstance().getEngineController().getCurrentDictionary();
            // List 2 is used to look up the date key and map it to a global index; list 0 is
            // selected again before the item is built.
            dictionary.selectList(2);
            String[] parts = dateKey.split("\\.");

            // Entries are keyed by day and month without leading zeros
            if (parts[0].startsWith("0")) {
                parts[0] = "" + parts[0].charAt(1);
            }
            if (parts[1].startsWith("0")) {
                parts[1] = "" + parts[1].charAt(1);
            }

            dayIndex = dictionary.findWordIndexForText(parts[0] + "." + parts[1]);
            entryIndex = dictionary.getRealGlobalIndex(dayIndex);
            dictionary.selectList(0);
            wordItem = dictionary.buildItemWithOptions(null, entryIndex, false, false);
            wordItem.getAttributes().setShowRunningHeads(false);
            renderer = new TranslationController(LaunchApplication.getInstance(), dictionary);
            renderer.addItem(wordItem);
            dictionary.getEngine().setCallback(renderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
