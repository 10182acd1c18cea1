/*
 * A single-constant enum used to tag where a change came from.
 */
package tr.com.velriza.dictionaries.spell_game;

/**
 * Tells a favourites status toast that the change was made from a game screen.
 */
public enum SpellGameSource {
    SPELL_GAME
}
