/*
 * Runs the control pane. onCreateView builds a hide-all button above a WebView. onActivityCreated
 * finds the preview fragment, makes a HideBlocksWebClient the engine's translation view and
 * translates a sample word into it. When article text arrives, dictionaryListener adds a fresh
 * "hbs" bridge and shows the prepared article. onDestroy hands the engine back its earlier
 * translation view, but only while this pane's view is still installed. hideBlocks updates
 * storage, the control page and the preview together.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.translation.TranslationView;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.HiddenBlocks;
import tr.com.velriza.dictionaries.R;

/**
 * Control pane of the hide-blocks settings: the article shown last (or the first entry) with every
 * labelled block crossed out unless it is shown; a tap on a block toggles it, stores the setting
 * and mirrors it in the preview pane. The page talks back through the JS interface "hbs". The
 * button above the page hides every block (HideBlocksClickListener).
 */
public class SettingsHideBlocksControlFragment extends Fragment {
    /**
     * Told of the article text the engine built for a dictionary entry.
     */
    interface DictionaryListener {
        void onDictionaryChanged(String content);
    }

    /**
     * Kept from onAttach; onActivityCreated needs it for the application's engine controller.
     */
    ActionBarActivity activity;
    WebView webView;
    /**
     * Null when the preview frame holds no WebViewHost; hideBlocks then updates only the control
     * page.
     */
    WebViewHost previewHost;
    /**
     * Article text of the entry shown.
     */
    String dictionaryId;
    DictionaryListener dictionaryListener;
    private EngineController engine;
    private TranslationView previousView;
    private HideBlocksWebClient translationView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ActionBarActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout control = new LinearLayout(inflater.getContext());
        control.setOrientation(LinearLayout.VERTICAL);
        Button hideAll = new Button(inflater.getContext());
        hideAll.setText(R.string.settings_hide_blocks_all);
        hideAll.setOnClickListener(new HideBlocksClickListener(this));
        control.addView(hideAll);
        webView = new WebView(inflater.getContext());
        // Height 0 with weight 1 lets the page fill whatever height the button leaves.
        control.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return control;
    }

    /**
     * Hides every block that is shown now except those named in the ';'-separated list (null names
     * none): each is stored hidden, crossed out on the control page and hidden in the preview.
     */
    static void hideBlocks(SettingsHideBlocksControlFragment fragment, String keep) {
        HiddenBlocks blocks = HiddenBlocks.forProduct(LaunchApplication.getCurrentProduct());
        // Splitting on ';' can give empty names from leading, trailing or doubled separators; the
        // length check skips them.
        for (String name : blocks.getHiddenList().split(";")) {
            // Wrapping both sides in ';' matches whole names only; with keep "ab;cd", the name "b"
            // is not found in ";ab;cd;", so b is hidden, while "cd" is kept.
            if (name.length() > 0 && (keep == null || !(";" + keep + ";").contains(";" + name + ";"))) {
                blocks.setHidden(name, true);
                // JSONObject.quote turns the name into a quoted, escaped JavaScript string, so a
                // name with quotes stays one argument.
                fragment.webView.loadUrl("javascript:{hbs.lineAll(" + JSONObject.quote(name) + ", true);}");
                if (fragment.previewHost != null) {
                    fragment.previewHost.getWebView().loadUrl("javascript:{hbs.hideAll(" + JSONObject.quote(name) + ", true);}");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preview is looked up by its frame id in the same fragment manager that holds this
        // pane.
        Fragment preview = getFragmentManager().findFragmentById(R.id.translation_fragment);
        previewHost = preview instanceof WebViewHost ? (WebViewHost) preview : null;
        dictionaryListener = new DictionaryListener() {
            @Override
            public void onDictionaryChanged(String content) {
                // The bridge is registered before the article is loaded, so the new page can reach
                // "hbs".
                onArticleLoaded();
                showArticle(BrandConfig.getInstance().prepareArticle(content));
            }
        };

        engine = ((LaunchApplication) activity.getApplication()).getEngineController(activity);
        translationView = new HideBlocksWebClient(this, activity, engine, webView);
        translationView.setUpWebView();
        translationView.setSwitchListener(new HideBlocksInjector(this));

        // Kept so onDestroy can put it back; its current word also picks the sample article.
        previousView = engine.getTranslationView();
        WordItem sample = previousView != null ? previousView.getCurrentWord() : null;
        if (sample == null) {
            // With no earlier view or no word shown, the current dictionary builds an item to
            // serve as the sample.
            sample = engine.getCurrentDictionary().buildItemWithOptions(null, 0, false, true);
        }
        // The engine's translation view is swapped before translating; onDestroy reverses this
        // swap.
        engine.setTranslationView(translationView);
        engine.translateWord(sample, translationView);
    }

    @Override
    public void onDestroy() {
        // Restores only while this pane's view is still installed, so a view set by another screen
        // meanwhile is not replaced.
        if (engine != null && engine.getTranslationView() == translationView) {
            engine.setTranslationView(previousView);
        }
        super.onDestroy();
    }

    /**
     * A new bridge for every article: it keeps the page hidden until the control script ran.
     */
    final void onArticleLoaded() {
        webView.addJavascriptInterface(new HideBlocksControlBridge(this), "hbs");
    }

    /**
     * The page end runs HideBlocksInjector, which starts the control script.
     */
    final void showArticle(String html) {
        TranslationView.showTranslation(webView, html);
    }
}
