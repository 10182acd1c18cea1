/*
 * Delivers a JSON object to the fragment's handleAction on the UI thread. It is dropped if menus
 * are blocked or the activity is finishing when it runs.
 */
package com.torvibex.dictionary;

import org.json.JSONObject;

final class JsonResultRunnable implements Runnable {
    final TranslationViewListener owner;
    final JSONObject json;

    JsonResultRunnable(TranslationViewListener listener, JSONObject jsonObject) {
        owner = listener;
        json = jsonObject;
    }

    @Override
    public final void run() {
        if (!owner.fragment.menuBlocked && !owner.fragment.activity.isFinishing())
            owner.fragment.handleAction(json);
    }
}
