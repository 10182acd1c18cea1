/*
 * Called with the downloaded file and the caller's extra value.
 */
package com.torvibex.dictionary;

import java.io.File;

public interface OnDownloadFinishedListener {
    void onComplete(final File file, final Object o);
}
