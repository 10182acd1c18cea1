package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.TestModeDialog;

/** Ways of filling the home screen's search field other than typing a word. */
@RunWith(RobolectricTestRunner.class)
public class InputMethodsTest {

    private WordsActivity home;
    private WordsFragmentDictionary words;

    @Before
    public void startHome() {
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        home = Robolectric.buildActivity(WordsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        words = (WordsFragmentDictionary) home.wordsFragment;
        assertNotNull(words.searchInput);
    }

    @Test
    public void voiceResultBecomesTheSearchText() {
        ArrayList<String> heard = new ArrayList<String>();
        heard.add("house");
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard);
        // request 1 is the one VoiceInput starts the recogniser with
        shadowOf(home).callOnActivityResult(1, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertEquals("house", words.searchInput.getText().toString());
    }

    @Test
    public void testModeCodeOpensTheTestModeDialog() {
        words.searchInput.setText("*#testmode#");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof TestModeDialog && dialog.isShowing());
        assertEquals("", words.searchInput.getText().toString());
    }
}
