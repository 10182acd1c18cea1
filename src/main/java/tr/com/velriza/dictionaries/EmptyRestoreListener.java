/*
 * No-op SignInListener for callers of setListener that ignore the restore outcome.
 */
package tr.com.velriza.dictionaries;

public class EmptyRestoreListener implements SignInListener {
    @Override
    public void onSuccess() {
        // do nothing
    }

    @Override
    public final void onFailure() {
        // do nothing
    }
}
