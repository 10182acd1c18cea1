package tr.com.velriza.dictionaries.iap;

/**
 * Called with the ResultDialog that has just been closed, whether by cancel or by dismiss.
 */
public interface ResultCallback {
	void onDialogClosed(
			ResultDialog dialog);
}
