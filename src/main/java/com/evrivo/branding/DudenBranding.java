/*
 * Brand configuration that overrides BrandConfig hooks to shift "free until" dates back one day,
 * cache a theme chooser per current product, build and cache an HTML preview for font-size
 * settings, set action bar logos and icons, swap word and translation for some products, and
 * lazily create PreviewStyles as its text resources. Most behaviour depends on the name of
 * LaunchApplication.getCurrentProduct(), which is read again on each call; only getEngineHolder
 * remembers the product, in lastApp, to know when to rebuild.
 */
package com.evrivo.branding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.dictionary.TranslationActivity;
import com.torvibex.dictionary.TranslationMorphoActivity;
import com.torvibex.dictionary.WordsActivity;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.WordItem;

import java.util.Calendar;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.ThemeOption;

public final class DudenBranding extends BrandConfig {
    /**
     * Works on a clone so the caller's Calendar is not changed; adding -1 to DAY_OF_MONTH rolls
     * across month and year, so the 1st of January becomes the 31st of December of the previous
     * year.
     */
    private static Calendar previousDay(Calendar calendar) {
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal;
    }

    @Override
    public String getSoftwareName(Context context) {
        return "Softwareinfo";
    }

    public boolean usesDefaultSkin() {
        return false;
    }

    @Override
    public String getFreeUntilSpecial(Resources r, Calendar cal) {
        Calendar c = previousDay(cal);
        return r.getString(R.string.free_until_spec,
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.YEAR));
    }

    @Override
    public String[] getFreeUntilLines(Resources r, Calendar cal) {
        Calendar c = previousDay(cal);
        String daystr = r.getString(R.string.free_until,
                c.get(Calendar.DAY_OF_MONTH),
                r.getStringArray(R.array.month)[c.get(Calendar.MONTH)]);
        return new String[]{daystr};
    }

    @Override
    public ThemeChooser getEngineHolder() {
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        if (themeChooser == null || lastApp != dictionary) {
            lastApp = dictionary;
            int colorResId = dictionary == null ? R.color.action_bar_background : DictionaryUtils.getColorResId("duden_ab_" + dictionary.name);
            themeChooser = new DudenActionBarTheme(this, new ThemeOption[]{new ThemeOption("default")}, colorResId);
            themeChooser.refresh();
        }
        return themeChooser;
    }

    @Override
    public String renderTemplate(String functionName, int fontSize) {
        Resources res = LaunchApplication.getAppResources();
        if (htmlTemplate == null) {
            StringBuilder html = new StringBuilder();
            html.append("<html><head><style>");
            html.append("html{-webkit-text-size-adjust:none;}body,div{margin:0;padding:0;offset:0;outline:0;}body{font-size:");
            html.append(baseFontSizeValue()).append("px;}");
            html.append(TextResources.getRawText(TextKey.ARTICLE_SETTING_PREVIEW));
            html.append(TextResources.formatText(TextKey.ARTICLE_SETTING_PREVIEW));
            // On load and on each resize the script passes the content div's scroll height to the
            // JavaScript object named functionName.
            html.append("</style><script>window.onresize = function(e) { ");
            html.append(functionName).append(".onresize(document.getElementById('c').scrollHeight); };");
            html.append("window.onload = window.onresize;</script></head>");
            html.append("<body><div id='c'><h1 style='font-size:$fs%;color:");
            html.append(res.getString(R.string.colorH)).append(";'>");
            html.append(res.getString(R.string.settings_example_header)).append("</h1>");
            html.append("<p style='font-size:$fs%;color:").append(res.getString(R.string.colorP)).append(";'>");
            html.append(res.getString(R.string.settings_example_text)).append("</p>");
            html.append("</div></body></html>");
            htmlTemplate = html.toString();
        }
        return htmlTemplate.replaceAll("\\$fs", String.valueOf(fontSize));
    }

    public boolean hasCustomActionBar() {
        return true;
    }

    @Override
    public Drawable loadActionBarLogo(ActionBarActivity actionBarActivity) {
        // The logo gets a 6dp left inset converted to pixels by the display density, so at density
        // 2.0 that is 12 px.
        return new InsetDrawable(actionBarActivity.getResources().getDrawable(R.drawable.action_bar_logo), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, actionBarActivity.getResources().getDisplayMetrics()), 0, 0, 0);
    }

    @Override
    public boolean hasCustomIcon(ActionBarActivity actionBarActivity) {
        ActionBar bar = actionBarActivity.getSupportActionBar();
        bar.setLogo(loadActionBarLogo(actionBarActivity));
        if (!(actionBarActivity instanceof WordsActivity || actionBarActivity instanceof TranslationActivity || actionBarActivity instanceof ShareActivity)) {
            actionBarActivity.getSupportActionBar().setIcon(new InsetDrawable(actionBarActivity.getResources().getDrawable(R.drawable.transparent), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, actionBarActivity.getResources().getDisplayMetrics()), 0, 0, 0));
        } else {
            actionBarActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            actionBarActivity.getSupportActionBar().setIcon(loadActionBarLogo(actionBarActivity));
        }
        return true;
    }

    @Override
    public Boolean isStarred() {
        boolean isSpecialBuild = isSpecialBuild();
        return isSpecialBuild;
    }

    @Override
    protected Spannable appendPartOfSpeech(Context context, CharSequence text, String partOfSpeech) {
        // Adds the part of speech on a new line in the list color; StyleSpan(2) is
        // Typeface.ITALIC.
        return appendStyledSuffix(text, partOfSpeech, System.getProperty("line.separator"), new ForegroundColorSpan(context.getResources().getColor(R.color.part_of_speech_in_list)), new StyleSpan(2));
    }

    // The reversed dictionaries show the translation in place of the word and vice versa.
    @Override
    public void onWordOpened(WordItem item) {
        // Both the special build and the product named "8164" swap; the swap happens only when
        // word and translation are both non-null, otherwise the item stays as it is.
        if (isSpecialBuild() || "8164".equals(LaunchApplication.getCurrentProduct().name)) {
            String word = item.getWord();
            String translation = item.getTranslationText();
            if (word != null && translation != null) {
                item.setWord(translation);
                item.setTranslationText(word);
            }
        }
    }

    @Override
    public TextResources getTextResources() {
        // Created on first use and then shared by every later call.
        if (previewStyles == null) {
            previewStyles = new PreviewStyles();
        }
        return previewStyles;
    }

    public boolean isRegularWordList(DictionaryDescriptor dictionaryDescriptor, int wordListIndex) {
        // A list counts as regular when its index is in neither the hidden-info lists nor the
        // special lists; the index is boxed to match the collections' Integer elements.
        return (!dictionaryDescriptor.getHideInfoLists().contains(Integer.valueOf(wordListIndex))) && (!dictionaryDescriptor.getSpecialListIds().contains(Integer.valueOf(wordListIndex)));
    }

    public static boolean isSpecialBuild() {
        // Needs a current product; the check compares its name only.
        return "9105".equals(LaunchApplication.getCurrentProduct().name);
    }

    @Override
    public int extraStatus() {
        return 1;
    }

    @Override
    public int paperWidth() {
        return 105;
    }

    @Override
    public boolean showsTitle() {
        return isSpecialBuild();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public int soundIconScale() {
        return 20;
    }

    @Override
    public String highlightHex() {
        return "#ffd008";
    }

    @Override
    public int morphoIconRes() {
        // The drawable is found by name at runtime; getIdentifier returns 0 when no such resource
        // exists.
        return isSpecialBuild() ? LaunchApplication.getContext().getResources().getIdentifier("logo_duden_morphomagics", "drawable", LaunchApplication.getContext().getPackageName()) : super.morphoIconRes();
    }

    @Override
    public boolean showsToolbar() {
        return !isSpecialBuild();
    }

    @Override
    public void onMorphoAttached(TranslationMorphoActivity morphoActivity) {
        // In the special build the title is replaced by a logo view set to the right edge and the
        // full bar height, and the early return skips the base behaviour; other builds only run
        // the base method.
        if (isSpecialBuild()) {
            ActionBar actionBar = morphoActivity.getSupportActionBar();
            ImageView logoView = new ImageView(morphoActivity);
            logoView.setImageResource(LaunchApplication.getContext().getResources().getIdentifier("logo_duden_morphomagics", "drawable", LaunchApplication.getContext().getPackageName()));
            // Right gravity places the logo at the end of the bar.
            actionBar.setCustomView(logoView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            return;
        }
        super.onMorphoAttached(morphoActivity);
    }

    /**
     * Product whose color the cached themeChooser was built for.
     */
    private Dictionary2 lastApp;
    /**
     * Created lazily by getTextResources.
     */
    private TextResources previewStyles;
}
