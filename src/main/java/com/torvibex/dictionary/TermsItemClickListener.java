/*
 * Click listener for the terms list; the clicked position indexes the brand config's
 * extraLanguages array.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.AdapterView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;

final class TermsItemClickListener implements AdapterView.OnItemClickListener
{
	final TermsOfUseActivity activity;

	TermsItemClickListener(TermsOfUseActivity termsofuseactivity)
	{
		activity = termsofuseactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		String s = BrandConfig.getInstance().extraLanguages()[i];
		// Strings that start with http and end in .pdf are downloaded and opened as a file. Any
		// other string is opened as a URL.
		if (s.matches("^http.*[.]pdf$"))
		{
            activity.downloadPdf(s);
			return;
		}
		else
		{
			AppUtils.openUrl(activity, s);
			return;
		}
	}
}
