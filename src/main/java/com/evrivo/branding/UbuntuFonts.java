/*
 * Declares eight faces of one sans-serif family, four weights (300, 400, 500, 700) each in normal
 * and italic, with their asset file names; PreviewStyles writes all eight as @font-face rules for
 * article-like bodies and sets the regular face on some text views.
 */
package com.evrivo.branding;

import tr.com.velriza.dictionaries.FontFace;

interface UbuntuFonts {
    FontFace ubuntuLight = new FontFace("Ubuntu", "sans-serif", "300", "normal", "Ubuntu-Light.ttf");
    FontFace ubuntuLightItalic = new FontFace("Ubuntu", "sans-serif", "300", "italic", "Ubuntu-LightItalic.ttf");
    FontFace ubuntuRegular = new FontFace("Ubuntu", "sans-serif", "400", "normal", "Ubuntu-Regular.ttf");
    FontFace ubuntuItalic = new FontFace("Ubuntu", "sans-serif", "400", "italic", "Ubuntu-Italic.ttf");
    FontFace ubuntuMedium = new FontFace("Ubuntu", "sans-serif", "500", "normal", "Ubuntu-Medium.ttf");
    FontFace ubuntuMediumItalic = new FontFace("Ubuntu", "sans-serif", "500", "italic", "Ubuntu-MediumItalic.ttf");
    FontFace ubuntuBold = new FontFace("Ubuntu", "sans-serif", "700", "normal", "Ubuntu-Bold.ttf");
    FontFace ubuntuBoldItalic = new FontFace("Ubuntu", "sans-serif", "700", "italic", "Ubuntu-BoldItalic.ttf");
}
