/*
 * Declares two sans-serif faces, regular and bold; PreviewStyles uses them for news items and
 * registers the regular one as the custom SERIF font.
 */
package com.evrivo.branding;

import tr.com.velriza.dictionaries.FontFace;

interface MontserratFonts {
    FontFace montserratRegular = new FontFace("Montserrat", "sans-serif", "400",
            "normal", "Montserrat-Regular.ttf");
    FontFace montserratBold = new FontFace("Montserrat", "sans-serif", "700",
            "normal", "Montserrat-Bold.ttf");
}
