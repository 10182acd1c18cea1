/*
 * Runs one round of a picture quiz. It picks or receives a list of word indexes, opens the word
 * engine at an offset inside the APK, and loads the current question's word text and picture. It
 * then builds a row of letter cells with an underline beneath each. Picking questions keeps a JSON
 * history of asked indexes on disk, so later rounds avoid repeats until most words have been used.
 * Layout must run in a set order: cells, then underlines, then revealing fixed characters, because
 * the reveal step removes views from both lists by position. Typing, hints, checking, exit and
 * keyboard layout are handled by listener objects that receive this activity.
 */
package tr.com.velriza.dictionaries.games;

import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups;
import tr.com.velriza.dictionaries.R;

public class PictureQuizActivity extends ActionBarActivity {

	private GameLayout questionLayout;
	private GameLayout subitemsLayout;
	/**
	 * Letter cell views in word order. After openDictionaryFlow only the cells still to be guessed
	 * remain here.
	 */
	List cellViews;
	List subitemViews;
	String word;
	/**
	 * Letters still to guess, in word order.
	 */
	StringBuffer remainingLetters;
	private int screenSize;
	/**
	 * Questions per round. It is also the target size of questionIndexes and the denominator of
	 * the action bar counter.
	 */
	public int questionTotal;
	ArrayList correctOrNotAnswers;
	ArrayList answers;
	int questionNumber;
	boolean solved;
	int answeredCount;
	private int cellSize;
	private int cellGap;
	boolean hinted;
	/**
	 * Engine index of the current question, read from questionIndexes.
	 */
	int questionIndex;
	String historyPath;
	/**
	 * Engine indexes for every question of the round, in order. Position questionNumber - 1 is the
	 * current question.
	 */
	ArrayList questionIndexes;
	/**
	 * Engine list used for words and pictures. The constructor sets it to 1.
	 */
	private int languageId;
	private int wordCount;
	String dictionaryName;

	public PictureQuizActivity() {
		this.correctOrNotAnswers = new ArrayList();
		this.answers = new ArrayList();
		this.questionNumber = 1;
		this.solved = false;
		this.answeredCount = 0;
		this.cellViews = new LinkedList();
		this.subitemViews = new LinkedList();
		this.questionTotal = 10;
		this.hinted = false;
		this.questionIndexes = new ArrayList();
		this.languageId = 1;
	}

