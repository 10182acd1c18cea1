/*
 * Stand-in for the migration server (purchases of standalone apps recorded per account), which
 * cannot be reached here. It has no record of any account: every query is answered with no
 * entries.
 */
package com.evrivo.migration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MigrationServer {
	
	private MigrationServer() {
	}
	
	public static String handle(final String request) {
		try {
			return new JSONObject().put("entries", new JSONArray()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
	
}
