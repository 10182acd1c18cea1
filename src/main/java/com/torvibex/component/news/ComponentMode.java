/*
 * Two modes a news component can report through its getMode call.
 */
package com.torvibex.component.news;

public enum ComponentMode {
    STANDALONE_MODE,
    CONTAINER_MODE;
}
