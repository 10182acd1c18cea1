/*
 * TextView that swaps in a font loaded from the app assets, choosing the file by the
 * android:textStyle attribute given in XML. Each of the three constructors runs the superclass
 * constructor before applyTypeface, and every construction loads a fresh Typeface from its asset.
 */
package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomFontForGames_Lyon extends TextView {

    public CustomFontForGames_Lyon(Context context) {
        super(context);
        applyTypeface(context, null);
    }

    public CustomFontForGames_Lyon(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public CustomFontForGames_Lyon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        Typeface tf;
        // A null attrs, which the code-only constructor passes, is read as NORMAL. Bold plus
        // italic (3) matches neither case and gets the regular file.
        switch (attrs != null ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL) : Typeface.NORMAL)
        {
            case Typeface.BOLD:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/LyonTextApp-Semibold.ttf");
                break;
            case Typeface.ITALIC:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/LyonTextApp-RegularItalic.ttf");
                break;
            default:
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/LyonTextApp-Regular.ttf");
                break;
        }

        setTypeface(tf);
    }


}
