/*
 * Holds one article text style as integer codes and renders it as a CSS declaration block in
 * toString. toString writes colour and background first. It then writes either a text-resource
 * template or weight, italic and font family, followed by font size via resolveSize, line height
 * by a parallel inline computation, vertical alignment from level, and underline or
 * strike-through. parseSize and formatSize expose the size resolution and its printing to other
 * code as a (value, unit) Pair. A size given as a string is parsed with SIZE_PATTERN; otherwise an
 * integer picks a preset or is itself the value.
 */
package com.evrivo.translation;

import android.os.Build;
import android.util.Pair;

import com.torvibex.dictionary.FontInfo;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.SettingsStore;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;

public class SldStyleInfo {
    /**
     * Codes counted as bold by isBold: code 1 and the numeric weights 600 to 900; code 2, printed
     * as bolder, is not included.
     */
    private static final Set BOLD_WEIGHTS = new HashSet<Integer>(Arrays.asList(new Integer[]{
        Integer.valueOf(1),
            Integer.valueOf(600),
            Integer.valueOf(700),
            Integer.valueOf(800),
            Integer.valueOf(900)
    }));
    /**
     * Line-height percents chosen by index, with index 1 taking 110, index 0 taking 150 and index
     * 2 taking 200.
     */
    private static float LINE_HEIGHT_BASES[];
    /**
     * Font-size factors chosen the same way: index 1 gives 0.75, index 0 gives 1.0 and index 2
     * gives 1.3.
     */
    private static float FONT_SIZE_SCALES[] = {0.75F, 1.0F, 1.3F};
    private static Pattern SIZE_PATTERN;
    private static DecimalFormat SIZE_FORMAT;
    private int language;
    private int bold;
    private int italic;
    private int fontFamily;
    private int fontName;
    private int underline;
    private int strikethrough;
    private int level;
    /**
     * Used by resolveSize only when textSizeStr is null, either as a preset index or as a point
     * value.
     */
    private int textSizeInt;
    private String textSizeStr;
    private int lineHeightInt;
    private String lineHeightStr;
    private int color;
    private int colorAlpha;
    private int backgroundColor;
    private int backgroundColorAlpha;
    private int styleUsage;
    private int styleMetaType;
    private boolean visible;

    public static Pair parseSize(String s, int i, boolean flag) {
        return resolveSize(s, i, flag);
    }

    public static String formatSize(Pair pair) {
        // At most two decimals, with a dot whatever the default locale; e.g. (12.5, "pt") prints
        // 12.5pt and (1.0, "%") prints 1%.
        return SIZE_FORMAT.format(pair.first) + (String) pair.second;
    }

    static 
    {
        LINE_HEIGHT_BASES = (new float[]{
            110F, 150F, 200F
        });
        // A number with an optional decimal part followed by letters, whitespace allowed around;
        // matches "12px" or " 1.5 em " but not "12" or "50%", since % is not a letter.
        SIZE_PATTERN = Pattern.compile("\\s*(\\d*\\.?\\d+)\\s*([a-zA-Z]+)\\s*");
        SIZE_FORMAT = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
    }

    /** Returns the size and its CSS unit, or null when the size cannot be resolved. */
    private static Pair resolveSize(String s, int i, boolean flag) {
        float f = Float.NaN;
        // With flag true the scale stays NaN, so the branding default size multiplies the value
        // further down; with false the multiplier is 1.
        float scale = flag ? Float.NaN : 1.0F;
        float af[] = FONT_SIZE_SCALES;
        String unit;
        if(s != null) {
            Matcher matcher = SIZE_PATTERN.matcher(s);
            if(matcher.matches()) {
                f = Float.parseFloat(matcher.group(1));
                unit = matcher.group(2);
            } else {
                f = Float.NaN;
                unit = "";
            }
        } else {
            // Negative indices are treated as 0, the default preset.
            if(i < 0)
                i = 0;
            if(i == 1)
                f = af[0];
            else if(i == 0)
                f = af[1];
            else if(i == 2)
                f = af[2];
            if(!Float.isNaN(f)) {
                // A preset becomes a percent of the user's font size setting, replacing the scale
                // chosen from the flag; e.g. index 1 gives 0.75 times that setting, in %.
                scale = SettingsStore.getFontSize();
                unit = "%";
            } else {
                // An index outside 0..2 is taken as a point size itself; e.g. 14 with flag false
                // gives (14.0, "pt").
                f = i;
                unit = "pt";
            }
        }
        // Only an unmatched string arrives here as NaN, because both the preset and the
        // point-value paths assign f.
        if(Float.isNaN(f))
            return null;
        f = (Float.isNaN(scale) ? AppUtils.getDefaultBrandingSize() : scale) * f;
        // Positive pixel sizes below 1 are raised to 1, e.g. 0.4px becomes 1px; zero and negative
        // values are left as they are.
        if("px".equals(unit) && f < 1.0F && f > 0.0F)
            f = 1.0F;
        return new Pair(Float.valueOf(f), unit);
    }

