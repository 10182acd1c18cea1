/*
 * PopupListener that closes its TramPopupWindow and records the latest info popup on it, so
 * dismissAll can close both.
 */
package com.torvibex.dictionary;

final class TramPopupController implements PopupListener {
    final TramPopupWindow popup;

    TramPopupController(TramPopupWindow popup) {
        this.popup = popup;
    }

    public final void dismiss() {
        popup.dismiss();
    }

    public final void setInfoPopup(InfoPopupWindow infoPopup) {
        popup.infoPopup = infoPopup;
    }
}
