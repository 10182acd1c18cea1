/*
 * Lists the four states a dictionary can be in, with isAnyOf testing one state against several at
 * once; given no states it returns false.
 */
package tr.com.velriza.dictionaries;

public enum DictionaryStatus {
    MISSED,
    ASSETS,
    DOWNLOADED,
    DOWNLOADING;

    public boolean isAnyOf(final DictionaryStatus... statuses) {
        for (DictionaryStatus status : statuses) {
            if (this == status) {
                return true;
            }
        }
        return false;
    }
}
