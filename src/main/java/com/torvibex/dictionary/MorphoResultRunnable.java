/*
 * On the UI thread, shows the analysis HTML in the fragment's WebView, or finishes the activity
 * when the result is null or empty.
 */
package com.torvibex.dictionary;

import android.text.TextUtils;

final class MorphoResultRunnable implements Runnable {
    final MorphoResultCallback owner;
    final String html;

    MorphoResultRunnable(MorphoResultCallback owner, String html) {
        this.owner = owner;
        this.html = html;
    }

    @Override
    public final void run() {
        if (TextUtils.isEmpty(html)) {
            owner.fragment.getActivity().finish();
            return;
        }
        // The base URL is what relative links in the HTML resolve against.
        owner.fragment.webView.loadDataWithBaseURL("shdd:/translation", html, "text/html", null, null);
    }
}
