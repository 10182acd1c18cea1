package scratch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeT6Test {
    private void start(Class<? extends Activity> c, Intent i) {
        try {
            Robolectric.buildActivity(com.torvibex.dictionary.WordsActivity.class).setup();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            System.err.println("SMOKE product " + com.torvibex.dictionary.LaunchApplication.getCurrentProduct());
            Robolectric.buildActivity(c, i).setup();
            System.err.println("SMOKE OK " + c.getName());
        } catch (Throwable t) {
            System.err.println("SMOKE FAIL " + c.getName());
            t.printStackTrace();
        }
    }
    @Test public void news() { start(tr.com.velriza.dictionaries.NewsActivity.class, null); }
    @Test public void wiss() { start(tr.com.velriza.dictionaries.WissenwertesActivity.class, null); }
    @Test public void about() { start(tr.com.velriza.dictionaries.AboutActivity.class, null); }
    @Test public void help() { start(tr.com.velriza.dictionaries.HelpActivity.class, null); }
    @Test public void terms() { start(com.torvibex.dictionary.TermsOfUseActivity.class, null); }
    @Test public void settings() { start(tr.com.velriza.dictionaries.SettingsActivity.class, null); }
    @Test public void font() { start(tr.com.velriza.dictionaries.SettingsFontActivity.class, null); }
    @Test public void hide() { start(com.torvibex.dictionary.SettingsHideBlocksActivity.class, null); }
    @Test public void share() { Intent i = new Intent(Intent.ACTION_SEND); i.setType("text/plain"); i.putExtra(Intent.EXTRA_TEXT, "the house is big"); start(com.torvibex.dictionary.ShareActivity.class, i); }
    @Test public void deep() { start(com.torvibex.dictionary.DeepLinkHandler.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tr.com.velriza.dictionaries://search?word=house"))); }
    @Test public void irr() { start(tr.com.velriza.dictionaries.irr_verbs.IrregularVerbsActivity.class, null); }
}
