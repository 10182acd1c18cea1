/*
 * Branding for a thesaurus product that also runs the favourites import. When favourites are
 * neither initialized nor loading, initialize opens a separate dictionary over the active product
 * and gets a host from BrandConfig. It then begins the import and starts a FavouritesLoader
 * thread, which calls back createFavouritesHandler for the parser of the second pass. loadThread
 * is the only mutable state, read by isFavouritesLoading. Rows, pairs and item text add the item's
 * secondary text to the base behaviour.
 */
package com.evrivo.branding;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Refreshable;
import com.torvibex.dictionary.WordsFragment;
import com.torvibex.dictionary.WordsFragmentThesaurus;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryLoader;
import com.evrivo.core.EngineController;
import com.evrivo.core.MorphologyManager;
import com.evrivo.core.WordItem;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.HistoryAdapter;
import com.evrivo.core.folders.WordList;
import com.evrivo.branding.favorites.FavouritesInitializer;
import com.evrivo.branding.favorites.PhraseWordsParser;
import com.evrivo.search.SearchMode;
import com.evrivo.search.input.VoiceInput;
import com.evrivo.translation.TranslationPair;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.helpers.DefaultHandler;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.R;

public final class ThesaurusBranding extends BrandingSettings {
    /**
     * Null until initialize first starts a load; afterwards it keeps the last thread, alive or
     * finished.
     */
    private Thread loadThread;

    @Override
    public final List getSearchModes() {
        return Collections.singletonList(SearchMode.HEADWORD);
    }

    @Override
    public final String getHideHeadTemplate() {
        return "var hideblockHardcodedReplace = [ {from:\"\\u25B6\", to:\"\\u25BC\"} , {from:\"SEE\", to:\"HIDE\"} ];";
    }

    @Override
    public final Map getHideHeadReplacements() {
        // The same two swaps as the script in getHideHeadTemplate, as key to replacement; change both
        // together so they stay matched.
        HashMap map = new HashMap();
        map.put("SEE", "HIDE");
        map.put("\u25b6", "\u25bc");
        return map;
    }

    @Override
    public final WordsFragment createWordsFragment(Dictionary dictionary) {
        return new WordsFragmentThesaurus();
    }

    @Override
    public final TranslationPair makePair(WordItem item, WordItem other, Boolean flag) {
        // other is read without a null check, so callers must pass one; when its secondary text is
        // non-empty it replaces the base pair's second element while the first is kept.
        TranslationPair pair =  super.makePair(item, other, flag);
        if(!TextUtils.isEmpty(other.getSecondary())) {
            pair = new TranslationPair(pair.text, other.getSecondary());
        }

        return pair;
    }

    @Override
    public final String getItemText(WordItem item) {
        // Stored as two encoded fields: the word, and part of speech joined directly to secondary
        // text with nulls as empty, so word fast, part of speech adj and no secondary give fast
        // and adj.
        String partOfSpeech = item.getPartOfSpeech();
        String secondary = item.getSecondary();
        return WordList.encodeFields(new String[]{item.getWord(),
                TextUtils.concat(partOfSpeech == null ? "" : partOfSpeech,
                        secondary == null ? "" : secondary).toString()});
    }

    @Override
    public final String soundIconUrl(String soundType, int soundStatus, Context context) {
        // US and UK sound types get red and blue icon assets; an empty or any other type falls
        // back to the base icon.
        if(TextUtils.isEmpty(soundType)) {
            return super.soundIconUrl(soundType, soundStatus, context);
        } else if(soundType.equals("enUS")) {
            return "file:///android_asset/sound/sound_red.png";
        } else if(soundType.equals("enUK")) {
            return "file:///android_asset/sound/sound_blue.png";
        } else {
            return super.soundIconUrl(soundType, soundStatus, context);
        }
    }

    @Override
    public final Collection getInputSources(ActionBarActivity activity, EngineController controller, Refreshable refreshable) {
        // Only voice input is offered; the base sources are not consulted.
        ArrayList list = new ArrayList(4);
        list.add(new VoiceInput(activity, controller));
        return list;
    }

    @Override
    protected final DefaultHandler createFavouritesHandler(DictionaryHost loader, Dictionary dictionary) {
        return new PhraseWordsParser(loader, dictionary);
    }

