/*
 * Callback that receives the WordItem picked in a CrossRefDialog.
 */
package com.evrivo.branding.crossref;

import com.evrivo.core.WordItem;

public interface WordSelectListener
{
	void onWordSelected(WordItem item);
}
