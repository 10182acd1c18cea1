/*
 * Receives DownloadManager updates for a game content download and reflects them in the progress
 * dialog's views. Events whose task type is not a game are ignored. Connecting and downloading
 * states update the texts and the bar. Success reloads the engine's word pickers, tells the
 * SpellingGameStartActivity and unregisters the listener. Failures become a message in an error
 * dialog offering a retry through RetryDownloadRunnable.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.DownloadTask;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

import java.lang.ref.WeakReference;

import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.spell_game.SpellingGameStartActivity;

final class DownloadProgressListener implements DownloadListener {

	/**
	 * Left status text: a downloading label or a "downloaded of total" size string.
	 */
	final TextView left;
	/**
	 * Right status text: the percentage, hidden while the size is unknown.
	 */
	final TextView right;
	final ActionBarActivity activity;
	final ProgressBar progressBar;
	final DictionaryType request;
	final MissSoundDialog dialog;

	final CommonDialog downloadDialog;

	/**
	 * Lets the listener notice that the activity has been collected and unregister itself.
	 */
	final WeakReference activityRef;
	final Dictionary2 product;

	DownloadProgressListener(MissSoundDialog dialog, WeakReference activityRef, TextView left, ActionBarActivity activity,
			ProgressBar progressBar, TextView right, CommonDialog downloadDialog, Dictionary2 product, DictionaryType request) {

	     this.dialog=dialog;
	     this.activityRef = activityRef;
		this.left = left;
		this.activity = activity;
		this.progressBar = progressBar;
		this.right = right;
		this.downloadDialog = downloadDialog;
		this.product = product;
		this.request = request;
	}

	@Override
	public final void onDownloadUpdate(DownloadTask task, DownloadEvent event) {
		String error = null;
		// The content type is read from the task's request extras, not from the request field, so
		// only game downloads go on to the switch.
		DictionaryType type = (DictionaryType) task.request.extras.get("type");
		 if (DownloadManager.isGame(type))
		 if (activityRef.get() == null) {
				DownloadManager.getInstance().removeDownloadListener(this);
			} else
			switch (task.status) {
			// activity must be a SpellingGameStartActivity here, or the cast below throws
			// ClassCastException.
			case SUCCESSFULL:

				// The game word pickers are reloaded first so the activity sees the new game base
				// when it is notified.
				LaunchApplication.getInstance().getEngineController().getEngine().loadPickers();
				((SpellingGameStartActivity) activity).onSoundsDownloaded();
				DownloadManager.getInstance().removeDownloadListener(this);
				downloadDialog.dismiss();

				break;
			// Paused and canceled tasks leave the views as they are and show no error.
			case PAUSED:
				break;
			case NETWORK_UNAVAILABLE:
			case HTTP_DATA_ERROR:
				error = activity.getString(R.string.cant_download_base_check_network);
				break;
			case CONNECTING:
				left.setText(BrandConfig.getInstance().downloadingLabel(activity));
				progressBar.setIndeterminate(true);
				right.setVisibility(View.INVISIBLE);
				break;
			case DOWNLOADING:
				if (DownloadTask.hasKnownSize(task)) {
					// Computed in double so small fractions are not truncated to 0: 3,000,000 of
					// 12,000,000 bytes gives 0.25 * 100 = 25%.
					int progress = (int) (((double) task.downloadedBytes / task.request.size) * 100);
					left.setText(activity.getString(
							R.string.download_size_of,
							DictionaryUtils.formatFileSize(task.downloadedBytes),
							DictionaryUtils.formatFileSize(task.request.size)));
					right.setText(progress + "%");
					right.setVisibility(View.VISIBLE);
					progressBar.setIndeterminate(false);
					progressBar.setProgress(progress);
				} else {
					left.setText(BrandConfig.getInstance().downloadingLabel(activity));
					progressBar.setIndeterminate(true);
					right.setVisibility(View.INVISIBLE);
				}
				break;
			case CANCELED:
				break;
			case FILE_ERROR:
				error = activity.getString(R.string.cant_download_base_fs_error);
				break;
			case STORAGE_INSUFFICIENT_SPACE:
				error = activity.getString(R.string.cant_download_base_ext_storage_insufficient_space);
				break;
			case HTTP_CODE_500_INTERNAL_ERROR:
			case HTTP_CODE_503_UNAVAILABLE:
			case HTTP_CODE_from_300_to_400_UNHANDLED_REDIRECT:
			case HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER:
			case HTTP_CODE_all_UNHANDLED_OTHER:
			case HTTP_CANNOT_RESUME:
			case TOO_MANY_REDIRECTS:
				error = activity.getString(R.string.cant_download_base_try_later);
				break;
			case UNKNOWN_ERROR:
				error = activity.getString(R.string.cant_download_base);
				break;
			default:
				// Any status not listed above is rejected with an exception.
				throw new IllegalArgumentException();
			}

		// Only failure states set error; success, progress and pause leave it null.
		if (error != null) {
			// The static flag limits error dialogs to one until MissSoundDialog's constructor
			// resets it.
			if (!SpellingGameStartActivity.downloadErrorShown) {
		        Dialogs.showOptionsDialog(activity, activity.getString(R.string.shdd_error), error,
						activity.getString(R.string.try_again), new RetryDownloadRunnable(this));
				SpellingGameStartActivity.downloadErrorShown = true;
			}
			// The progress dialog is dismissed on every error, even when the error dialog is
			// suppressed.
			downloadDialog.dismiss();
		}
	}

}
