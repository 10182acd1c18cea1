/*
 * TextView that replaces its typeface with one loaded from a font file in the app assets, picked
 * by the android:textStyle value in the layout XML. Every constructor calls super first and then
 * applyTypeface, so each new view loads the font file again. When the view is created in code,
 * attrs is null and the regular file is used.
 */
package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontForGames_Atlas extends TextView {

    public CustomFontForGames_Atlas(Context context) {
        super(context);
        applyTypeface(context, null);
    }

    public CustomFontForGames_Atlas(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public CustomFontForGames_Atlas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        Typeface tf;
        // Only exact BOLD or ITALIC pick another file. Any other value falls through to the
        // regular file, including bold|italic, whose value is 3.
        switch (attrs != null ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL) : Typeface.NORMAL)
        {
            case Typeface.BOLD:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/AtlasGroteskApp-Black.ttf");
                break;
            case Typeface.ITALIC:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/AtlasGroteskApp-Medium.ttf");
                break;
            default:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/AtlasGroteskApp-Regular.ttf");
                break;
        }

        setTypeface(tf);
    }
}
