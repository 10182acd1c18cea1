/*
 * Dialog telling the user that game content is missing, offering to download it. The download
 * button either opens the product page or calls showDownloadDialog, which shows a progress
 * CommonDialog. It registers a DownloadProgressListener with DownloadManager and asks
 * DownloadManager to start the download. Cancelling the progress dialog deletes the product
 * content through DownloadCancelListener.
 */
package tr.com.velriza.dictionaries;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;

import java.lang.ref.WeakReference;

import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogBuilder;
import tr.com.velriza.dictionaries.spell_game.SpellingGameStartActivity;

@SuppressWarnings("deprecation")
public final class MissSoundDialog extends Dialog {

	public MissSoundDialog(final ActionBarActivity activity, final String gameName) {
		super(activity, R.style.ContainerDialogTheme);

		// Back can close the dialog, but touches outside it cannot.
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		View root = LayoutInflater.from(activity).inflate(R.layout.miss_sound, null);
		final Dictionary2 product = LaunchApplication.getCurrentProduct();
		// May be null, which makes the download button open the product page instead.
		final DictionaryType request = DictionaryType.findGame(product, gameName);
		root.findViewById(R.id.go_to_download).setOnClickListener(
				new DownloadButtonListener(this, request, activity, product));
		root.findViewById(R.id.ok).setOnClickListener(new DismissClickListener(this));

		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Clears the static flag so a failure in this new download flow can show its error dialog
		// again.
		SpellingGameStartActivity.downloadErrorShown = false;
	}

	// Shows the download progress dialog and starts the download of the missing content.
	void showDownloadDialog(ActionBarActivity activity, Dictionary2 product, DictionaryType request) {
		final View root = LayoutInflater.from(activity).inflate(R.layout.mpenreader_download, null);

		final ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
		final TextView left = (TextView) root.findViewById(R.id.status_left);
		final TextView right = (TextView) root.findViewById(R.id.status_right);

		// Cancelling this progress dialog deletes the partly downloaded content.
		final CommonDialog downloadDialog = CommonDialog.create(activity, new DialogBuilder()
				.setCustomView(root).setCancelable(true, new DownloadCancelListener(this, product, request)));
		downloadDialog.show();

		// The listener holds the activity weakly so it can detect when the activity is gone and
		// unregister.
		final WeakReference activityRef = new WeakReference(activity);
		DownloadManager.getInstance()
				.addDownloadListener(new DownloadProgressListener(this, activityRef, left, activity, progressBar, right, downloadDialog, product, request));

		// tryOpenDownloaded returns true only when it starts a download. Without network or without
		// a storage with enough free space it starts none, so the progress dialog is dismissed.
		if (!DownloadManager.tryOpenDownloaded(activity, product, request)) {
			downloadDialog.dismiss();
		}
	}

	@Override
	public final boolean onSearchRequested() {
		// Returning false keeps the search key from starting a search while the dialog is open.
		return false;
	}

}