    public SldStyleInfo()
    {
    }

    public final int getLanguage()
    {
        return language;
    }

    public final boolean isBold() {
        final Integer x = bold;
        // Boxed so the lookup in the Integer set matches by value.
        return BOLD_WEIGHTS.contains(x);
    }

    public final String getFontWeight() {
        switch(bold) {
            case 0: // '\0'
                return "normal";

            case 2: // '\002'
                return "bolder";

            case 3: // '\003'
                return "lighter";

            case 1: // '\001'
                return "bold";

            default:
                // Any other code passes through only as a numeric weight from 100 to 900 in steps
                // of 100; e.g. 650 gives normal.
                if(bold >= 100 && bold <= 900 && bold % 100 == 0)
                    return String.valueOf(bold);
                else
                    return "normal";
        }
    }

    public final boolean isItalic() {
        return italic == 1;
    }

    public final boolean isUnderline() {
        return underline == 1;
    }

    public final int getLevel() {
        return level;
    }

    public final int getTextSizeInt()
    {
        return textSizeInt;
    }

    public final int getColor()
    {
        return color;
    }

    public final int getColorArgb() {
        // ORs alpha into bits 24 to 31; e.g. color 0x336699 with alpha 0x80 gives 0x80336699.
        return color | colorAlpha << 24;
    }

