/*
 * Robolectric test for the mcc005 brand's theme, with the bought "ende" product open on the home
 * screen. The top padding view must have a ColorDrawable background equal to the brand's colour
 * resource for that product. The pixel near the top centre of a 720 by 1280 rendering must match
 * that colour too.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.R;

/**
 * Under brand "duden" (res/raw-mcc005/catalog), the one brand with a theme chooser: its
 * theme colours the home screen's bar in the colour of the open dictionary.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mcc005")
public class DudenThemeTest {

    @Test
    public void themeColoursTheBarOfTheOpenDictionary() throws Exception {
        DictionaryManager.addPurchased(null, DictionaryCatalog.getInstance().findProduct("ende"));
        WordsActivity home = Robolectric.buildActivity(WordsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        // Lets the launch finish its posted work before the bar colour is read.
        ShadowLooper.idleMainLooper();
        int colour = home.getResources().getColor(R.color.duden_ab_ende);
        View top = home.findViewById(R.id.translation_top_padding);
        assertEquals(colour, ((ColorDrawable) top.getBackground()).getColor());
        // the drawn bar
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        // The draw helper writes an image under target and returns a view, which is then drawn
        // again into the bitmap.
        tr.com.velriza.dictionaries.AppStartTest.draw(home, "target/duden.png").draw(new android.graphics.Canvas(shot));
        // Pixel (360, 20) is at the horizontal centre, 20 px from the top, inside the bar.
        // Comparing hex strings makes a failure show readable colour values.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(shot.getPixel(360, 20)));
    }
}
