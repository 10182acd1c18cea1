/*
 * Styles text by key: format returns CSS declarations, getRaw returns @font-face rules for eight
 * sans-serif faces, fillView sets typefaces on TextViews, and has reports the keys this class
 * handles. DudenBranding places the raw and formatted text for the preview key inside one style
 * block, and init registers the custom SERIF font with FontManager.
 */
package com.evrivo.branding;

import android.content.Context;
import android.widget.TextView;

import com.torvibex.dictionary.FontManager;
import com.evrivo.translation.SldStyleInfo;

import java.util.Arrays;
import java.util.HashSet;

import tr.com.velriza.dictionaries.FontFace;
import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;

final class PreviewStyles extends TextResources {
    PreviewStyles() {
        // These keys make has() true; any key missing from this list is reported as not handled.
        bodyStyles.addAll(Arrays.asList(new TextKey[]{
                TextKey.ABOUT_BODY, TextKey.ARTICLE_SETTING_PREVIEW, TextKey.FLASHCARDS_FRONT_BODY, TextKey.NEWS_ITEM, TextKey.NEWS_BODY,
                TextKey.ARTICLE_BODY, TextKey.ARTICLE_STYLE_INFO, TextKey.RESTORE_PURCHASES_FAQ_BODY, TextKey.SEARCH_AND_INPUT_DESCRIPTION,
                TextKey.PRODUCT_DESCRIPTION, TextKey.MANAGE_HOWTO, TextKey.WORDS_INPUT, TextKey.WORD_ITEM, TextKey.NO_MATCH
        }));
    }

    @Override
    public final String format(TextKey key, Object... args) {
        // Body keys get a font-family rule; the style-info key builds declarations from the
        // SldStyleInfo in args[0], e.g. weight "bold" and italic give
        // "font-weight:bold;font-style:italic;", while weight "normal" and not italic give "".
        // Every other key yields "".
        String userStyles = "";
        if (key.isOneOf(TextKey.ARTICLE_BODY, TextKey.ABOUT_BODY, TextKey.ARTICLE_SETTING_PREVIEW, TextKey.FLASHCARDS_FRONT_BODY, TextKey.NEWS_BODY)) {
            userStyles = "body{font-family:'Ubuntu',sans-serif;}";
        } else if (key.isOneOf(TextKey.ARTICLE_STYLE_INFO)) {
            SldStyleInfo args0 = (SldStyleInfo) args[0];
            userStyles = ("normal".equals(args0.getFontWeight()) ?
                    userStyles : userStyles + "font-weight:" + args0.getFontWeight() + ';') + (args0.isItalic() ? "font-style:italic;" : userStyles);
        }
        return userStyles;
    }

    @Override
    public final void init(Context context) {
        FontManager.setCustomFont(context, "SERIF", MontserratFonts.montserratRegular.fileName);
    }

    @Override
    public final void fillView(TextKey key, TextView view, Object... args) {
        if (key.isOneOf(key, TextKey.RESTORE_PURCHASES_FAQ_BODY, TextKey.SEARCH_AND_INPUT_DESCRIPTION, TextKey.PRODUCT_DESCRIPTION, TextKey.MANAGE_HOWTO)) {
            view.setTypeface(UbuntuFonts.ubuntuRegular.typeface());
        }
        if (key.isOneOf(TextKey.WORDS_INPUT, TextKey.WORD_ITEM, TextKey.NO_MATCH)) {
            view.setTypeface(DroidSerifFonts.serifRegular.typeface());
        }
        if (key.isOneOf(TextKey.NEWS_ITEM)) {
            // NEWS_ITEM needs a Boolean in args[0]: true selects the regular face, false the bold
            // one.
            view.setTypeface((((Boolean) args[0]).booleanValue() ? MontserratFonts.montserratRegular :
                    MontserratFonts.montserratBold).typeface());
        }
    }

    @Override
    public final boolean has(TextKey key) {
        return bodyStyles.contains(key);
    }

    @Override
    public final String getRaw(TextKey key) {
        String res = "";
        if (key.isOneOf(TextKey.ARTICLE_BODY, TextKey.ABOUT_BODY, TextKey.ARTICLE_SETTING_PREVIEW, TextKey.FLASHCARDS_FRONT_BODY, TextKey.NEWS_BODY)) {
            // Each face becomes one rule pointing into the app's asset fonts folder, omitting
            // weight or style when null; the trailing newline is added only when rules were
            // written.
            FontFace fonts[] = {UbuntuFonts.ubuntuLight, UbuntuFonts.ubuntuLightItalic, UbuntuFonts.ubuntuRegular, UbuntuFonts.ubuntuItalic, UbuntuFonts.ubuntuMedium, UbuntuFonts.ubuntuMediumItalic, UbuntuFonts.ubuntuBold, UbuntuFonts.ubuntuBoldItalic};
            for (FontFace fontFace : fonts) {
                res += "\n@font-face{font-family:'" + fontFace.family + "';" + (fontFace.weight == null ?
                        "" : "font-weight:" + fontFace.weight + ';') + (fontFace.style == null ?
                        "" : "font-style:" + fontFace.style + ';') + "src:url('file:///android_asset/fonts/" + fontFace.fileName + "');}";
            }
            res += '\n';
        }
        return res;
    }

    /**
     * Holds the TextKey values registered in the constructor.
     */
    private final HashSet bodyStyles = new HashSet();
}
