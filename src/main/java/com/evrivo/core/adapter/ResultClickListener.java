/*
 * Hands the tapped row's ClickEvent to the result callback when the sound view is clicked, and
 * catches and prints any exception so a callback failure does not propagate out of the click.
 */
package com.evrivo.core.adapter;

import android.view.View;

import com.evrivo.core.ResultCallback;

final class ResultClickListener implements View.OnClickListener {
    final ResultCallback callback;
    final ClickEvent event;

    ResultClickListener(ClickEvent event, ResultCallback callback) {
        this.event = event;
        this.callback = callback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            this.callback.onResultReady(this.event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
