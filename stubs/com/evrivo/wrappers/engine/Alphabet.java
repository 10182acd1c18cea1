// Stand-in for the native dictionary engine: the scripts the engine tells apart.
package com.evrivo.wrappers.engine;

public enum Alphabet {
    EAlphabet_Unknown(0),
    EAlphabet_Chin_Hierogliph(1),
    EAlphabet_Chin_Pinyin(2),
    EAlphabet_Japa_Kana(3),
    EAlphabet_Japa_Kanji(4),
    EAlphabet_Japa_Romanji(5),
    EAlphabet_Kore_Hangul(6),
    EAlphabet_Kore_Pinyin(7);

    public final int value;

    Alphabet(int value) {
        this.value = value;
    }

    public static Alphabet fromValue(int value) {
        for (Alphabet alphabet : values()) {
            if (alphabet.value == value) {
                return alphabet;
            }
        }
        return EAlphabet_Unknown;
    }
}
