/*
 * Receives each WordStat that forEachInRange visits, one call per row.
 */
package com.evrivo.core.folders;

import tr.com.velriza.dictionaries.spell_game.WordStat;

public interface StatisticsCallback {
	public void accept(final WordStat wordStat);
}
