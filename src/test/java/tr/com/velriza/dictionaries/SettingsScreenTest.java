/*
 * Drives the settings screen under Robolectric and checks that its rows change the stored
 * settings. The first test reaches the screen from the demo word list through Navigator. It
 * toggles two checkbox rows and checks that the static getters follow, then confirms that the two
 * link rows each start their own screen. It finally builds a second settings activity from the
 * same intent to see the stored choices shown again. The second test walks from the product page
 * through the drawer and renders the font size screen. Both tests find rows through the public row
 * helper.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torvibex.dictionary.SettingsHideBlocksActivity;
import com.torvibex.dictionary.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each settings row changes what it names, and the change is there again when the
 * screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Scans the children of settings_container and returns the first one whose title starts with
     * the given text, so a title with more after it still matches. Children with no title view are
     * skipped. If nothing matches, the test fails with an AssertionError rather than getting null.
     */
    public static View row(SettingsActivity settings, String title) {
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.settings_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView titleView = (TextView) rows.getChildAt(i).findViewById(R.id.title);
            if (titleView != null && titleView.getText().toString().startsWith(title)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * setup() runs create, start and resume, and idling the main looper afterwards runs work
     * posted during those steps before any row is looked up.
     */
    private static SettingsActivity open(Intent intent) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    @Test
    public void rowsChangeWhatTheyNameAndTheChangeLasts() {
        // the English-German demo's word list, as its Demo button opens it
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, new Intent().putExtra("force", true)).setup().get();
        ShadowLooper.idleMainLooper();
        Navigator.navigate(words, AnalyticsEvent.SETTINGS);
        Intent intent = shadowOf(words).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The expected starting state is keyboard on start enabled and news off; the two clicks
        // below flip both.
        SettingsActivity settings = open(intent);
        assertTrue(SettingsFragment.isAutoKeyboard());
        assertFalse(SettingsActivity.isNewsEnabled());
        row(settings, "Keyboard on start").performClick();
        row(settings, "News").performClick();
        assertFalse(SettingsFragment.isAutoKeyboard());
        assertTrue(SettingsActivity.isNewsEnabled());

        // Link rows change no stored value; they only start another activity, which is read from
        // the shadow's queue of started activities.
        row(settings, "Font size").performClick();
        assertEquals(SettingsFontActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        row(settings, "Hidden entry blocks").performClick();
        assertEquals(SettingsHideBlocksActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // opened again: the rows show the stored choices
        SettingsActivity again = open(intent);
        // This is a fresh activity built from the same intent, so a checked box here can only come
        // from the stored value, not from state left in the first instance.
        assertFalse(((CompoundButton) row(again, "Keyboard on start").findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CompoundButton) row(again, "News").findViewById(R.id.checkbox)).isChecked());
        // Clicking again on the new screen turns news back off, which also shows the row on a
        // reopened screen still writes the setting.
        row(again, "News").performClick();
        assertFalse(SettingsActivity.isNewsEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontSizeScreenNamesItsPreviewAndItsChoice() throws Exception {
        android.app.Activity page = Screens.productPage();
        page.findViewById(R.id.demo).performClick();
        CatalogScreensTest.idle(500);
        SettingsActivity settings = (SettingsActivity) Screens.drawerRow(Screens.next(page), "Settings");
        row(settings, "Font size").performClick();
        android.app.Activity font = Screens.next(settings);
        String shown = Screens.draw(font.getWindow().getDecorView(), "font_size");
        // The drawn text joins the screen's texts with "|", so this prefix requires the list label
        // and then the match label as the first two texts of the font screen.
        assertTrue(shown, shown.startsWith(font.getString(R.string.settings_font_list) + "|" + font.getString(R.string.settings_font_match) + "|"));
    }
}
