/*
 * Fetches the size reported for a URL on a background thread and hands it to a Transformer on the
 * UI thread. doInBackground opens and connects the connection, reads its content length and
 * disconnects HTTP connections; onPostExecute then calls the listener once with that number, or
 * with 0 when an I/O error occurred.
 */
package com.torvibex.dictionary;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import tr.com.velriza.dictionaries.Transformer;

final class ContentLengthTask extends AsyncTask<Void, Void, Integer> {
    final String url;
    final Transformer listener;

    ContentLengthTask(String url, Transformer listener) {
        this.url = url;
        this.listener = listener;
    }

    private Integer fetchContentLength() {
        // Stays null on any IOException, including a malformed URL, and onPostExecute turns null
        // into 0.
        Integer contentLength = null;
        try {
            final String fileUrl = url;
            final URL url = new URL(fileUrl);
            final URLConnection connection = url.openConnection();
            connection.connect();
            // URLConnection gives -1 when the length is unknown, and that value is passed on
            // unchanged.
            contentLength = connection.getContentLength();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        } catch (IOException e) {
            // Ignore
        }
        return contentLength;
    }

    @Override
    protected final Integer doInBackground(final Void... unused) {
        return fetchContentLength();
    }

    @Override
    protected final void onPostExecute(final Integer contentLength) {
        super.onPostExecute(contentLength);
        listener.transform((contentLength == null) ? 0 : contentLength);
    }
}
