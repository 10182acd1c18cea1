/*
 * Two constants that tell which list a toggle on the results screen changed.
 */
package tr.com.velriza.dictionaries.spell_game;

/**
 * Which word list a change on the spelling results screen touched: the spelling list (marked
 * words) or the favourites.
 */
public enum ListType {
    SPELLING,
    FAVORITES
}
