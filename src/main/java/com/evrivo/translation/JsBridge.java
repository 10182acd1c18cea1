/*
 * Exposes Java methods to the page's script under the name the translation view registers, and
 * turns page actions back into view calls. Action calls arrive on the web view's script thread and
 * are posted to a handler on the activity's main looper. Queries, logging and the switch-block
 * callbacks run directly. The highlight color is converted once, in the constructor, into a CSS
 * rgba string. translateWord turns a clicked word into a dict: link and feeds it to the view's
 * handleUrl.
 */
package com.evrivo.translation;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Language;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.irr_verbs.IrregularVerbsActivity;

public final class JsBridge {
    TranslationView translation;
    private final String colorValue;
    private Handler handler;

    JsBridge(TranslationView translationView) {
        translation = translationView;
        // Bound to the activity's main looper, so posted runnables run on the UI thread, where
        // views and the activity are touched.
        handler = new Handler(translation.activity.getMainLooper());
        int colorId = AppUtils.getHighlightColor(translation.activity);
        // Splits the ARGB highlight int into CSS rgba: red, green and blue from bits 16, 8 and 0,
        // and alpha lowered by 40 then divided by 255. For example, 0xFF336699 gives
        // rgba(51,102,153,0.84313726).
        colorValue = "rgba(" + Integer.toString((colorId & 0xff0000) >>> 16)
                + "," + Integer.toString((colorId & 0xff00) >>> 8)
                + "," + Integer.toString(colorId & 0xff)
                + "," + Float.toString(((colorId >>> 24) - 40F) / 255F) + ")";
    }

    // Opens a dictionary link for the text without skipped characters; the style reference
    // holds the style index after its first character.
    static void translateWord(JsBridge bridge, String text, String styleRef) {
        // The style index is the reference without its first character, so "s3" selects style 3 of
        // the current dictionary; that style's language id, byte-reversed, becomes the lang value.
        String lang = String.valueOf(AppUtils.reverseBytes(((SldStyleInfo) bridge.translation.session.getCurrentDictionary()
                .getStyleInfoList().get(Integer.parseInt(styleRef.substring(1)))).getLanguage()));
        // Irregular-verbs screens always use the English language id instead.
        if (bridge.translation.activity instanceof IrregularVerbsActivity) {
            lang = String.valueOf(Language.English.id);
        }
        // Keeps only the characters that WordSeparators does not count as separators.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (!WordSeparators.isWordSeparator(text.charAt(i))) {
                buffer.append(text.charAt(i));
            }
        }
        // Builds dict:/<list index>?lang=<lang>#<word>. handleUrl reads the list index from the
        // path, lang from the query and the word from the fragment.
        bridge.translation.handleUrl("dict:/" + bridge.translation.session.getCurrentDictionary().getCurrentListIndex()
                + "?lang=" + lang + "#" + buffer);
    }

    @JavascriptInterface
    public final void buyApp() {
        handler.post(new ShowSettingsRunnable(this));
    }

    @JavascriptInterface
    public final String color() {
        return colorValue;
    }

    @JavascriptInterface
    public final boolean isSwitchControlAffectedByAppSettings(int thematic) {
        return BrandConfig.getInstance().isSwitchAffectedByAppSettings(thematic);
    }

    @JavascriptInterface
    public final void log(String text) {
        Log.e("shdd", "js: " + text);
    }

    @JavascriptInterface
    public final void morpho() {
        handler.post(new PauseRunnable(this));
    }

    @JavascriptInterface
    public final void onSwitchBlockInfoReceived(String jsonData) {
        try {
            translation.onSwitchBlockInfo(new JSONObject(jsonData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public final void onSwitchStateChanged() {
        translation.refresh();
    }

    @JavascriptInterface
    public final void pronounce() {
        handler.post(new ResumeRunnable(this));
    }

    @JavascriptInterface
    public final void scrollToFirstHighLight() {
        handler.post(new FinishRunnable(this));
    }

    @JavascriptInterface
    public final void showPopup(int x, int y) {
        handler.post(new ShowPopupRunnable(this, x, y));
    }

    @JavascriptInterface
    public final void translate(String word, String styleRef) {
        handler.post(new ShowFileRunnable(this, word, styleRef));
    }
}
