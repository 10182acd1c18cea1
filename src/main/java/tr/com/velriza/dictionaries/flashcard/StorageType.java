package tr.com.velriza.dictionaries.flashcard;

/**
 * Kinds of stored card files.
 */
public final class StorageType {
    /**
     * Selects the file for boxes removed during a base check.
     */
    public static final int UNAVAILABLE = 0x00000001;
    public static final int AVAILABLE = 0x00000002;
}
