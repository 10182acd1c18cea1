/*
 * Runs one question of a word quiz: it takes the answer word from a native word list, shows
 * question text loaded by QuestionLoadTask, and lays out one letter cell per character. The player
 * fills the cells by typing into a hidden edit field. onCreate settles the session's word indexes,
 * taken from the intent or picked at random and recorded in a history JSON file. It then calls
 * loadWord, starts the question task, lays out the cells and underlines, and wires the listener
 * classes, which read and write this activity's package-private fields. The answer and correctness
 * lists come in through the intent and are passed on to ResultDialog.
 */
package tr.com.velriza.dictionaries.games;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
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

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WordQuizActivity extends ActionBarActivity {
	/**
	 * Opened in onCreate and closed in onDestroy; QuestionLoadTask attaches its lookup callback to
	 * it.
	 */
	JNIEngine engine;
	Dictionary dictionary;

	/**
	 * The current product's name, used as the key when loading the saved settings lists.
	 */
	String dictionaryPath;
	/**
	 * A JSON array of {"index": n} objects for words already asked, stored under the app's files
	 * directory in games/historycorrect.json.
	 */
	String historyFilePath;

	/**
	 * Set by loadWord; layoutCells, layoutSubitems and removeRevealedCells all read it, so
	 * loadWord must run before them.
	 */
	String answerWord;

	ArrayList correctnessList = new ArrayList();
	ArrayList answerList = new ArrayList();

	private int wordCount;
	/**
	 * The word's index in the native list for the current question, read from indexes.
	 */
	int questionIndexFromHistory;
	/**
	 * Counts from 1: question n uses indexes.get(n - 1).
	 */
	int currentQuestion = 1;
	private int cellSize;
	private int cellGap;
	/**
	 * The edit field length last seen by AnswerTextWatcher, used to tell typing from deleting.
	 */
	int typedLength;

	private int screenSize;

	private GameLayout questionLayout, subitemsLayout;

	private List subitemViews = new LinkedList();
	/**
	 * The cells the player fills, in word order; removeRevealedCells takes out the ones whose
	 * characters need no typing.
	 */
	List cellViews = new LinkedList();
	
	/**
	 * pickRandomIndexes stops after this many picks, and the counter shows
	 * currentQuestion/questionCount.
	 */
	public int questionCount = 10;
	
	private int dictionaryIndex = 0;

	boolean hintShown = false;

	/**
	 * The characters left for the player, in word order, built by removeRevealedCells.
	 */
	private StringBuffer visibleLetters;

	/**
	 * Latched to true by KeyboardVisibilityListener.
	 */
	boolean keyboardShown = false;

	/**
	 * The word indexes for every question in the session; loadWord and the result dialog read from
	 * it.
	 */
	ArrayList indexes = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dictionaryPath = LaunchApplication.getCurrentProduct().name;

		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);

		setContentView(R.layout.wordquiz);
		engine = new JNIEngine();
		// If opening fails, the exception is only printed and dictionary stays unassigned.
		try {
			// Descriptor for games jni
			AssetFileDescriptor afd = getBaseContext().getAssets().openFd(
					"games/54A7.mp3");

			engine.open(AppUtils.getApkPath(LaunchApplication.getInstance()),
					afd.getStartOffset(), 0);
			// Creating instance of Dictionary with required parameters
			dictionary = new Dictionary(LaunchApplication.getInstance(), engine);
			dictionary.selectList(dictionaryIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		int screenHeight = getResources().getDisplayMetrics().heightPixels;

		int screenWidth = getResources().getDisplayMetrics().widthPixels;

		// The smaller screen dimension, e.g. 1080 for 1080x1920; cell sizes are derived from it.
		screenSize = screenHeight > screenWidth ? screenWidth : screenHeight;

		try {
			// With no "answers" extra, addAll(null) throws and the empty catch swallows it, so the
			// lists stay empty; currentQuestion has already been read by then and defaults to 1.
			currentQuestion =  getIntent().getIntExtra("numberofquestion", 1);

			answerList.addAll((ArrayList) getIntent().getSerializableExtra(
					"answers"));
			correctnessList.addAll((ArrayList) getIntent().getSerializableExtra(
					"correctornotanswers"));
			
		} catch (Exception ex) {

		}
		// Uses reflection to set mHasActionBar on the support library's delegate; if any lookup
		// fails it is logged and setup goes on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Marks the support delegate as having an action bar
			try {
				Field f = android.support.v7.app.ActionBarActivity.class.getDeclaredField("mImpl");
				f.setAccessible(true);
				Object actionBarActivityDelegate = f.get(WordQuizActivity.this);

				Class c = Class
						.forName("android.support.v7.app.ActionBarActivityDelegate");
				Field hasActionBarField = c.getDeclaredField("mHasActionBar");
				hasActionBarField.setAccessible(true);
				hasActionBarField.setBoolean(actionBarActivityDelegate, true);
			} catch (NoSuchFieldException nsfe) {
				Log.e("1", nsfe.getLocalizedMessage(), nsfe);
			} catch (IllegalAccessException iae) {
				Log.e("2", iae.getLocalizedMessage(), iae);
			} catch (IllegalArgumentException iare) {
				Log.e("3", iare.getLocalizedMessage(), iare);
			} catch (ClassNotFoundException cnfe) {
				Log.e("4", cnfe.getLocalizedMessage(), cnfe);
			}
		}
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflater = (android.view.LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View customActionBarView = inflater.inflate(
				R.layout.action_bar_games, null);
		actionbar.setCustomView(customActionBarView);

		TextView gameTitle = (TextView) customActionBarView
				.findViewById(R.id.game_title);
		gameTitle.setText(getResources().getString(R.string.drawer_wordquiz)
				.toUpperCase());

		TextView gameCounter = (TextView) customActionBarView
				.findViewById(R.id.game_counter);

		// Shows, for example, "3/10" on the third question.
		gameCounter.setText(WordQuizActivity.this.currentQuestion + "/"
				+ WordQuizActivity.this.questionCount);

		questionLayout = (GameLayout) findViewById(R.id.question_layout);

		subitemsLayout = (GameLayout) findViewById(R.id.subitems);
		

		File filesdir = LaunchApplication.getInstance().getFilesDir();
		File quizhistory = new File(filesdir, "games");
		// mkdir creates the games directory the first time it is needed.
		if (!quizhistory.isDirectory()) {
		      quizhistory.mkdir();
		}
		
		File file = new File(quizhistory, "historycorrect.json");
		historyFilePath = file.getAbsolutePath();

		try {
			// getIntegerArrayListExtra returns null when the extra is absent; addAll then throws
			// into the empty catch, indexes stays empty, and a fresh pick follows.
			indexes.addAll(getIntent().getIntegerArrayListExtra("indexes"));
		} catch (Exception ex) {

		}


		// An empty index list, normally on the first question, triggers a random pick that avoids
		// the words in the history.
		if (indexes.size() == 0) {
			Boolean isDialog = false;
			JSONArray array = (JSONArray) DictionaryUtils
					.loadSettingsLists(dictionaryPath).first;
			indexes.addAll(pickRandomIndexes(array, dictionaryIndex));

		}
		// Must run before the layouts, because it sets answerWord, which gives the cell count.
		loadWord(currentQuestion, dictionaryIndex);
		questionTask = new QuestionLoadTask(this);
		questionTask.execute();

		int w = getResources().getDisplayMetrics().widthPixels;

		// For example, 1080 / 13 gives a cellSize of 83, and (int) 8.3 gives a cellGap of 8.
		cellSize = screenSize / 13;
		cellGap = (int) (cellSize * 0.1);

		layoutCells(questionLayout);

		layoutSubitems(subitemsLayout);

		// Runs after both layouts because it removes cells and underlines from both lists by
		// position.
		removeRevealedCells();

		final EditText test = (EditText) findViewById(R.id.testedit);
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
		test.requestFocus();

		RelativeLayout total = (RelativeLayout) findViewById(R.id.total);

		total.setOnClickListener(new RootClickListener(this, test));

		test.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Each change to the hidden field is mirrored into the cells by AnswerTextWatcher.
		test.addTextChangedListener(new AnswerTextWatcher(this));

		final TextView hintButton = (TextView) findViewById(R.id.hintbutton);

		hintButton.setOnClickListener(new HintClickListener(this, hintButton));

		final TextView checkButton = (TextView) findViewById(R.id.checkview);
		checkButton.setOnClickListener(new CheckAnswerClickListener(this,
				checkButton));
		
		View exitButton = customActionBarView.findViewById(R.id.exit_from_game);
		exitButton.setOnClickListener(new HideKeyboardClickListener(this));

		final Window win = this.getWindow();	

		final View decorView = win.getDecorView();

		final View contentView = decorView.findViewById(android.R.id.content);
		
		ViewTreeObserver observer = contentView.getViewTreeObserver();
	    KeyboardVisibilityListener keyboardListener = new KeyboardVisibilityListener(this,win);
	    observer.addOnGlobalLayoutListener(keyboardListener);
		
		// Runs after removeRevealedCells, so only cells the player has to fill get a listener.
		for (int i = 0; i < cellViews.size(); i++) {
			((View) cellViews.get(i)).setOnClickListener(new CellClickListener(this, test));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the engine that onCreate opened.
		engine.close();
	}
	
	@Override
	protected void onPause() {

		// Hides the keyboard when the activity pauses; any failure here is ignored.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
			EditText testEdit = (EditText) findViewById(R.id.testedit);
			imm.hideSoftInputFromWindow(testEdit.getWindowToken(), 0);

		} catch (Exception ex) {

		}

		super.onPause();

	}


	

	private QuestionLoadTask questionTask;

	/**
	 * Opens a separate engine just long enough to read one word: for questionIndex 3 it reads
	 * indexes.get(2) as the word index, stores it in questionIndexFromHistory, and stores that
	 * word's text in answerWord. It returns the same word.
	 */
	private String loadWord(int questionIndex, int dictionaryIndex) {

		JNIEngine engine = new JNIEngine();

		try {
			// Descriptor for games jni
			AssetFileDescriptor afd = getBaseContext().getAssets().openFd(
					"games/54A7.mp3");

			engine.open(AppUtils.getApkPath(LaunchApplication.getInstance()),
					afd.getStartOffset(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		engine.selectList(dictionaryIndex);

		questionIndexFromHistory = (Integer) indexes.get(questionIndex - 1);

		answerWord = engine.getWordText(questionIndexFromHistory, 0);
		engine.close();

		return answerWord;

	}

	/**
	 * Adds random word indexes to this.indexes until it holds questionCount of them, skipping any
	 * that are already in the history array or already picked. Each pick is appended to the
	 * history, which is saved to historyFilePath at the end. Returns the field itself.
	 */
	private ArrayList pickRandomIndexes(JSONArray array, int dictionaryIndex) {
		JNIEngine engine = new JNIEngine();

		try {
			// Descriptor for games jni
			AssetFileDescriptor afd = getBaseContext().getAssets().openFd(
					"games/54A7.mp3");

			engine.open(AppUtils.getApkPath(LaunchApplication.getInstance()),
					afd.getStartOffset(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		engine.selectList(dictionaryIndex);

		// Random picks fall in 0..count-1.
		wordCount = engine.getWordCount();

		// Collects the indexes already in the history so that each new pick can be checked against
		// them.
		ArrayList tempIndexes = new ArrayList();

		for (int i = 0; i < array.length(); i++) {
			try {
				tempIndexes.add(array.getJSONObject(i).getInt("index"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A draw that repeats a history or current index is rejected and the loop draws again.
		while (indexes.size() != questionCount) {
			// Once the history with this round's picks covers 80% of the words it is wiped, e.g. 800 of 1000. Words can
			// then repeat across sessions.
			if (tempIndexes.size() + indexes.size() >= wordCount * 0.8) {
				// Iterating backwards removes every entry, so the history is emptied, including
				// picks made earlier in this round; indexes still stops those from repeating.
				for (int i = array.length()-1; i >= 0; i--) {
					try {
						array = SettingsGamesActivityGroups.removeItemAt(
								array, i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				tempIndexes.clear();

			}
			int index = (int) (Math.random() * wordCount);
			if (!tempIndexes.contains(index) && !indexes.contains(index)) {

				indexes.add(index);
				// Each accepted pick is recorded in the history as {"index": n}.
				JSONObject number = new JSONObject();
				try {
					number.put("index", index);
					array.put(number);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		AppUtils.writeTextToFile(array.toString(), historyFilePath);
		return indexes;
	}

	/**
	 * Builds one underline per character: 80% of the cell's width and 5% of its height, placed
	 * under its cell by left padding. Example with cellSize 83 and cellGap 8, for i = 2: the width
	 * is 66 and the padding is 91*2 + (83-66)/2 = 190, so the underline sits centered under the
	 * cell that starts at 182.
	 */
	private void layoutSubitems(GameLayout layout) {
		layout.removeAllViews();
		subitemViews = new LinkedList();
		for (int i = 0; i < answerWord.length(); i++) {
			View sub = getLayoutInflater().inflate(R.layout.cell_sub_black,
					layout, false);
			subitemViews.add(sub);
		}

		for (int i = 0; i < subitemViews.size(); i++) {
			LayoutParams subitemParams = (LayoutParams) ((View) subitemViews
					.get(i)).findViewById(R.id.cell_text_view)
					.getLayoutParams();

			subitemParams.width = (int) (cellSize * 0.8);
			subitemParams.height = (int) (cellSize * 0.05);

			((View) subitemViews.get(i)).setPadding((cellSize + cellGap) * i
					+ (cellSize - subitemParams.width) / 2, 0, 0, 0);

			layout.addView((View) subitemViews.get(i));
		}
	}

	/**
	 * Builds one square cell per character, with text at 65% of the cell size, e.g. 53 px for 83.
	 * All cells are added to the same layout, and each is shifted right by a left padding of
	 * (cellSize + cellGap) * i, e.g. 182 for i = 2.
	 */
	private void layoutCells(GameLayout layout) {
		layout.removeAllViews();
		cellViews.clear();
		List targetViews = new LinkedList();
		for (int i = 0; i < answerWord.length(); i++) {
			View target = getLayoutInflater().inflate(R.layout.cell_black,
					layout, false);

			LayoutParams param = (LayoutParams) target.findViewById(
					R.id.cell_text_view).getLayoutParams();

			param.width = cellSize;

			param.height = cellSize;

			TextView text = (TextView) target.findViewById(R.id.cell_text_view);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (cellSize * 0.65));

			targetViews.add(target);
		}
		cellViews.addAll(targetViews);

		for (int i = 0; i < cellViews.size(); i++) {
			((View) cellViews.get(i)).setPadding((cellSize + cellGap) * i, 0,
					0, 0);
			layout.addView((View) cellViews.get(i));
		}
	}

	/**
	 * Walks the word from its end so that removing position j does not shift the positions still
	 * to visit. A character that the current dictionary's compareTexts ranks equal to the empty
	 * string is written into its cell at once. That cell then leaves cellViews but stays on
	 * screen, and its underline is removed entirely. Every other character is collected, and the
	 * buffer is reversed at the end to restore word order.
	 */
	private void removeRevealedCells() {
		StringBuffer buffer = new StringBuffer();
		char[] charArray = answerWord.toCharArray();
		String charAt = null;
		Dictionary dict = LaunchApplication.getInstance().getEngineController().getCurrentDictionary();
		for (int j = charArray.length - 1; j >= 0; j--) {
			charAt = Character.toString(charArray[j]);
			if (dict.compareTexts(charAt, "") == 0) {
				TextView view = (TextView) ((View) cellViews.get(j))
						.findViewById(R.id.cell_text_view);
				view.setText(Character.toString(charArray[j]));
				cellViews.remove(j);
				subitemsLayout.removeView((View) subitemViews.get(j));
				subitemViews.remove(j);
			} else {
				buffer.append(Character.toString(charArray[j]));
			}
		}
		visibleLetters = buffer.reverse();
	}

}
