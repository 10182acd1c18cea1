/*
 * values returns a new array on each call, so a caller may change it without affecting the
 * constants.
 */
package tr.com.velriza.dictionaries.spell_game;

/**
 * Spelling game modes, 1-based: spell whole words or letters.
 */
public final class SpellGameMode {
    public static final int WORDS = 1;
    public static final int LETTERS = 2;

    private SpellGameMode() {
    }

    public static int[] values() {
        return new int[] { WORDS, LETTERS };
    }
}
