/*
 * Int constants starting at 1, so zero is none of the styles; no instances can be made.
 */
package com.evrivo.core;

/**
 * Kinds of pressable list rows, each with its own pressed or focused look
 * (AppUtils.createInteractiveDrawable).
 */
public final class ItemStyle {
    public static final int LIST_ITEM = 1;
    public static final int LIST_SUBITEM = 2;
    public static final int EDIT = 3;

    private ItemStyle() {
    }
}
