/*
 * Builds the about screen: after making sure a dictionary engine is loaded, it fills an HTML
 * template with the current dictionary's word count, product names, build key, per-language info
 * and a version string, then renders it in a JavaScript-enabled web view inside the drawer layout.
 * The active dictionary's list selection comes from stored settings, and its translation direction
 * is flipped and restored to collect info for a paired second language. Spacer weights are
 * recomputed on creation and on every configuration change.
 */
package com.torvibex.dictionary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvibex.ChildDrawerActivity;
import com.torvibex.NodeType;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.core.SettingsStore;
import com.evrivo.errors.DictionaryInfo;
import com.evrivo.lookup.DictionaryLookup;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.AboutFragment;
import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

public class AboutActivity extends ChildDrawerActivity implements DrawerHost {
    private WebView webView;
    private EngineController engineController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.engineController = ((LaunchApplication) getApplication()).getEngineController(this);
        // If the engine is not ready and cannot be loaded, no layout is built and webView stays
        // null.
        if (!this.engineController.isEngineReady() && this.engineController.ensureEngine(false) != LoadResult.SUCCESS) {
            // No dictionary available: open the start screen unless started from a parent screen.
            if (!isChildMode()) {
                Navigator.restoreLastState(this);
            } else {
                finish();
            }
            return;
        }
        // creating drawer layout
        View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        // The about content goes into the drawer's content frame so the shared drawer wraps it.
        getLayoutInflater().inflate(R.layout.about_activity, (ViewGroup) contentView.findViewById(R.id.content_frame), true);
        setContentView(contentView);
        ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
        webView = (WebView) findViewById(R.id.translate_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AboutWebViewClient(this));
        AppUtils.addJsInterface(this, webView);
        String baseTemplate;
        String productTemplateString;
        Dictionary activeDict = engineController.getCurrentDictionary();
        int listIndex = SettingsStore.getActiveListIndex();
        // A negative stored index leaves the dictionary's current list selection unchanged.
        if (listIndex >= 0)
            activeDict.selectList(listIndex);
        baseTemplate = DictionaryCatalog.getInstance().getProductLabel(LaunchApplication.getCurrentProduct());
        // Falls back to the catalog's container template when the product has no label of its own.
        if (baseTemplate == null)
            baseTemplate = DictionaryCatalog.getInstance().getContainer();
        productTemplateString = LaunchApplication.getCurrentProduct().getNamesJoined(" ");
        // Placeholders are replaced with regex replaceAll, so the ${...} patterns are escaped; the
        // word count is taken for whichever list is now current.
        String template = AboutFragment.localizeTemplate(this, baseTemplate)
                .replaceAll("\\$\\{word_number\\}", String.valueOf(activeDict.getTotalWordCount(activeDict.getCurrentListIndex())))
                .replaceAll("\\$\\{product_name\\}", Html.fromHtml(productTemplateString).toString())
                .replaceAll("\\$\\{base_version\\}", String.valueOf(activeDict.buildKey()));

        ArrayList<String> toShow = new ArrayList<>();
        toShow.add(infoLine(activeDict.getListenerForCurrentLanguage()));
        if (BrandConfig.getInstance().showsToolbar())
            toShow.add(infoLine(activeDict.getSessionLanguage()));
        // get info for 2nd language
        if (activeDict.hasPairedDictionary()) {
            activeDict.switchCurrentDirection();
            // Inserted at index 1 so the second language's entry follows the first language's
            // listener entry; with the toolbar shown the final order is first listener, second
            // listener, first session language, second session language.
            toShow.add(1, infoLine(activeDict.getListenerForCurrentLanguage()));
            if (BrandConfig.getInstance().showsToolbar())
                toShow.add(infoLine(activeDict.getSessionLanguage()));
            // Switching a second time restores the original direction so the dictionary is left as
            // it was before the info was collected.
            activeDict.switchCurrentDirection();
        }

        StringBuilder sb = new StringBuilder();
        for (String i : toShow)
            sb.append(i);
        // The joined info is passed through replaceApostrophe before insertion, as is the brand
        // string read from engine settings for the current locale.
        template = template.replaceAll("\\$\\{dict_info\\}", DictionaryUtils.replaceApostrophe(sb.toString()))
                .replaceAll("\\$\\{product_report_subject\\}", AppUtils.buildVersionString(this, LaunchApplication.getCurrentProduct()))
                .replaceAll("\\$\\{provided_base_brand\\}", DictionaryUtils.replaceApostrophe(activeDict.getEngineSettings().getStringAt(AppUtils.getLocaleId(), 12)));

        webView.loadDataWithBaseURL("about:///",
                AboutFragment.buildTemplate(this, template),
                "text/html", "UTF-8", null);
        ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
        onChildDrawerSetup(contentView);
        applyActionBarTheme();
    }

    @Override
    protected final void applyActionBarTheme() {
        super.applyActionBarTheme();
        // The background is applied only when an engine holder exists and the web view has been
        // created, which it is not if onCreate stopped before building the layout.
        if (BrandConfig.getInstance().getEngineHolder() != null && webView != null)
            BrandConfig.getInstance().getEngineHolder().applyBackground(true, webView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies spacer weights because dimension resources are resolved against the new
        // configuration.
        ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public final AnalyticsEvent currentType() {
        return AnalyticsEvent.INFO_SOFTWARE;
    }

    @Override
    public final NodeType getAppMode() {
        return NodeType.PRODUCT;
    }

    /**
     * Both overloads turn one info object into an HTML fragment followed by two line breaks,
     * returning an empty string for null so a missing language adds nothing.
     */
    private static String infoLine(final DictionaryInfo info) {
        return info == null ? "" : BrandConfig.getInstance().getAboutText(info) + "<br/><br/>";
    }

    private static String infoLine(final DictionaryLookup items) {
        return items == null ? "" : BrandConfig.getInstance().formatInfo(items) + "<br/><br/>";
    }
}
