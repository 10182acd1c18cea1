// Stand-in for the interface of the native handwriting engine (com.input.PenNative), which cannot
// be had here: what the recognizer asks of the app that hosts its panel.
package com.input.PenNative;

import android.view.MotionEvent;

public interface IPenreaderInput {

    void callPenReaderSettings();

    void dispatchTouchEvent(MotionEvent event);

    String getLanguageIsoCode();

    PenReaderDictData getPenReaderDictData();

    int hasWord(String word);

    int hasWordsStartingWith(String prefix, boolean wholeWord);

    void informListBegsEnd();

    void informPenReaderTranslateDirectionChanged();
}
