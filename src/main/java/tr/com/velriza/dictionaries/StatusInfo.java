/*
 * Pairs a dictionary's status with the update mode and resource name that go with it, both fixed
 * at construction.
 */
package tr.com.velriza.dictionaries;

public final class StatusInfo {
    public final DictionaryStatus status;
    public final ResourceSpec info;

    StatusInfo(final DictionaryStatus status, final ResourceSpec info) {
        this.status = status;
        this.info = info;
    }

}
