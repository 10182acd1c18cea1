package tr.com.velriza.dictionaries;

/**
 * Case numbers for the switches over DictionaryType: each constant's ordinal gives the number of
 * its case.
 */
final class SwitchMaps {
    static final int[] dictionaryTypeCases = new int[DictionaryType.values().length];

    static {
        dictionaryTypeCases[DictionaryType.DEMO_DICT.ordinal()] = 1;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND1.ordinal()] = 2;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND2.ordinal()] = 3;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND3.ordinal()] = 4;
        dictionaryTypeCases[DictionaryType.DEMO_SOUND4.ordinal()] = 5;
        dictionaryTypeCases[DictionaryType.GAME1.ordinal()] = 6;
        dictionaryTypeCases[DictionaryType.GAME2.ordinal()] = 7;
        dictionaryTypeCases[DictionaryType.DICT.ordinal()] = 8;
        dictionaryTypeCases[DictionaryType.PICT.ordinal()] = 9;
        dictionaryTypeCases[DictionaryType.WORDFORM1.ordinal()] = 10;
        dictionaryTypeCases[DictionaryType.WORDFORM2.ordinal()] = 11;
        dictionaryTypeCases[DictionaryType.SOUND1.ordinal()] = 12;
        dictionaryTypeCases[DictionaryType.SOUND2.ordinal()] = 13;
        dictionaryTypeCases[DictionaryType.SOUND3.ordinal()] = 14;
        dictionaryTypeCases[DictionaryType.SOUND4.ordinal()] = 15;
        dictionaryTypeCases[DictionaryType.DEMO_PICT.ordinal()] = 16;
    }

    private SwitchMaps() {
    }
}
