/*
 * Tests ways of filling the home screen's search field other than typing: a voice result, the
 * test-mode code, clipboard text, the handwriting panel and a shake. startHome buys
 * English-German, saves it as the last screen, adds an accelerometer, then builds and shows the
 * home activity and keeps its words fragment. The tests drive that fragment's searchInput,
 * methodButton and method popup, and idle the main looper after each action because the resulting
 * changes are posted there.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.application.PenReaderInApp.PenReaderView;
import com.evrivo.core.WordItem;
import com.evrivo.search.SearchMode;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TestModeDialog;

/** Ways of filling the home screen's search field other than typing a word. */
@RunWith(RobolectricTestRunner.class)
public class InputMethodsTest {

    /**
     * Both fields are set fresh by startHome for every test.
     */
    private WordsActivity home;
    private WordsFragmentDictionary words;

    @Before
    public void startHome() {
        // Buys the "ende" product so the home screen can open English-German.
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        // English-German was the screen the user left last
        tr.com.velriza.dictionaries.Navigator.savePosition(tr.com.velriza.dictionaries.AnalyticsEvent.MY_DICTIONARIES_PRODUCT, "ende");
        // the device has an accelerometer, which the home screen listens to while it is shown
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the activity is built, so it is there when the home screen
        // starts listening.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // visible() attaches the window, so views are shown and can take clicks.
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
        // The first heard phrase becomes the search text.
        assertEquals("house", words.searchInput.getText().toString());
    }

    @Test
    public void testModeCodeOpensTheTestModeDialog() {
        // Setting the text is enough; no search button is pressed.
        words.searchInput.setText("*#testmode#");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof TestModeDialog && dialog.isShowing());
        // The code is removed from the field once it is recognised.
        assertEquals("", words.searchInput.getText().toString());
    }

    /** Taps the input method button beside the search field and picks the method from its list. */
    private void pickInputMethod(SearchMode mode) {
        // The method list is found inside the content view of resultsAdapter once the button's
        // popup is shown.
        words.methodButton.performClick();
        ShadowLooper.idleMainLooper();
        ListView methods = (ListView) words.resultsAdapter.getContentView().findViewById(R.id.list);
        for (int i = 0; i < methods.getCount(); i++) {
            // Rows are compared by identity with the wanted mode.
            if (methods.getItemAtPosition(i) == mode) {
                methods.performItemClick(methods.getChildAt(i), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails with the offered methods listed when the mode has no row.
        throw new AssertionError(mode + " is not offered: " + words.availableMethods);
    }

    @Test
    public void clipboardTextBecomesTheSearchText() {
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has spaces around the words; the check below compares the trimmed text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "  the dog "));
        pickInputMethod(SearchMode.BUFFER);
        // Picking the clipboard method starts ShareActivity; Robolectric only records the intent,
        // so the test builds that activity from it.
        Intent shared = shadowOf(home).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shared).setup().get();
        ShadowLooper.idleMainLooper();
        ShareWordsFragment text = (ShareWordsFragment) share.getSupportFragmentManager().findFragmentById(R.id.words_fragment);
        // Only the outer spaces go; the space between the words stays.
        assertEquals("the dog", ((TextView) text.getView().findViewById(R.id.text)).getText().toString().trim());
    }

    @Test
    public void handwritingPanelOpensOverTheListAndTakesStrokes() {
        pickInputMethod(SearchMode.PENREADER);
        ViewGroup listFrame = (ViewGroup) words.getView().findViewById(R.id.listc);
        PenReaderView panel = null;
        // The panel is looked for among the list frame's children, so it must sit over the list,
        // not elsewhere.
        for (int i = 0; i < listFrame.getChildCount(); i++) {
            if (listFrame.getChildAt(i) instanceof PenReaderView) {
                panel = (PenReaderView) listFrame.getChildAt(i);
            }
        }
        assertNotNull("no handwriting panel over the list", panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(words.isPenReaderVisible());

        // Down, move and up 20 ms apart with the same down time form one stroke.
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 60, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 80, 90, 0));
        assertEquals(1, panel.getStrokes().size());
        // The panel writes what it recognises into the search field.
        assertEquals(words.searchInput, panel.getExternalEditText());
    }

    @Test
    public void shakeOpensARandomWord() throws Exception {
        SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Earlier started intents are dropped so the next one read is the shake's.
        shadowOf(home).clearNextStartedActivities();
        // three hard jolts within a second, as a shaken phone reports them
        for (int jolt = 0; jolt < 3; jolt++) {
            // Each jolt is 3g along x plus 1g along z; timestamps are in nanoseconds, so the jolts
            // fall at 10.0, 10.1 and 10.2 seconds.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer)
                    .setValues(new float[] {3 * SensorManager.GRAVITY_EARTH, 0, SensorManager.GRAVITY_EARTH})
                    .setTimestamp((10000 + jolt * 100) * 1000000L).build());
        }
        ShadowLooper.idleMainLooper();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertNotNull("a shake opened nothing", article);
        assertEquals(TranslationActivity.class.getName(), article.getComponent().getClassName());
        // The article intent carries its WordItem under the "item" extra.
        WordItem word = (WordItem) article.getExtras().getSerializable("item");
        // a word of the first list of the open dictionary: English-German
        assertEquals(0, word.getListNumber());
        assertTrue(word.getWord().length() > 0);
    }
}
