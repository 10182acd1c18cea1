/*
 * Shows an intro screen for one of three games, chosen by the gamename extra. It fills the title
 * and description from string resources, wires the start and exit listeners, and sizes the start
 * button from dimension resources.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tr.com.velriza.dictionaries.R;

public class PreviewActivity extends Activity {

	String gameName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_preview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		String[] gameNames = {
				getResources().getString(R.string.drawer_wordquiz),
				getResources().getString(R.string.drawer_picturequiz),
				getResources().getString(R.string.drawer_hangman) };
		String gameDescription[] = {
				getResources().getString(R.string.word_quiz_preview),
				getResources().getString(R.string.picture_quiz_preview),
				getResources().getString(R.string.hangman_preview), };
		gameName = getIntent().getStringExtra("gamename");
		final TextView start = (TextView) findViewById(R.id.startgame);
		TextView name = (TextView) findViewById(R.id.GameName);
		TextView description = (TextView) findViewById(R.id.GameDescription);
		// Each known key picks the same position in both arrays. Any other value leaves the title
		// and description as the layout defines them.
		switch (gameName) {
		case "WORDQUIZ":
			name.setText(gameNames[0]);
			description.setText(gameDescription[0]);
			break;
		case "PICTUREQUIZ":
			name.setText(gameNames[1]);
			description.setText(gameDescription[1]);
			break;
		case "HANGMAN":
			name.setText(gameNames[2]);
			description.setText(gameDescription[2]);
		}
		start.setOnClickListener(new PreviewStartClickListener(this));
		ImageView exit = (ImageView) findViewById(R.id.exit);
		exit.setOnClickListener(new PreviewExitClickListener(this));
		// The bottom margin is half the preview margin dimension, and width and height come from
		// their own dimensions.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) start.getLayoutParams();
		int marginBottom = (int) getResources().getDimension(
				R.dimen.game_preview_margin_bottom);
		params.bottomMargin = marginBottom / 2;
		params.height = (int) getResources().getDimension(
				R.dimen.game_preview_start_height);
		params.width = (int) getResources().getDimension(
				R.dimen.game_preview_start_width);

	}
}
