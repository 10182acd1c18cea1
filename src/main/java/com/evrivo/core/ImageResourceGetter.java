/*
 * Supplies drawables for Html image tags. Each src is URL-decoded and looked up in the map, which
 * holds a Pair of drawable resource id and color resource id. The image is layered over a
 * rectangle filled with that color, and both layers share one size: the configured size, or the
 * image's intrinsic size when that is negative.
 */
package com.evrivo.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

final class ImageResourceGetter implements Html.ImageGetter {
    final Map imageResources;
    final Context context;
    final int size;

    ImageResourceGetter(Map map, Context context1, int i) {
        imageResources = map;
        context = context1;
        size = i;
    }

    public final Drawable getDrawable(String s) {
        Drawable maindraw;
        ShapeDrawable coloredext;
        int pTime;
        int pHeight;
        String key;
        try {
            // The decoded text is the map key, e.g. "a%20b" looks up "a b".
            key = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        int imID = ((Integer) ((Pair) imageResources.get(key)).first).intValue();
        int colID = context.getResources().getColor(((Integer) ((Pair) imageResources.get(key)).second).intValue());
        maindraw = context.getResources().getDrawable(imID);
        pTime = size;
        pHeight = size;
        // A negative size uses intrinsic bounds: size -1 with a 24x16 image gives 24x16, while
        // size 32 gives 32x32.
        if (size < 0) {
            pTime = maindraw.getIntrinsicWidth();
            pHeight = maindraw.getIntrinsicHeight();
        }
        RectShape rectshape = new RectShape();
        rectshape.resize(pTime, pHeight);
        coloredext = new ShapeDrawable(rectshape);
        coloredext.getPaint().setColor(colID);
        // The color layer comes first, so LayerDrawable draws it beneath the image.
        Drawable[] layers = new Drawable[]{coloredext, maindraw};
        for (int i = 0; i < 2; i++) {
            layers[i].setBounds(0, 0, pTime, pHeight);
        }

        LayerDrawable layered = new LayerDrawable(layers);
        layered.setBounds(0, 0, pTime, pHeight);
        return layered;
    }
}
