/*
 * Three settings categories: highlighting, My View, and example speakers.
 */
package tr.com.velriza.dictionaries;

public enum SettingsCategory {
	HIGHLIGHT,

	MY_VIEW,

	EXAMPLES_SPEAKERS
}
