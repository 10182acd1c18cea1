/*
 * Checks GameSettingsParser.parse on both cases: the path [1, 4] gives "1.4.", each number
 * followed by a dot, and a null path gives an empty string.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dotted code of an entry path that the game settings files use.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSettingsParserTest {
    @Test
    public void pathGivesDottedCodeAndNoPathEmpty() {
        assertEquals("1.4.", GameSettingsParser.parse(Arrays.asList(1, 4)));
        assertEquals("", GameSettingsParser.parse(null));
    }
}
