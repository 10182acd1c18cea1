package tr.com.velriza.dictionaries;

/**
 * Wraps a throwable into an unchecked Error.
 */
public final class WrappedError extends Error {
    /**
     * Unchecked wrapper, so checked exceptions can propagate without declarations.
     */
    private static final long serialVersionUID = 1L;

    public WrappedError(Throwable detailMessage) {
        super(detailMessage);
    }

}
