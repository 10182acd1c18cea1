/*
 * Maps sort-order constants to the comparator's case numbers, word order to 1 and score order to
 * 2; unmapped slots stay 0.
 */
package tr.com.velriza.dictionaries.spell_game;

import com.evrivo.core.folders.SortOrder;

final class OrderMapping {

  static final int[] orderMap;

  static {
    orderMap = new int[SortOrder.values().length];
    try {
      orderMap[SortOrder.WORD - 1] = 1;
    } catch (NoSuchFieldError e) {}

    try {
      orderMap[SortOrder.SCORE - 1] = 2;
    } catch (NoSuchFieldError e1) {}

  }
}
