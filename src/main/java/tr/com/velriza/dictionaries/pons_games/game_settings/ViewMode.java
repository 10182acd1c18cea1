/*
 * The two non-final static fields hold the mode for the whole process and are shared by every
 * screen that reads or sets them.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

/**
 * Which games settings view is shown; GROUPS is the vocabulary groups view, 0 the game list. The
 * chosen and the current view are kept in static fields.
 */
public final class ViewMode {
	public static final int GROUPS = 1;

	public static int selectedMode;
	public static int currentMode;

	private ViewMode() {
	}
}
