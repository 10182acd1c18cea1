/*
 * Describes a link into a list entry (type, list id, entry id and label) and converts it to and
 * from the query of an additional-list-hierarchy URI; fromBundle reads that URI back from a Bundle
 * string.
 */
package com.evrivo.translation;

import android.net.Uri;
import android.os.Bundle;

import com.evrivo.core.WordItem;

public final class ListLinkState {
	public final LinkType type;
	public final int listId;
	public final int entryId;
	public final String label;

	/**
	 * Builds an ARTICLE link from a WordItem, using its real list id, its global id and its
	 * transcription as the label.
	 */
	public ListLinkState(WordItem article) {
		this.type = LinkType.ARTICLE;
		this.listId = article.getRealListId();
		this.entryId = article.getGlobalId();
		this.label = article.getTranscription();
	}

	public ListLinkState(LinkType type, int listId, int entryId, String label) {
		this.type = type;
		this.listId = listId;
		this.entryId = entryId;
		this.label = label;
	}

	public static ListLinkState fromUri(Uri uri) {
		String type = uri.getQueryParameter("type");
		String listId = uri.getQueryParameter("listId");
		String entryId = uri.getQueryParameter("entryId");
		String label = uri.getQueryParameter("label");
		// Returns null when type, listId or entryId is missing or cannot be parsed; label may be
		// null.
		try {
			return new ListLinkState(LinkType.valueOf(type), Integer.parseInt(listId),
					Integer.parseInt(entryId), label);
		} catch (IllegalArgumentException | NullPointerException exc) {
			return null;
		}
	}

	public static ListLinkState fromBundle(Bundle bundle) {
		try {
			return fromUri(Uri.parse(bundle.getString("KEY_BUNDLE_URI_LINK")));
		} catch (Exception exc) {
			return null;
		}
	}

	public final String toUri() {
		return String.format("additional-list-hierarchy://state/link?%s", this.toString());
	}

	@Override
	public final String toString() {
		// Produces the query that fromUri parses back, for example
		// type=ARTICLE&listId=3&entryId=7&label=x.
		return String.format("type=%s&listId=%d&entryId=%d&label=%s", type.toString(), listId, entryId, label);
	}
}
