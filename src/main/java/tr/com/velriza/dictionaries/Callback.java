package tr.com.velriza.dictionaries;

/**
 * Extremely simple callback interface.
 */
public interface Callback {
    /**
     * This method is called with the result of an operation.
     */
    public void onResult(Object result);
}
