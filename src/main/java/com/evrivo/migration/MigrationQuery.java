/*
 * A blocking client. query() sends {"account": name} to MigrationServer.handle, reads the
 * "entries" array into a reused list and returns itself. That lets getEntries() follow directly,
 * as in new MigrationQuery().query(name).getEntries().
 */
package com.evrivo.migration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the migration server which standalone-app purchases are on record for an account. Blocking:
 * call it off the UI thread. The answer is JSON {"entries": [{"id": n, "code": "..."}]}.
 */
public final class MigrationQuery {
	
	private final ArrayList<MigrationEntry> entries = new ArrayList<MigrationEntry>();
	
	public final MigrationQuery query(final String accountName) throws IOException {
		// Cleared before the call; if parsing fails partway, the entries read before the failure
		// stay in the list.
		entries.clear();
		try {
			final JSONObject request = new JSONObject().put("account", accountName);
			final JSONArray list = new JSONObject(MigrationServer.handle(request.toString())).getJSONArray("entries");
			for (int i = 0; i < list.length(); i++) {
				final JSONObject entry = list.getJSONObject(i);
				entries.add(new MigrationEntry(entry.getLong("id"), entry.getString("code")));
			}
		} catch (JSONException e) {
			// A missing array, or an entry without a numeric id or a code, surfaces as IOException
			// with the JSON error kept as its cause.
			throw new IOException("bad migration server answer", e);
		}
		return this;
	}
	
	public final Collection<MigrationEntry> getEntries() {
		// Returns the live list, not a copy; the next query() clears and refills it.
		return entries;
	}
	
}
