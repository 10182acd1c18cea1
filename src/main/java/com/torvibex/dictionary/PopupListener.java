/*
 * Lets an adapter dismiss its popup and hand over an info popup.
 */
package com.torvibex.dictionary;

public interface PopupListener {
    public void dismiss();
    public void setInfoPopup(InfoPopupWindow popup);
}
