package com.evrivo.widget;

import android.content.Context;
import android.widget.Button;

/**
 * Tab of the full-text result strip: one list name, shown selected while active. Its index is the
 * number its owner puts into the content description.
 */
public class TabButton extends Button {
    private boolean active;
    private String listName;

    public TabButton(Context context) {
        super(context);
    }

    public void setActive(boolean active) {
        this.active = active;
        setSelected(active);
    }

    public boolean isActive() {
        return active;
    }

    public int getIndex() {
        return Integer.parseInt(String.valueOf(getContentDescription()));
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public String getListName() {
        return listName;
    }
}
