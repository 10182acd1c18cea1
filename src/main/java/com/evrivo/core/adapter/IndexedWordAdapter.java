/*
 * Base for word adapters tagged with a fixed integer, given at construction and kept as variant.
 */
package com.evrivo.core.adapter;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Dictionary;

public abstract class IndexedWordAdapter extends WordAdapter {

	public final int variant;

	public IndexedWordAdapter(ActionBarActivity activity, Dictionary dictionary, int index) {
		super(activity, dictionary);
		variant = index;
	}
}
