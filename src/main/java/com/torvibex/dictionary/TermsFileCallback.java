/*
 * Download-finished listener that opens the downloaded file as a PDF through the terms activity
 * and ignores the second argument.
 */
package com.torvibex.dictionary;

import java.io.File;

final class TermsFileCallback implements OnDownloadFinishedListener
{
	final TermsOfUseActivity activity;

	TermsFileCallback(TermsOfUseActivity termsofuseactivity)
	{
		activity = termsofuseactivity;
	}

	public final void onComplete(File file, Object obj)
	{
        TermsOfUseActivity.openPdf(activity, file);
	}
}
