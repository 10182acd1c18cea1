/*
 * Holds three lookup tables that turn a SpellGameMode, UpdateMode or ExternalApps value into a
 * case number, starting at 1, for switch statements. All three are filled once, when the class is
 * first used. SpellGameMode slots are the int constant minus one, while the other two tables use
 * ordinal(). A slot that is never written stays 0.
 */
package tr.com.velriza.dictionaries;

import com.evrivo.core.ExternalApps;

import tr.com.velriza.dictionaries.spell_game.SpellGameMode;

// Lookup tables used by switch statements over these enums
final class DictionarySwitchMaps {
    /**
     * Sized by SpellGameMode.values().length, so WORDS minus one and LETTERS minus one must both
     * be valid indexes into it.
     */
    static final int[] $SwitchMap$tr$com$velriza$dictionaries$spell_game$SpellGameMode = new int[SpellGameMode.values().length];
    static final int[] $SwitchMap$tr$com$velriza$dictionaries$UpdateMode;
    static final int[] $SwitchMap$com$evrivo$core$ExternalApps;

    static {
        // Each write has its own try, so a constant that is absent at run time leaves only its own
        // slot at 0.
        try {
            $SwitchMap$tr$com$velriza$dictionaries$spell_game$SpellGameMode[SpellGameMode.WORDS - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$spell_game$SpellGameMode[SpellGameMode.LETTERS - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        // UpdateMode and ExternalApps are indexed by ordinal(); reordering them only changes slots,
        // not the case numbers.
        $SwitchMap$tr$com$velriza$dictionaries$UpdateMode = new int[UpdateMode.values().length];
        try {
            $SwitchMap$tr$com$velriza$dictionaries$UpdateMode[UpdateMode.NORMAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$UpdateMode[UpdateMode.UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$tr$com$velriza$dictionaries$UpdateMode[UpdateMode.CHECK.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$evrivo$core$ExternalApps = new int[ExternalApps.values().length];
        try {
            // The two listed apps map to 1 and 2, and any other ExternalApps constant keeps 0.
            $SwitchMap$com$evrivo$core$ExternalApps[ExternalApps.GOOGLE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$evrivo$core$ExternalApps[ExternalApps.SAMSUNG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
