/*
 * Builds the code by appending each element's string form followed by a dot, so every element ends
 * with '.', the last one included.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import java.util.List;

/**
 * Turns the entry list the game engine gives for an entry (its path of child indexes from the
 * root) into the dotted code the settings files use, e.g. [1, 4] gives "1.4.".
 */
public final class GameSettingsParser {
	private GameSettingsParser() {
	}

	/**
	 * A null list gives "", and so does an empty one.
	 */
	public static String parse(List entryList) {
		if (entryList == null) {
			return "";
		}
		StringBuilder code = new StringBuilder(entryList.size() * 2);
		for (int i = 0; i < entryList.size(); i++) {
			code.append(String.valueOf(entryList.get(i))).append(".");
		}
		return code.toString();
	}
}
