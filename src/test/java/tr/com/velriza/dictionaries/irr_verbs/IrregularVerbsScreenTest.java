/*
 * Walks from the word list to the irregular verbs screen through Navigator. It then checks the
 * full length of the verb list, how the filter field narrows it, and the forms shown in the one
 * row that remains.
 */
package tr.com.velriza.dictionaries.irr_verbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.dictionary.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.R;

/**
 * The default brand's irregular verbs screen, reached from the word list, lists the
 * verbs and filters them by the typed text.
 */
@RunWith(RobolectricTestRunner.class)
public class IrregularVerbsScreenTest {
    @Test
    public void verbsListedAndFiltered() {
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
        // Runs the work the word list posted to the main looper during its start-up, before
        // navigation begins.
        ShadowLooper.idleMainLooper();
        Navigator.navigate(words, AnalyticsEvent.IRREGULAR_VERBS);
        // Robolectric records a started activity instead of launching it, so the test takes that
        // intent and builds the verbs screen from it.
        Intent next = shadowOf(words).getNextStartedActivity();
        assertEquals(IrregularVerbsActivity.class.getName(), next.getComponent().getClassName());

        IrregularVerbsActivity verbs = Robolectric.buildActivity(IrregularVerbsActivity.class, next).setup().get();
        ListView list = (ListView) verbs.findViewById(R.id.irr_verbs_list);
        assertEquals(117, list.getAdapter().getCount());
        ((EditText) verbs.findViewById(R.id.irr_verbs_filter)).setText("wrot");
        // "wrot" appears in neither the infinitive nor the participle checked below, so the single
        // match must come from another form of the verb.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("write", ((TextView) row.findViewById(R.id.irr_verb_infinitive)).getText().toString());
        assertEquals("written", ((TextView) row.findViewById(R.id.irr_verb_participle)).getText().toString());
    }
}
