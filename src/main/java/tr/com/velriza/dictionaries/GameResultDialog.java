/*
 * Shows the result of a game round: a win or lose layout with the answer word, a favourites toggle
 * and a new-game button. It opens a FavoritesTable that FavouriteClickListener uses to add or
 * remove the word. GameResultDismissListener closes that table when the dialog is dismissed, so
 * the table stays open for the dialog's life.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;

public final class GameResultDialog extends Dialog{
	
	public GameResultDialog(Activity activity, int dictionary, String word, Boolean answerResult) {
		super(activity, R.style.ContainerDialogTheme);
		// Neither back nor a tap outside closes this dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		final View root; 
		// answerResult is a Boolean, so passing null throws when it is unboxed here.
		if(answerResult){
			root = LayoutInflater.from(activity).inflate(R.layout.dialog_win, null);
		}else{
			root = LayoutInflater.from(activity).inflate(R.layout.dialog_lose, null);
		}
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		TypefaceUtils.setTypeface((TextView)root.findViewById(R.id.answer),AppUtils.loadTypeface(activity, true, false));
		((TextView)root.findViewById(R.id.answer)).setText(word);
		
		final FavoritesTable favTable = (FavoritesTable) new FavoritesTable(activity.getApplicationContext()).open();
		// The favourites check and the toggle both use this one item, built from the dictionary at
		// the given index.
		final WordItem item = LaunchApplication.getInstance().getEngineController().getDictionary(dictionary).buildItemWithOptions(word, -1, false, false);
		final ImageView favoritesIcon = (ImageView)root.findViewById(R.id.icon_favourites);
		// The icon starts in the state that matches whether the word is already in the root
		// folder.
		favoritesIcon.setBackgroundResource(!favTable.isItemInRoot(item) ? R.drawable.icn_add_favorites : R.drawable.icn_add_favorites_dis);
		
		favoritesIcon.setOnClickListener(new FavouriteClickListener(this ,activity, favTable, item, favoritesIcon, dictionary));
		
		root.findViewById(R.id.new_game).setOnClickListener(new NewGameClickListener(this,activity));
		
		setOnDismissListener(new GameResultDismissListener(this, favTable));
	}
	
}
