/*
 * Single static slot for the shared news component; null until something assigns it.
 */
package com.torvibex.component.news;

public final class NewsComponentHolder {
    public static NewsComponent component;
}
