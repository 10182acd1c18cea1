/*
 * Receives open, close and reset notifications; the translation web view client calls onOpen and
 * onClose.
 */
package com.evrivo.translation;

public interface TranslationListener {
    void onClose();
    void onOpen();
    void onReset();
}
