/*
 * Progress dialog for a favourites import. It listens to the shared progress dispatcher from
 * construction until it is dismissed. It opens with an indeterminate bar and an OK button that
 * cancels. Progress events switch the bar to a percentage, and a successful finish shows the
 * completion button if a callback was given. The layout and the completion button are resolved by
 * resource name at runtime.
 */
package com.evrivo.branding.favorites;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.R;

public final class ImportFavouritesDialog extends Dialog implements
		ProgressListener {
	private ProgressBar progressBar;
	private View okButton;
	private TextView completeButton;
	final ImportCallback callback;

	public ImportFavouritesDialog(Context context, ImportCallback callback) {
		super(context, R.style.ContainerDialogTheme);
		this.callback = callback;
		setCancelable(true);
		// The back button cancels the dialog, but touches outside it do not.
		setCanceledOnTouchOutside(false);

		// This registration pairs with the removal in DismissListener, so a dialog that is never
		// dismissed stays registered.
		BrandConfig.getInstance().getProgressDispatcher().addListener(this);

		View content = LayoutInflater.from(context).inflate(
				this.getContext().getResources().getIdentifier("olt_dlg_importing_favourites", "layout",
						this.getContext().getPackageName()), null);

		this.okButton = content.findViewById(R.id.ok);
		this.okButton.setOnClickListener(new CancelClickListener(this));
		this.progressBar = (ProgressBar) content.findViewById(R.id.progressBar);
		this.progressBar.setIndeterminate(true);
		this.progressBar.setSecondaryProgress(100);
		this.completeButton = (TextView) content.findViewById(this.getContext()
				.getResources().getIdentifier("after_complete_btn", "id",
						this.getContext().getPackageName()));
		// The completion button stays hidden until the import succeeds.
		this.completeButton.setVisibility(View.GONE);
		// Without a callback, the completion button is never set up and stays hidden even after
		// success.
		if (this.callback != null) {
			this.completeButton.setText(callback.getCompleteText());
			this.completeButton.setOnClickListener(new OpenClickListener(this));
		}

		this.setOnDismissListener(new DismissListener(this, (byte) 0));
		this.setContentView(content,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Resolves the label by name through the application resources, so no dialog instance is
	 * needed.
	 */
	public static String getOpenText() {
		int resId = LaunchApplication
				.getAppResources()
				.getIdentifier("dlg_import_fav_open", "string",
						LaunchApplication.getContext().getPackageName());
		return LaunchApplication.getAppResources().getString(resId);
	}

	public static String getAddText() {
		int resId = LaunchApplication
				.getAppResources()
				.getIdentifier("dlg_import_fav_add", "string",
						LaunchApplication.getContext().getPackageName());
		return LaunchApplication.getAppResources().getString(resId);
	}

	@Override
	public final void onProgress(int completed, int total) {
		if (this.progressBar.isIndeterminate()) {
			this.progressBar.setIndeterminate(false);
		}

		// The value is a truncated percentage of the total: 3 of 12 gives 25.
		int progress = (int) ((float) completed / (float) total * 100.0F);
		this.progressBar.setProgress(progress);
	}

	@Override
	public final void onFinished(boolean isSuccess) {
		// A failed import returns the bar to indeterminate and leaves only the OK button.
		if (!isSuccess) {
			this.progressBar.setIndeterminate(true);
		} else {
			this.progressBar.setProgress(100);
			if (this.callback != null) {
				this.completeButton.setVisibility(View.VISIBLE);
				this.okButton.setVisibility(View.GONE);
			}
		}

	}
}
