/*
 * Lists the catalog filters, each with a short text label.
 */
package tr.com.velriza.dictionaries;

public enum FilterType {
    ALL("all"),
    VERBTABELLEN("verb"),
    AEB("aeb"),
    BUYED("buyed"),
    NEWED("new"),
    BESTSELLERED("bestsellers"),
    DISCOUNTED("discount");

    public final String label;

    private FilterType(String label) {
        this.label = label;
    }

    /**
     * An unknown label, or null, gives ALL rather than an error.
     */
    static FilterType fromLabel(String label) {
        for (FilterType type : values()) {
            if (type.label.equals(label)) {
                return type;
            }
        }
        return FilterType.ALL;
    }
}