    @Override
    public final void bindRow(ClickEvent event, WordItem item, HistoryAdapter histroyAdapter) {
        super.bindRow(event, item, histroyAdapter);

        // After the base binding, the second text line is always hidden and the first shows the
        // brand's styled title only for items with secondary text.
        event.text2View.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(item.getSecondary())) {
            event.text1View.setVisibility(View.VISIBLE);
            event.text1View.setText(BrandConfig.getInstance().buildItemTitle(item, LaunchApplication.getInstance().getApplicationContext()));
        } else {
            event.text1View.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean useOptionsMenu(Configuration configuration) {
        return true;
    }

    @Override
    public final boolean shouldHandleLink(String headWord, String translation, WordItem item) {
        // Links are followed only when there is translation text; headWord and item are ignored.
        return !TextUtils.isEmpty(translation);
    }

    @Override
    public final Dictionary getCurrentDictionary() {
        // Needs an active product; otherwise it throws before opening anything.
        if (activeDictionary() == null)
            throw new IllegalStateException("Cant init dictionary for favourites import if ProductForEveryAutoStart unavailable ");

        Dictionary2 oltSpecs = activeDictionary();
        LaunchApplication app = LaunchApplication.getInstance();

        JNIEngine engine = new JNIEngine();
        // Each call opens the word base in a new engine; a false result and any exception alike
        // become an IllegalStateException naming the product.
        try {
            boolean result = DictionaryLoader.openWordBaseOrDemo(app, oltSpecs, true, null, engine);
            if (!result)
                throw new IllegalStateException();
        } catch (Exception err) {
            throw new IllegalStateException("Cant open word base : " + oltSpecs.name, err);
        }

        MorphologyManager manager = null;
        // Morphology is attached only when a base exists for the product, and is disabled before
        // its chain is passed to the dictionary.
        if (DictionaryLoader.hasBaseFor(oltSpecs)) {
            manager = new MorphologyManager(app, oltSpecs);
            manager.disable();
        }

        String name = "olt fav";
        return new Dictionary(app, engine, (manager == null ? null : manager.getChain()), null, name);
    }

    public final boolean usesCustomLayout() {
        return false;
    }

    @Override
    public final String extImageStyle() {
        return " style='vertical-align: -30%;' ";
    }

    @Override
    public final String superscriptStyle() {
        return "\tvertical-align: 50%;\n";
    }

    public final boolean supportsFavorites2() {
        return true;
    }

    @Override
    public final DictionaryHost createLoader(Context context, Dictionary dictionary) {
        return new FavouritesInitializer(context, dictionary);
    }

    @Override
    public final boolean isFavouritesLoading() {
        // True only while a started thread is still running; a finished thread leaves this false,
        // so initialize can start another load if favourites are still not initialized.
        return loadThread != null && loadThread.isAlive();
    }

    public final boolean isFavorite(WordItem item) {
        return true;
    }

    @Override
    public final int labelColor(Context context) {
        return context.getResources().getColor(R.color.words_list_label_color);
    }

    @Override
    public final void initialize(Context context) {
        // Skips the load when the favourites are already initialized or a load is already running.
        if (!isFavouritesInitialized() && !isFavouritesLoading()) {
            // Throws IllegalStateException when no product is active, before any loader or thread
            // exists.
            Dictionary dictionary = getCurrentDictionary();
            DictionaryHost loader = BrandConfig.getInstance().createLoader(context, dictionary);
            // The import is begun before the thread starts; the thread still uses the loader to report
            // progress and the end of the import.
            loader.beginImport();
            // The thread keeps this branding and the loader; isFavouritesLoading reports on it until
            // it ends.
            loadThread = new Thread(new FavouritesLoader(this, loader));
            loadThread.start();
        }
    }

    @Override
    public final Map historyMap(Context context) {
        // Sorted placeholder keys mapped to drawer and search icon drawables.
        Map map = new TreeMap();
        map.put("[icon_simple_search]", R.drawable.icn_search_headword);
        map.put("[icon_full_text_search]", R.drawable.icn_search_fts);
        map.put("[icon_history]", R.drawable.icn_history_dark);
        map.put("[icon_favourites]", R.drawable.drawer_favourites);
        map.put("[icon_settings]", R.drawable.drawer_settings);
        map.put("[icon_info]", R.drawable.drawer_info);
        return map;
    }
}
