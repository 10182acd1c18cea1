package com.evrivo.translation.html;

/**
 * Element ids the renderer gives a styled list and its items, so that the list's CSS rules can
 * name them.
 */
public class ListStyleInfo {
    public String listId;
    public String itemId;
}
