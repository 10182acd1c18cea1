/*
 * Holds one product check. start runs a FetchProductsTask on the serial executor, and cancel
 * interrupts the task unless it has finished. The cancelled flag, set by IvsManager, makes the
 * task ignore its result.
 */
package tr.com.velriza.dictionaries.iap;

import android.content.Context;
import android.os.AsyncTask;

import com.torvibex.component.activation.AppSettings;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class CheckController {
	final Context context;
	private AsyncTask task;
	private AppSettings ivsClient;
	public boolean cancelled;

	public CheckController(Context context) {
		this.context = context;
		this.ivsClient = new IvsSettings(context);
	}

	public final void start() {
		task = new FetchProductsTask(this);
		DictionaryUtils.executeSerially(task, new Void[0]);
	}

	/**
	 * Valid only after start, which sets task.
	 */
	protected final void cancel() {
		if (task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
