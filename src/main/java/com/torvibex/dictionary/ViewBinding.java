/*
 * Holder with final fields tying a tab's info to its view and navigation state; the
 * package-visible constructor forwards its first three arguments to the private one.
 */
package com.torvibex.dictionary;

import android.view.View;

final class ViewBinding {
    final NavigationState navigation;
    final TabInfo host;
    final View view;

    private ViewBinding(final TabInfo host, final View view, final NavigationState navigation) {
        this.host = host;
        this.view = view;
        this.navigation = navigation;
    }

    ViewBinding(TabInfo host, View view, NavigationState navigation, byte marker) {
        this(host, view, navigation);
    }
}
