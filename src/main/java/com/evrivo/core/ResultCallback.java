/*
 * Receives the ClickEvent once a result is ready.
 */
package com.evrivo.core;

import com.evrivo.core.adapter.ClickEvent;

public interface ResultCallback {
    public void onResultReady(ClickEvent event);
}
