package scratch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.AdapterView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeT6Test {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " text=[" + ((TextView) v).getText() + "]";
        if (v instanceof WebView) s += " url=" + Shadows.shadowOf((WebView) v).getLastLoadedUrl() + " data=" + (Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null ? Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL().data : null);
        if (v instanceof AdapterView) s += " count=" + (((AdapterView) v).getAdapter() == null ? -1 : ((AdapterView) v).getAdapter().getCount());
        System.err.println(s.length() > 400 ? s.substring(0, 400) : s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }
    private void probe(Class<? extends Activity> c) {
        Robolectric.buildActivity(com.torvibex.dictionary.WordsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Activity a = Robolectric.buildActivity(c).setup().get();
        ShadowLooper.idleMainLooper();
        System.err.println("PROBE " + c.getName());
        dump(a.findViewById(tr.com.velriza.dictionaries.R.id.content_frame), "");
    }
    @Test public void wiss() { probe(tr.com.velriza.dictionaries.WissenwertesActivity.class); }
    @Test public void about() { probe(tr.com.velriza.dictionaries.AboutActivity.class); }
    @Test public void about2() { probe(com.torvibex.dictionary.AboutActivity.class); }
    @Test public void help() { probe(tr.com.velriza.dictionaries.HelpActivity.class); }
    @Test public void terms() { probe(com.torvibex.dictionary.TermsOfUseActivity.class); }
    @Test public void settings() { probe(tr.com.velriza.dictionaries.SettingsActivity.class); }
    @Test public void font() { probe(tr.com.velriza.dictionaries.SettingsFontActivity.class); }
    @Test public void irr() { probe(tr.com.velriza.dictionaries.irr_verbs.IrregularVerbsActivity.class); }
}
