/*
 * Extra data stored with a favourite word as JSON: a version under v, optional HighlightLabels as
 * pairs of strings, and a Label. toJson requires a non-negative version, which resetVersion sets.
 * fromJsonString rebuilds an instance, or yields null on any failure.
 */
package com.evrivo.branding.favorites;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LabelExtras {
	private List highlightLabels = new ArrayList();
	/**
	 * MIN_VALUE marks an unset version, which both toJson and fromJson reject.
	 */
	private int version = Integer.MIN_VALUE;
	private String label;

	private static LabelExtras fromJson(JSONObject extras) {
		LabelExtras labels = null;

		try {
			labels = new LabelExtras();
			labels.version = extras.getInt("v");
			if (labels.version < 0) {
				throw new IllegalStateException("Cant use Extras without version");
			}

			if (extras.has("HighlightLabels")) {
				JSONArray array = extras.getJSONArray("HighlightLabels");
				for (int i = 0; i < array.length(); ++i) {
					JSONArray labelPair = array.getJSONArray(i);
					// Entries that are not exactly two elements long are skipped rather than
					// failing the whole object.
					if (2 == labelPair.length()) {
						labels.highlightLabels.add(new Pair(labelPair
								.getString(0), labelPair.getString(1)));
					}
				}
			}

			// A missing Label makes the whole parse fail and return null.
			labels.label = extras.getString("Label");
		} catch (Exception e) {
			e.printStackTrace();
			labels = null;
		}

		return labels;
	}

	public static LabelExtras fromJsonString(String extras) {
		Object result = null;

		try {
			result = fromJson(new JSONObject(extras));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return (LabelExtras) result;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final List getHighlightLabels() {
		return this.highlightLabels;
	}

	public final void resetVersion() {
		this.version = 0;
	}

	public final JSONObject toJson() {
		JSONObject extras = new JSONObject();

		try {
			// The JSONException handler does not catch this exception, so it reaches the caller.
			if (this.version < 0) {
				throw new IllegalStateException("Cant use Extras without version");
			}

			extras.put("v", this.version);
			if (!this.highlightLabels.isEmpty()) {
				JSONArray labelsArray = new JSONArray();
				Iterator iterator = this.highlightLabels.iterator();

				while (iterator.hasNext()) {
					Pair pair = (Pair) iterator.next();
					JSONArray labelPair = new JSONArray();
					labelPair.put(pair.first);
					labelPair.put(pair.second);
					labelsArray.put(labelPair);
				}

				extras.put("HighlightLabels", labelsArray);
			}

			// With a null label, JSONObject.put removes the key, so fromJson later reads such
			// output back as null.
			extras.put("Label", this.label);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return extras;
	}
}
