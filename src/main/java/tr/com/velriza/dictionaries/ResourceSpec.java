package tr.com.velriza.dictionaries;

/**
 * A simple helper class combining an update mode and a resource name into one data class.
 */
public final class ResourceSpec {
    /**
     * Pairs an update mode with the name of a resource.
     */
    public final UpdateMode type;
    public final String name;

    public ResourceSpec(final UpdateMode type, final String name) {
        this.type = type;
        this.name = name;
    }
}
