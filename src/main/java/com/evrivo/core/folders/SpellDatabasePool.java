/*
 * Keeps one pool per dictionary, each holding a HistoryDatabaseHelper, and counts the users of one
 * writable database per pool. acquire opens the database on the first call and returns it with a
 * token. release with that token lowers the count, and the last release closes the database.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import tr.com.velriza.dictionaries.Dictionary2;

/**
 * Shares one writable database per dictionary and hands out tokens used to release it.
 */
public final class SpellDatabasePool {
	/**
	 * Each pool keeps the helper for its own dictionary.
	 */
	private SpellDatabasePool(HistoryDatabaseHelper helper) {
		this.helper = helper;
	}
	
	private static HashMap<Dictionary2, SpellDatabasePool> instances = new HashMap<Dictionary2, SpellDatabasePool>();
	private final SQLiteOpenHelper helper;
	public synchronized static SpellDatabasePool getInstance(final Context c, final Dictionary2 dict) {
		SpellDatabasePool pool = instances.get(dict);
		if (pool == null)
			instances.put(dict, pool = new SpellDatabasePool(new HistoryDatabaseHelper(c, dict)));
		return pool;
	}
	
	private int openCount = 0;
	private SQLiteDatabase database;
	/**
	 * Static, so tokens come from one counter starting at Integer.MIN_VALUE and are unique across
	 * all pools. They are guarded by their own lock because each pool locks only itself.
	 */
	private static Set<Integer> openTokens = new HashSet<Integer>();
	private static int nextToken = Integer.MIN_VALUE;
	
	public synchronized Pair<SQLiteDatabase, Integer> acquire() {
		++openCount;
		if (openCount == 1)
			database = helper.getWritableDatabase();
		final Integer token;
		synchronized (openTokens) {
			token = nextToken++;
			openTokens.add(token);
		}
		return new Pair<SQLiteDatabase, Integer>(database, token);
	}
	
	public synchronized void release(final Integer token) {
		final boolean known;
		synchronized (openTokens) {
			// Unknown, null or already released tokens are ignored, so releasing twice cannot
			// close the database early.
			known = token != null && openTokens.remove(token);
		}
		if (known) {
			--openCount;
			if (openCount == 0 
				&& database != null && database.isOpen()) {
				database.close();
			}
		}
	}
}
