/*
 * Maps each ItemKind ordinal to a switch case number: ITEMS 1, ITEM 2, WORD 3, ADD 4. Ordinals
 * left unset stay 0.
 */
package com.torvibex.dictionary;

final class ItemTypeSwitchMap {
    static final int[] $SwitchMap$com$paragon$dictionary$ItemType = new int[ItemKind.values().length];

    static {
        // Each entry has its own guard, so a constant missing at run time only leaves its slot at
        // 0.
        try {
            $SwitchMap$com$paragon$dictionary$ItemType[ItemKind.ITEMS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$paragon$dictionary$ItemType[ItemKind.ITEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$paragon$dictionary$ItemType[ItemKind.WORD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$paragon$dictionary$ItemType[ItemKind.ADD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
