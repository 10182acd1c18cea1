package tr.com.velriza.dictionaries;

/**
 * Extremely simple transformator interface.
 */
public interface Transformer {
    /**
     * Transforms an input value and returns the transformed value.
     */
    public Object transform(Object in);
}
