package com.evrivo.widget;

/**
 * Told by SimpleEditText when its text or its size changed.
 */
public interface EditTextListener {
    void onChanged();
}
