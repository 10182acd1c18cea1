/*
 * Receives MediaRecorder errors for its owner and only logs them with their codes; it neither
 * stops recording nor notifies the listener.
 */
package com.evrivo.branding.recording;

import android.media.MediaRecorder;
import android.util.Log;

final class ErrorListener implements MediaRecorder.OnErrorListener {
    final AudioRecorder owner;

    ErrorListener(final AudioRecorder owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(MediaRecorder mr, int what, int extra) {
        Log.e("shdd", hashCode() + "| onError() called with: " + "mr = [" + mr + "], what = [" + what + "], extra = [" + extra + "]");
    }
}