    @Override
    public String toString() {
        float f = Float.NaN;
        StringBuilder stringbuilder;
        StringBuilder stringbuilder1;
        Pair pair;
        String background;
        stringbuilder = new StringBuilder();
        // Upper-case hex padded to six digits, e.g. 0x0000FF prints #0000FF.
        stringbuilder.append("{\n\tcolor :#").append(String.format("%06X", new Object[] {
            Integer.valueOf(color)
        })).append(";\n");
        stringbuilder1 = stringbuilder.append("\tbackground-color : ");
        // -1 marks a transparent background; any other value becomes rgba, with the separate alpha
        // field scaled to a fraction, e.g. alpha 128 gives 0.5019608.
        if(backgroundColor == -1)
            background = "transparent";
        else
            background = String.format(" rgba(%d, %d, %d, %s)", new Object[] {
                Integer.valueOf(backgroundColor >> 16 & 0xff), Integer.valueOf(backgroundColor >> 8 & 0xff), Integer.valueOf(backgroundColor & 0xff), String.valueOf(backgroundColorAlpha / 255F)
            });
        stringbuilder1.append(background).append(";\n");
        // When the text resources define this template, it replaces the weight, italic and
        // font-family lines and is formatted with this object as its argument.
        if(TextResources.hasText(TextKey.ARTICLE_STYLE_INFO))
            stringbuilder.append("\t" + TextResources.formatText(TextKey.ARTICLE_STYLE_INFO, new Object[] {
                this
            }));
        else {
            stringbuilder.append("\tfont-weight:" + getFontWeight() + ";\n");
            boolean italicFont = false;
            if(isItalic()) {
                stringbuilder.append("\tfont-style: italic;\n");
                italicFont = true;
            }
            int fontIndex = fontName;
            int fontId;
            // fontName indexes the font-name table, and an index past its end falls back to font
            // id 0.
            if(fontIndex < UpdateType.getFontNames().length)
                fontId = UpdateType.getFontNames()[fontIndex];
            else
                fontId = 0;
            FontInfo font = BrandConfig.getInstance().getSourceFont(fontId, italicFont, isBold(), true);
            if(font != null) {
                // Puts the family name in place of the ttf placeholder inside the quotes; e.g.
                // family Serif yields font-family: "Serif";.
                String s = "\tfont-family: \"ttf\";\n".replace("ttf", font.family);
                stringbuilder.append(s);
            }
        }
        // Flag true, so string sizes and non-preset point sizes are multiplied by the branding
        // default size.
        pair = resolveSize(textSizeStr, textSizeInt, true);
        if(pair != null)
            stringbuilder.append("\tfont-size: ").append(formatSize(pair)).append(";\n");
        // Line height: percent values stay as they are, other units are scaled by the font size setting
        String lineHeight = lineHeightStr;
        int lineHeightIndex = lineHeightInt;
        float bases[] = LINE_HEIGHT_BASES;
        String unit = "";
        float value;
        if(lineHeight != null) {
            Matcher matcher = SIZE_PATTERN.matcher(lineHeight);
            if(matcher.matches()) {
                value = Float.parseFloat(matcher.group(1));
                unit = matcher.group(2);
            } else
                value = Float.NaN;
        } else {
            if(lineHeightIndex < 0)
                lineHeightIndex = 0;
            // Same index scheme as font size; indices outside 0..2 are taken as a pixel count.
            if(lineHeightIndex == 1)
                value = bases[0];
            else if(lineHeightIndex == 0)
                value = bases[1];
            else if(lineHeightIndex == 2)
                value = bases[2];
            else
                value = Float.NaN;
            if(!Float.isNaN(value)) {
                // f = 1 marks a preset so its percent is kept as is; on the string and pixel paths
                // f stays NaN and the font size setting becomes the scale.
                f = 1.0F;
                unit = "%";
            } else {
                value = lineHeightIndex;
                unit = "px";
            }
        }
        if(!Float.isNaN(value)) {
            float scale = Float.isNaN(f) ? SettingsStore.getFontSize() : f;
            // Percent values are never scaled, even when they come from a string; e.g. index 0
            // gives 150%, while index 20 with a font size setting of 1.5 gives 30px.
            float size = !"%".equals(unit) ? value * scale : value;
            pair = new Pair(Float.valueOf(size), unit);
        } else
            pair = null;
        if(pair != null)
            stringbuilder.append("\tline-height: ").append(formatSize(pair)).append(";\n");
        // Levels 0 and 1 write baseline and sub, level 2 appends the brand's superscript CSS text
        // verbatim, and any other level adds nothing.
        switch(level) {
            case 0:
                stringbuilder.append("\tvertical-align: baseline;\n");
                break;
            case 1:
                stringbuilder.append("\tvertical-align: sub;\n");
                break;
            case 2:
                stringbuilder.append(BrandConfig.getInstance().superscriptStyle());
                break;
            default:
                break;
        }
        // Strike-through takes precedence, so underline is written only when strikethrough is not
        // 1.
        if(strikethrough == 1)
            stringbuilder.append("\ttext-decoration:line-through;\n");
        else if(isUnderline()) {
            // From API level 19 the text-decoration property is used; below that a thin solid
            // bottom border is drawn instead.
            if(Build.VERSION.SDK_INT >= 19)
                stringbuilder.append("\ttext-decoration:underline;\n");
            else
                stringbuilder.append("\tborder-bottom:thin solid;\n");
        }
        return stringbuilder.append("}\n").toString();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundColorAlpha(int backgroundColorAlpha) {
        this.backgroundColorAlpha = backgroundColorAlpha;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorAlpha(int colorAlpha) {
        this.colorAlpha = colorAlpha;
    }

    public void setFontFamely(int fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontName(int fontName) {
        this.fontName = fontName;
    }

    public void setItalic(int anItalic) {
        this.italic = anItalic;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLineHeightInt(int lineHeightInt) {
        this.lineHeightInt = lineHeightInt;
    }

    public void setLineHeightStr(String lineHeightStr) {
        this.lineHeightStr = lineHeightStr;
    }

    public void setStrikethrough(int strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setStyleMetaType(int styleMetaType) {
        this.styleMetaType = styleMetaType;
    }

    public void setStyleUsage(int styleUsage) {
        this.styleUsage = styleUsage;
    }

    public void setTextSizeInt(int textSizeInt) {
        this.textSizeInt = textSizeInt;
    }

    public void setTextSizeStr(String textSizeStr) {
        this.textSizeStr = textSizeStr;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
