package tr.com.velriza.dictionaries.spell_game;

/**
 * A class to hold a spelling-word statistic and it's relevant data.
 *
 * @see com.evrivo.core.folders.SpellStatisticsStore#cursorToRecord(android.database.Cursor)
 */
public final class WordStat {

    public int wordId; // The id of the word.
    public String word;

    public int correctCount;
    public int wrongCount;
    public byte accuracy;

    public boolean marked; // Whether this record is selected or not.


    /**
     * @param id      The Word ID
     * @param word    The word, in textual form
     * @param correct The total number of correct answers
     * @param wrong   The total number of wrong answers
     * @param marked  The boolean flag signalling whether the word is selected or not
     */
    public WordStat(int id, String word, int correct, int wrong, boolean marked) {
        wordId = id;
        this.word = word;
        correctCount = correct;
        wrongCount = wrong;
        // With 3 correct and 1 wrong, accuracy is 300 / 4 = 75. A word with no answers gets 0
        // instead of dividing by zero. The result is always 0 to 100, so it fits in a byte.
        accuracy = (byte) (correct + wrong == 0 ? 0 : correct * 100 / (correct + wrong));
        this.marked = marked;
    }
}
