/*
 * Builds a dialog saying the word set is too small for the chosen game, with yes/no buttons. The
 * message depends on the required word count, the API level and whether the device is a tablet.
 * The words, reversed flag and game mode are kept on the dialog so that EmptySetConfirmListener
 * can read them on yes.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tr.com.velriza.dictionaries.iap.IvsSettings;

public final class EmptySetDialog extends Dialog {
	
	String sourceWord;
	String targetWord;
	int requiredWords;
	/**
	 * Package-private so EmptySetConfirmListener can read it when yes is pressed.
	 */
	boolean reversed;
	int gameMode;
	
	public EmptySetDialog(Activity c, String sourceWord, String targetWord,
			boolean reversed, int requiredWords, int gameMode) {
		super(c, R.style.ContainerDialogTheme);
		this.sourceWord = sourceWord;
		this.targetWord = targetWord;
		this.reversed = reversed;
		this.requiredWords = requiredWords;
		this.gameMode = gameMode;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		final Activity activity = c;
		final String firstWord = this.sourceWord;
		final String secondWord = this.targetWord;
		// Built here and handed to the confirm listener along with the two words.
		final IvsSettings appContext = new IvsSettings(activity.getApplicationContext());
		View root = LayoutInflater.from(c).inflate(R.layout.emptyset, null);
		int fmerequiredWors = this.requiredWords;	
		// From API 11 the one-word text needs a count above 1; below API 11 a count above 0 is
		// enough. Otherwise the text asks for twelve words on tablets and six on phones. For
		// example, a count of 1 on an API 11 tablet gives the twelve-words text, but on an older
		// tablet it gives the one-word text.
		final Resources r = c.getResources();
		// The message depends on the API level and on whether the device is a tablet
		String wordsCount = 
				(android.os.Build.VERSION.SDK_INT >= 11) && ScreenLayoutUtils.isTablet() ?
						fmerequiredWors > 1 ? r.getString(R.string.need_one_word) 
								: r.getString(R.string.need_twelve_words) :
							(android.os.Build.VERSION.SDK_INT >= 11)
								&& !ScreenLayoutUtils.isTablet() ?
										fmerequiredWors > 1 ? r.getString(R.string.need_one_word) 
												: r.getString(R.string.need_six_words) :
									(android.os.Build.VERSION.SDK_INT < 11)
										&& ScreenLayoutUtils.isTablet() ?
												fmerequiredWors > 0 ? r.getString(R.string.need_one_word) 
														: r.getString(R.string.need_twelve_words)
									: fmerequiredWors > 0 ? r.getString(R.string.need_one_word) 
											: r.getString(R.string.need_six_words);
		((TextView)root.findViewById(R.id.message)).setText(wordsCount);
		root.findViewById(R.id.no).setOnClickListener(new EmptySetCancelListener(this));
		root.findViewById(R.id.yes).setOnClickListener(new EmptySetConfirmListener(this, activity, appContext, firstWord, secondWord));
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Returning false stops the search key from starting a search while this dialog shows.
	 */
	@Override
	public final boolean onSearchRequested() {
		
		return false;
	}

}
