/*
 * Declares the four faces of one serif family as interface constants, each giving the family, a
 * generic fallback, a CSS weight, a style and an asset file name; PreviewStyles uses the regular
 * face for word-list text.
 */
package com.evrivo.branding;

import tr.com.velriza.dictionaries.FontFace;

interface DroidSerifFonts {
    FontFace serifRegular = new FontFace("Droid Serif", "serif", "400", "normal", "DroidSerif.ttf");
    FontFace serifItalic = new FontFace("Droid Serif", "serif", "400", "italic", "DroidSerif-Italic.ttf");
    FontFace serifBold = new FontFace("Droid Serif", "serif", "700", "normal", "DroidSerif-Bold.ttf");
    FontFace serifBoldItalic = new FontFace("Droid Serif", "serif", "700", "italic", "DroidSerif-BoldItalic.ttf");
}
