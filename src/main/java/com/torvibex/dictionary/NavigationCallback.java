/*
 * Routes back and forward navigation clicks to goBack and goForward on the fragment's translation
 * controller.
 */
package com.torvibex.dictionary;

final class NavigationCallback implements NavigationListener {
    final TranslationFragment fragment;

    NavigationCallback(TranslationFragment fragment2) {
        fragment = fragment2;
    }

    @Override
    public final void onBackClicked() {
        fragment.translationController.goBack();
    }

    @Override
    public final void onForwardClicked() {
        fragment.translationController.goForward();
    }
}
