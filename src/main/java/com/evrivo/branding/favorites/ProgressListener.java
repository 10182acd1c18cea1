/*
 * Receives import progress as completed and total counts, and a success flag when the import
 * finishes.
 */
package com.evrivo.branding.favorites;

public interface ProgressListener {

	void onProgress(int completed, int total);

	void onFinished(boolean isSuccess);
}
