/*
 * Drives the info entries of the word list through Navigator.navigate and checks the intents this
 * starts. The About screen's HTML must name the product, the base key and the word count. The help
 * screen must load its page. Reporting a problem sends a mail whose subject starts with the
 * catalog name. Rating opens a view intent to this package's store page. Each test builds
 * WordsActivity fully and reads the next started intent from its shadow. Where the content
 * matters, it then builds the target activity from that intent.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evrivo.core.Dictionary;
import com.torvibex.dictionary.AboutActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The product's About page, reached from the word list, names the product, the base
 * version and the word count of the open sample base.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {
    @Test
    public void aboutNamesProductVersionAndWordCount() {
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
        // This lets the word list finish the work it posted at start-up before navigating.
        ShadowLooper.idleMainLooper();
        Navigator.navigate(words, AnalyticsEvent.INFO_SOFTWARE);
        Intent next = shadowOf(words).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        // The test checks the page's HTML as last loaded into the WebView with a base URL, rather
        // than its rendering.
        String page = shadowOf((WebView) about.findViewById(R.id.translate_web)).getLastLoadDataWithBaseURL().data;
        Dictionary base = ((LaunchApplication) about.getApplication()).getEngineController(about).getCurrentDictionary();
        // The expected count is read from the open base at run time instead of being fixed, so the
        // assertion follows whatever sample data is installed.
        int count = base.getTotalWordCount(base.getCurrentListIndex());
        assertTrue(count > 0);
        // The expected line joins the language pair, the base key and the count, e.g.
        // "English-German <key><br/>1234 entries".
        assertTrue(page, page.contains("English-German " + base.buildKey() + "<br/>" + count + " entries"));
    }

    @Test
    public void helpShowsTheCatalogsHelpPage() {
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
        Navigator.navigate(words, AnalyticsEvent.INFO_HELP);
        Intent next = shadowOf(words).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        WebView page = (WebView) help.findViewById(R.id.about_web);
        assertEquals("http://localhost:8080/help.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void reportAProblemMailsSupportAndRateOpensTheMarketPage() {
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class).setup().get();
        Navigator.navigate(words, AnalyticsEvent.INFO_REPORT_PROBLEM);
        Intent mail = shadowOf(words).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        Uri to = mail.getData();
        // Only the part before '?' is compared, because the query carries a subject built from
        // run-time values.
        assertEquals("mailto:support@localhost", to.toString().substring(0, to.toString().indexOf('?')));
        // The subject must begin with the catalog name and a comma, URI-encoded as the mail URI
        // carries it.
        assertTrue(to.toString(), to.toString().contains("subject=" + Uri.encode(DictionaryCatalog.getInstance().getName() + ", ")));

        Navigator.navigate(words, AnalyticsEvent.INFO_RATE_APP);
        Intent market = shadowOf(words).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Only the ending is checked, so the host in front of it does not matter; the id must be
        // this app's own package.
        assertTrue(market.getDataString(), market.getDataString().endsWith("details?id=" + words.getPackageName()));
    }
}
