/*
 * Opens an article from a thesaurus word list and follows a path link in it. The test checks that
 * the link closes the article and that the word list shows the linked group with its crumbs. Back
 * then leaves the group. The article is opened from the list's intent extras, and its link is cut
 * out of the loaded HTML and given to the WebViewClient. The pause and resume of the list stand in
 * for returning to it.
 */
package com.torvibex.dictionary;

import static com.torvibex.dictionary.CaldBrowsingTest.click;
import static com.torvibex.dictionary.CaldBrowsingTest.settle;
import static com.torvibex.dictionary.CaldBrowsingTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;

/**
 * Brand "olt" (res/raw-mcc002/catalog): a path link in an article opens its group in
 * the thesaurus list with crumbs, and back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc002")
public class ThesaurusLinkTest {

    @Test
    public void articleLinkOpensItsGroupAndBackLeavesIt() throws Exception {
        // The product is bought before the launch so the word list opens on it.
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WordsActivity.class);
        ActivityController<WordsActivity> words = Robolectric.buildActivity(WordsActivity.class, launch).setup().visible();
        settle();
        View root = words.get().wordsFragment.getView();
        ListView list = (ListView) root.findViewById(R.id.list);
        // The loop drains every intent the start itself recorded, so the next read after the click
        // is the article's intent.
        while (shadowOf(words.get()).getNextStartedActivity() != null) {
            // what the start itself opened
        }
        click(list, "bank");
        Intent article = shadowOf(words.get()).getNextStartedActivity();
        TranslationFragment fragment = ArticleScreenTest.open(article.getExtras());
        String page = shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
        // Cuts from "link:/1?" through the end of "#Tenses"; 7 is the length of "#Tenses". For
        // example, "...link:/1?g=2#Tenses\"..." yields "link:/1?g=2#Tenses".
        String link = page.substring(page.indexOf("link:/1?"), page.indexOf("#Tenses") + 7);
        assertTrue(shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, link));
        // Handling the link finishes the article screen, which returns the user to the word list.
        assertTrue(fragment.getActivity().isFinishing());

        // The word list reads the chosen group when it resumes, so it is paused and resumed before
        // the crumbs are checked.
        words.pause().resume();
        settle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.bread_crumbs_view).getVisibility());
        assertEquals("Tenses", ((TextView) root.findViewById(R.id.bread_crumbs_text)).getText().toString());
        // The group's first word is now at the top of the list.
        assertEquals("Present", word(list, 0));

        // Back is sent to the activity's onKeyDown as a key-down event, and it hides the crumbs as
        // INVISIBLE.
        words.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.bread_crumbs_view).getVisibility());
    }
}
