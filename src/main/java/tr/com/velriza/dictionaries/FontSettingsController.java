/*
 * Builds and drives the font size settings screen. It has a list text bar with a TextView preview,
 * an article font bar with a WebView preview and, when the brand allows rotation, a check box that
 * keeps the two bars in step. Both bars run from 0 to sizeSteps and map linearly onto the min and
 * max sizes from SettingsFontFragment. The listener classes read and write this controller's
 * package-private fields, so createView must run first. saveFontSizes later turns bar positions
 * back into sizes and stores only the ones that changed.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.translation.TranslationView;

final class FontSettingsController {

    TextView listPreview;
    WebView articlePreview;
    SeekBar listTextSeek;
    SeekBar articleFontSeek;
    /**
     * Stays null when the brand hides the match row, so code reading it tests for null first.
     */
    CheckBox matchFontCheck;
    SharedPreferences prefs;
    private LinearLayout listTextContainer;
    private LinearLayout listTextContainerAlt;
    private LinearLayout articleFontContainer;
    private View root;
    /**
     * Last loaded or saved size. saveFontSizes compares against it and skips writes when nothing
     * changed.
     */
    private float listTextSize;
    private int articleFontSize;

    /**
     * Shared by the initial load and every article bar change, so the preview always uses one
     * template.
     */
    static String buildArticleHtml(int size) {
        return BrandConfig.getInstance().renderTemplate("shdd", size);
    }

    public final View createView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        // Kept in a field because MatchFontCheckedListener writes the match choice through it.
        prefs = SettingsStore.getPreferences(context);
        root = inflater.inflate(R.layout.msettings_font_view, null);
        listTextContainerAlt = (LinearLayout)root.findViewById(R.id.listtextc);
        ScreenLayoutUtils.applyEdgeSpacers(listTextContainerAlt);
        listTextSeek = (SeekBar)root.findViewById(R.id.listtexts);
        // The max is set before the progress, so the restored position is not clipped to the bar's
        // earlier maximum.
        listTextSeek.setMax(SettingsFontFragment.sizeSteps);
        listTextSize = SettingsFontFragment.getListTextSize(prefs);
        // Inverse of the size mapping, rounded to the nearest step. For example, size 15 with min
        // 10, max 30 and 20 steps gives 5 / 20 * 20 = 5.
        listTextSeek.setProgress((int)Math.round(((double)listTextSize - SettingsFontFragment.minListTextSize) / (SettingsFontFragment.maxListTextSize - SettingsFontFragment.minListTextSize) * SettingsFontFragment.sizeSteps));
        // Attached after setProgress, so restoring the position does not fire the listener.
        listTextSeek.setOnSeekBarChangeListener(new ListTextSeekListener(this));
        listPreview = (TextView)root.findViewById(R.id.listtextv);
        listPreview.setTextSize(listTextSize);
        ClickEvent.applyTypeface(context, listPreview);
        articleFontContainer = (LinearLayout)root.findViewById(R.id.articlefontc);
        ScreenLayoutUtils.applyEdgeSpacers(articleFontContainer);
        articleFontSeek = (SeekBar)root.findViewById(R.id.articlefonts);
        articleFontSeek.setMax(SettingsFontFragment.sizeSteps);
        articleFontSize = SettingsFontFragment.getArticleFontSize(prefs);
        // Rounding here and rounding up in saveFontSizes let an unchanged bar map back to the
        // stored size. For example, with min 50, max 200 and 20 steps, size 73 gives round(3.07) =
        // 3, and 3 maps back to 73.
        articleFontSeek.setProgress((int)Math.round(((double)articleFontSize - SettingsFontFragment.minArticleFontSize) / (SettingsFontFragment.maxArticleFontSize - SettingsFontFragment.minArticleFontSize) * SettingsFontFragment.sizeSteps));
        articleFontSeek.setOnSeekBarChangeListener(new ArticleTextSeekListener(this));
        articlePreview = (WebView)root.findViewById(R.id.articlefontw);
        // Needed so the preview page can report its height through the bridge below.
        articlePreview.getSettings().setJavaScriptEnabled(true);
        TranslationView.applyFontScale(context, articlePreview);
        TranslationView.setMinimumFont(articlePreview);
        // Registered under the name shdd before the page loads, so the page can call onresize on
        // it.
        articlePreview.addJavascriptInterface(new ArticleResizeBridge(this, context), "shdd");
        articlePreview.loadDataWithBaseURL("shdd:/translation", buildArticleHtml(articleFontSize), "text/html", null, null);
        listTextContainer = (LinearLayout)root.findViewById(R.id.fontmatchc);
        if (BrandConfig.getInstance().allowsRotation()) {
            ScreenLayoutUtils.applyEdgeSpacers(listTextContainer);
            listTextContainer.setOnClickListener(new MatchFontClickListener(this));
            matchFontCheck = (CheckBox)listTextContainer.findViewById(R.id.fontmatch);
            matchFontCheck.setOnCheckedChangeListener(new MatchFontCheckedListener(this));
            // When nothing is stored, the box starts checked only if both bars have the same max
            // and position. The listener is attached first, so this call also commits the choice
            // and, if checked, moves the article bar to the list bar.
            matchFontCheck.setChecked(prefs.getBoolean("key_match_font", listTextSeek.getMax() == articleFontSeek.getMax() && listTextSeek.getProgress() == articleFontSeek.getProgress()));
        } else
            root.findViewById(R.id.fontmatchp).setVisibility(View.GONE);
        return root;
    }

    public final void saveFontSizes() {
        // Float form of the list mapping without rounding. For example, a range of 12 over 20
        // steps gives 0.6 per step.
        float f = (SettingsFontFragment.maxListTextSize - SettingsFontFragment.minListTextSize) / SettingsFontFragment.sizeSteps * listTextSeek.getProgress() + SettingsFontFragment.minListTextSize;
        // Exact float comparison. An unchanged bar recomputes the same value, so no write happens.
        if (listTextSize != f) {
            listTextSize = f;
            prefs.edit().putFloat("list_text_size", f).apply();
            SettingsStore.setFontScale(f);
            SettingsFontActivity.onListTextSizeChanged();
        }
        // Rounds up to a whole percent: with min 40, max 240, 20 steps and progress 6, 10.0 * 6 = 60
        // gives 100.
        int i = (int)Math.ceil(((double)SettingsFontFragment.maxArticleFontSize - SettingsFontFragment.minArticleFontSize) / SettingsFontFragment.sizeSteps * articleFontSeek.getProgress()) + SettingsFontFragment.minArticleFontSize;
        if (i != articleFontSize) {
            articleFontSize = i;
            prefs.edit().putInt("font_size", i).apply();
            SettingsStore.setFontSize(i);
            // Refreshes the article view now on screen, if there is one, so it picks up the new
            // size.
            if (LaunchApplication.getInstance().getEngineController().getTranslationView() != null)
                LaunchApplication.getInstance().getEngineController().getTranslationView().refresh();
            SettingsFontActivity.onArticleFontSizeChanged();
        }
    }

    public final void releaseViews() {
        ScreenLayoutUtils.applyEdgeSpacers(listTextContainer);
        ScreenLayoutUtils.applyEdgeSpacers(listTextContainerAlt);
        ScreenLayoutUtils.applyEdgeSpacers(articleFontContainer);
    }
}
