/*
 * Restore listener that refreshes the product fragment's views on success; the other events keep
 * EmptyRestoreListener's handling.
 */
package tr.com.velriza.dictionaries;

final class ManageCallback extends EmptyRestoreListener {
    final ManageClickListener parent;

    ManageCallback(final ManageClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess() {
        this.parent.fragment.refreshViews();
    }
}
