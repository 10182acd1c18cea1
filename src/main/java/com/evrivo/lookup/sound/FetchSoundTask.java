/*
 * Runs one sound download off the UI thread and reports the result to a Handler. doInBackground
 * calls SlovoSoundClient.fetch with the first request's URL builder. onPostExecute runs on the UI
 * thread and posts what 1 with the audio bytes on success, or what 2 with the error payload. A
 * null result posts what 2 with the Integer 2.
 */
package com.evrivo.lookup.sound;

import android.os.AsyncTask;
import android.os.Handler;

final class FetchSoundTask extends AsyncTask {
    private Handler handler;
    final SlovoSoundClient client;

    public FetchSoundTask(SlovoSoundClient client, Handler handler) {
        super();
        this.client = client;
        this.handler = handler;
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        SoundRequest sr = ((SoundRequest[])objs)[0];
        Object ret_value;
        if(sr != null) {
            ret_value = this.client.fetch(sr.url);
        } else {
            ret_value = null;
        }
        return ret_value;
    }

    @Override
    protected final void onPostExecute(Object result) {
        SoundResponse response = (SoundResponse) result;
        super.onPostExecute(response);
        if (response == null) {
            this.handler.obtainMessage(2, 2).sendToTarget();
        } else {
            final int type;
            if (!response.isError) {
                type = 1;
            } else {
                type = 2;
            }
            this.handler.obtainMessage(type, response.data).sendToTarget();
        }
    }
}
