/*
 * Base for views that show a translation in a WebView. setupWebView enables JavaScript, exposes a
 * JsBridge2 under the name Android and installs the web view client. handleUrl is the routing
 * point that TranslateRunnable feeds: it releases the engine's translator for any scheme other
 * than table, and for a dict: URL it opens a translation of the fragment text when that text or
 * its language differs from the current word. currentWord must be set before a dict: URL arrives,
 * since handleUrl reads it.
 */
package com.evrivo.translation;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;

import java.net.URLDecoder;

public abstract class TranslationFragment {
    public final ActionBarActivity activity;
    /** Hosted web view. */
    protected WebView webView;
    WordItem currentWord;
    WordHistory pageState;
    EngineController wordCore;
    TranslationListener listener;
    public final boolean ready;

    public TranslationFragment(ActionBarActivity activity, EngineController engineController, WebView webView) {
        this.activity = activity;
        wordCore = engineController;
        this.webView = webView;
        ready = false;
        pageState = new WordHistory();
    }

    public final void setCurrentWord(WordItem item) {
        currentWord = item;
    }

    public final boolean handleUrl(final String source) {
        Uri parse = Uri.parse(source);
        String scheme = parse.getScheme();
        if (!scheme.equals("table")) {
            if (wordCore.getTranslator() != null)
                wordCore.getTranslator().release();
        }
        if (scheme.equals("dict")) {
            String dictionaryName = parse.getQueryParameter("lang");
            // The fragment carries the URL-encoded word; e.g. dict:/5?lang=7#big%20dog yields word
            // big dog and language id 7.
            String word = URLDecoder.decode(parse.getFragment());
            // No new translation when both the trimmed word and the language id match the current
            // word; either difference starts one, and true is returned for every dict: URL
            // regardless.
            if (!TextUtils.isEmpty(word) && (!word.trim().equals(currentWord.getWord().trim()) || currentWord.getSource().getFrom().id != Integer.parseInt(dictionaryName))) {
                WordItem item = LaunchApplication.getInstance().getEngineController().getCurrentDictionary().buildItemByText(word, -1, true);
                AppUtils.startTranslationItem(activity, item);
            }
            return true;
        }
        return false;
    }

    public abstract void onSwitchStateChanged();

    public final void setupWebView() {
        webView.getSettings().setLightTouchEnabled(true);
        WebSettings setting = webView.getSettings();
        // Cache mode 0 is WebSettings.LOAD_DEFAULT.
        setting.setCacheMode(0);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setJavaScriptEnabled(true);
        // Reachable from page scripts as window.Android; the bridge keeps this fragment to reach
        // wordCore and handleUrl.
        webView.addJavascriptInterface(new JsBridge2(TranslationFragment.this, activity), "Android");
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(true);
        webView.setWebViewClient(new TranslationWebViewClient(this));
    }

    public final WordItem getCurrentWord() {
        return currentWord;
    }
}
