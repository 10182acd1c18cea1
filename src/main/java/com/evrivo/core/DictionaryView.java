/*
 * View bound to a Dictionary that can be reset and fed touch events.
 */
package com.evrivo.core;

import android.view.MotionEvent;

public interface DictionaryView {
    public Dictionary getDictionary();
    public void reset();
    public void handleMotionEvent(MotionEvent e);
}