	/**
	 * Fills questionIndexes up to questionTotal with random engine indexes that are neither in the
	 * saved history nor already chosen. Each pick is appended to the history array, and the array
	 * is written to historyPath, so historyPath must be set before this is called.
	 */
	private ArrayList loadQuestionIndexes(final JSONArray answeredIndexArray,
			final int dictionaryId) {
		final JNIEngine engine = new JNIEngine();
		try {
			final AssetFileDescriptor fd = this
					.getBaseContext()
					.getAssets()
					.openFd("games/54A7.mp3");
			engine.open(
					AppUtils.getApkPath(LaunchApplication.getInstance()),
					fd.getStartOffset(), 0L);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		engine.selectList(dictionaryId);
		this.wordCount = engine.getWordCount();
		JSONArray answeredIndexArrayCheck = answeredIndexArray;
		ArrayList answeredIndexes = new ArrayList();
		// Collects the indexes from the history entries. An entry without an int index is logged
		// and skipped.
		for (int k = 0; k < answeredIndexArrayCheck.length(); ++k) {
			try {
				answeredIndexes.add(answeredIndexArrayCheck.getJSONObject(k)
						.getInt("index"));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		int variableQuestionTotal;
		variableQuestionTotal = this.questionTotal;
		while (this.questionIndexes.size() != variableQuestionTotal) {
			// Once most words were already asked (before or in this round), the history starts over
			if (answeredIndexes.size() + this.questionIndexes.size() >= 0.8 * this.wordCount) {
				// Entries are removed from the end so that earlier positions stay valid, and
				// indexes already chosen this round are kept. Example: with 100 words, 75 history
				// entries and 5 picks give 80 ≥ 80, so the history is reset.
				for (int l = answeredIndexArrayCheck.length() - 1; l >= 0; --l) {
					try {
						answeredIndexArrayCheck = SettingsGamesActivityGroups
								.removeItemAt(answeredIndexArrayCheck, l);
					} catch (JSONException ex2) {
						ex2.printStackTrace();
					}
				}
				answeredIndexes.clear();
			}
			// Yields an int from 1 to wordCount - 1. With 100 words, Math.random() of 0.999 gives
			// 0.999 × 99 + 1 = 99.9, cast to 99, and index 0 is never drawn.
			final int nextIndex = (int) (Math.random() * (this.wordCount - 1)
					+ 1.0);
			// A duplicate draw adds nothing, so the loop simply draws again until the round is
			// full.
			if (!answeredIndexes.contains(Integer.valueOf(nextIndex))
					&& !this.questionIndexes
							.contains(Integer.valueOf(nextIndex))) {
				this.questionIndexes.add(nextIndex);
				final JSONObject indexObject = new JSONObject();
				try {
					indexObject.put("index", nextIndex);
					answeredIndexArrayCheck.put(indexObject);
				} catch (JSONException ex3) {
					ex3.printStackTrace();
				}
			}
		}
		AppUtils.writeTextToFile(answeredIndexArrayCheck.toString(), this.historyPath);
		return this.questionIndexes;
	}

	/**
	 * Hides the soft keyboard of the answer field before pausing. Any exception here is ignored.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		try {
			final InputMethodManager imm = (InputMethodManager) this
					.getSystemService("input_method");
			final EditText editText = (EditText) this
					.findViewById(R.id.testedit);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception ex) {
		}
		super.onPause();
	}

	/**
	 * Adds one underline view per letter to subitemViews and places each one beneath its cell
	 * using left padding.
	 */
	private void layoutSubitems(final GameLayout layout) {
		layout.removeAllViews();
		for (int i = 0; i < this.word.length(); ++i) {
			final View cellLayout = this.getLayoutInflater().inflate(
					R.layout.cell_sub_black, layout, false);
			this.subitemViews.add(cellLayout);
		}
		for (int j = 0; j < this.subitemViews.size(); ++j) {
			final LinearLayout.LayoutParams letterCellParams = (LinearLayout.LayoutParams) ((View) this.subitemViews
					.get(j)).findViewById(R.id.cell_text_view)
					.getLayoutParams();
			// Each underline is 80% as wide as a cell and is shifted right by half the leftover
			// width to centre it. With cellSize 55, cellGap 5 and width 44, underline 2 gets
			// padding 60 × 2 + 5 = 125.
			letterCellParams.width = (int) (this.cellSize * 0.8);
			letterCellParams.height = (int) (this.cellSize * 0.05);
			((View) this.subitemViews.get(j)).setPadding(
					(this.cellSize + this.cellGap) * j
							+ (this.cellSize - letterCellParams.width) / 2, 0,
					0, 0);
			layout.addView((View) this.subitemViews.get(j));
		}
	}

	/**
	 * Rebuilds cellViews with one square cell per letter of word. Each cell is cellSize pixels
	 * with text at 65% of that size, and cells are laid out left to right by padding each one
	 * (cellSize + cellGap) × its position.
	 */
	private void layoutCells(final GameLayout layout) {
		layout.removeAllViews();
		this.cellViews.clear();
		final List allCells = new LinkedList();
		for (int i = 0; i < this.word.length(); ++i) {
			LinearLayout.LayoutParams cellLayoutParams = null;
			final View cellLayout = this.getLayoutInflater().inflate(
					R.layout.cell_black, layout, false);
			cellLayoutParams = (LinearLayout.LayoutParams) cellLayout
					.findViewById(R.id.cell_text_view).getLayoutParams();
			cellLayoutParams.width = this.cellSize;
			cellLayoutParams.height = this.cellSize;
			((TextView) cellLayout.findViewById(R.id.cell_text_view))
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (this.cellSize * 0.65));
			allCells.add(cellLayout);
		}
		this.cellViews.addAll(allCells);
		for (int j = 0; j < this.cellViews.size(); ++j) {
			((View) this.cellViews.get(j)).setPadding((this.cellSize + this.cellGap) * j, 0, 0, 0);
			layout.addView((View) this.cellViews.get(j));
		}
	}

	// Reveals characters that need no guessing and keeps the rest as the letters to find
	private void openDictionaryFlow() {
		final char[] letters = this.word.toCharArray();
		final StringBuffer sb = new StringBuffer();
		// Walks from the last character so that removing entry i from cellViews and subitemViews
		// leaves the indexes of characters still to visit unchanged. Kept letters are collected
		// backwards and reversed at the end.
		for (int i = letters.length - 1; i >= 0; --i) {
			final int flag = LaunchApplication.getInstance().getEngineController().getCurrentDictionary()
					.compareTexts(Character.toString(letters[i]), "");
			if (flag != 0) {
				sb.append(Character.toString(letters[i]));
			} else {
				((TextView) ((View) this.cellViews.get(i))
						.findViewById(R.id.cell_text_view)).setText(Character
						.toString(letters[i]));
				// A revealed cell stays shown in questionLayout but leaves cellViews, so it later
				// gets no click listener. Its underline is removed from the screen.
				this.cellViews.remove(i);
				this.subitemsLayout.removeView((View) this.subitemViews.get(i));
				this.subitemViews.remove(i);
			}
		}
		this.remainingLetters = sb.reverse();
	}

	// Sizes the question picture from the given height and shows the game area
	void resizeQuestionPicture(final int height) {
		final TypedValue typedValue = new TypedValue();
		final LinearLayout.LayoutParams pictureParams = (LinearLayout.LayoutParams) ((ImageView) this
				.findViewById(R.id.questionpicture)).getLayoutParams();
		// Width and height use the same formula, which keeps the picture square. For example,
		// height 1000 and a converted dimension of 100 give (1000 - 100) × 2 / 5 = 360 pixels.
		pictureParams.height = (height
				- TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics())) * 2
				/ 5;
		pictureParams.width = (height
				- TypedValue.complexToDimensionPixelSize(typedValue.data, this.getResources().getDisplayMetrics())) * 2
				/ 5;
		((ImageView) this.findViewById(R.id.questionpicture)).setLayoutParams(pictureParams);
		this.findViewById(R.id.total).setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dictionaryName = LaunchApplication.getCurrentProduct().name;
		this.supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
		this.setContentView(R.layout.pictquiz);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// screenSize takes the shorter display side, which then sizes the letter cells.
		if (this.getResources().getDisplayMetrics().heightPixels > this
				.getResources().getDisplayMetrics().widthPixels) {
			this.screenSize = this.getResources().getDisplayMetrics().widthPixels;
		} else {
			this.screenSize = this.getResources().getDisplayMetrics().heightPixels;
		}
		try {
			// Later questions of a round arrive with the question number, earlier answers and
			// correctness lists as extras. A failure here leaves the remaining fields at their
			// defaults.
			this.questionNumber = this.getIntent().getIntExtra("numberofquestion", 1);
			this.answers.addAll((ArrayList) this.getIntent().getSerializableExtra("answers"));
			this.correctOrNotAnswers.addAll((ArrayList) this.getIntent()
					.getSerializableExtra("correctornotanswers"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Uses reflection to set the private mHasActionBar flag of the support library delegate to
		// true. Each lookup or access failure is only logged.
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				final Field mImplField = android.support.v7.app.ActionBarActivity.class
						.getDeclaredField("mImpl");
				mImplField.setAccessible(true);
				final Object actionBarImpl = mImplField.get(this);
				final Field mHasActionBarField = Class.forName(
						"android.support.v7.app.ActionBarActivityDelegate")
						.getDeclaredField("mHasActionBar");
				mHasActionBarField.setAccessible(true);
				mHasActionBarField.setBoolean(actionBarImpl, true);
			} catch (NoSuchFieldException e) {
				Log.e("1", e.getLocalizedMessage(), e);
			} catch (IllegalAccessException e2) {
				Log.e("2", e2.getLocalizedMessage(), e2);
			} catch (IllegalArgumentException e3) {
				Log.e("3", e3.getLocalizedMessage(), e3);
			} catch (ClassNotFoundException e4) {
				Log.e("4", e4.getLocalizedMessage(), e4);
			}
		}
		final ActionBar bar = this
				.getSupportActionBar();
		// Replaces the standard action bar content with a custom view showing the game title and
		// the question counter.
		bar.setDisplayShowHomeEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		final LayoutInflater inflator = (LayoutInflater) this
				.getSystemService("layout_inflater");
		final View v = inflator.inflate(R.layout.action_bar_games, null);
		bar.setCustomView(v);
		((TextView) v.findViewById(R.id.game_title)).setText(this
				.getResources().getString(R.string.drawer_picturequiz)
				.toUpperCase());
		((TextView) v.findViewById(R.id.game_counter)).setText(this.questionNumber + "/" + this.questionTotal);
		this.questionLayout = (GameLayout) this.findViewById(R.id.question_layout);
		this.subitemsLayout = (GameLayout) this.findViewById(R.id.subitems);
		final File filesDir = LaunchApplication.getInstance().getFilesDir();
		final File gamesFolder = new File(filesDir, "games");
		if (!gamesFolder.isDirectory()) {
			gamesFolder.mkdir();
		}
		this.historyPath = new File(gamesFolder, "historycorrect.json")
				.getAbsolutePath();
		// A round in progress passes its indexes along. Only when none arrive is a new set drawn
		// against the saved history.
		try {
			this.questionIndexes.addAll(this.getIntent()
					.getIntegerArrayListExtra("indexes"));
		} catch (Exception ex2) {
		}
		if (this.questionIndexes.size() == 0) {
			final Boolean loaded = false;
			final JSONArray answeredIndexArray = (JSONArray) DictionaryUtils.loadSettingsLists(this.dictionaryName).first;
			this.questionIndexes.addAll(this.loadQuestionIndexes(
					answeredIndexArray, this.languageId));
		}
		// Opens the engine again at the asset's start offset within the APK, selects the list, and
		// reads the text and picture bytes before closing it.
		final JNIEngine engine = new JNIEngine();
		try {
			final AssetFileDescriptor fd = this
					.getBaseContext()
					.getAssets()
					.openFd("games/54A7.mp3");
			engine.open(AppUtils.getApkPath(LaunchApplication.getInstance()),
					fd.getStartOffset(), 0L);
		} catch (Exception ex3) {
			ex3.printStackTrace();
		}
		engine.selectList(this.languageId);
		this.wordCount = engine.getWordCount();
		// questionNumber is one-based. The word lookup uses questionIndex - 1, while the picture
		// uses questionIndex itself.
		this.questionIndex = (int) this.questionIndexes
				.get(this.questionNumber - 1);
		this.word = engine.getWordText(this.questionIndex - 1, 0);
		this.remainingLetters = new StringBuffer(this.word);
		final int imageId = this.questionIndex;
		final byte[] image = engine.getWordData(imageId, 0);
		final Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0,
				image.length);
		engine.close();
		final BitmapDrawable drawable = new BitmapDrawable(bitmap);
		final ImageView iv = (ImageView) this.findViewById(R.id.questionpicture);
		iv.setImageDrawable(drawable);
		// Cells scale with the shorter side: a 720-pixel side gives cellSize 55 and cellGap 5.
		this.cellSize = this.screenSize / 13;
		this.cellGap = (int) (this.cellSize * 0.1);
		// These two calls must run before openDictionaryFlow, which removes entries by position
		// from the lists they fill.
		this.layoutCells(this.questionLayout);
		this.layoutSubitems(this.subitemsLayout);
		this.openDictionaryFlow();
		final EditText editText = (EditText) this.findViewById(R.id.testedit);
		((InputMethodManager) this.getSystemService("input_method"))
				.toggleSoftInput(3, 3);
		editText.requestFocus();
		final RelativeLayout startLayout = (RelativeLayout) this.findViewById(R.id.total);
		startLayout.setOnClickListener(new RootClickListener(this,
				editText));
		// The game area starts hidden, and resizeQuestionPicture makes it visible.
		startLayout.setVisibility(View.INVISIBLE);
		editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editText.addTextChangedListener(new AnswerTextWatcher2(this));
		final TextView hintButton = (TextView) this.findViewById(R.id.hintbutton);
		hintButton.setOnClickListener(new HintClickListener2(this, hintButton));
		final TextView check = (TextView) this.findViewById(R.id.checkview);
		check.setOnClickListener(new CheckClickListener(this, check));
		v.findViewById(R.id.exit_from_game).setOnClickListener(
				new ExitGameClickListener(this));
		final Window activityRoot = this.getWindow();
		activityRoot.getDecorView().findViewById(android.R.id.content)
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new KeyboardLayoutListener(this, activityRoot));
		// Only cells left in cellViews after openDictionaryFlow get a listener, each one given the
		// shared answer field.
		for (int i = 0; i < this.cellViews.size(); ++i) {
			((View) this.cellViews.get(i)).setOnClickListener(new CellClickListener(this, editText));
		}
	}
}
