/*
 * Told of each find bar show or hide, in place of onFindVisibility.
 */
package com.torvibex.dictionary;

interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
