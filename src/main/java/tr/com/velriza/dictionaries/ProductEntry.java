/*
 * Holds one immutable top-level entry: a flag telling a category from a single list, that list's
 * number, and the title it is shown under.
 */
package tr.com.velriza.dictionaries;

/**
 * One top-level entry of a base with several dictionaries: either a category that holds further
 * lists, or a single list to open directly, with the title it is shown under.
 */
public final class ProductEntry {
    public final boolean isCategory;
    public final int listNumber;
    public final String title;

    public ProductEntry(boolean isCategory, int listNumber, String title) {
        this.isCategory = isCategory;
        this.listNumber = listNumber;
        this.title = title;
    }
}
