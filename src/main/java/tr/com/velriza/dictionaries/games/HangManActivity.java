/*
 * Runs one hangman round. onCreate reads the question count and earlier answers from the intent,
 * picks a random word through JNIEngine, sizes cells from the smaller screen dimension, and builds
 * one question cell and one underline view per letter. openDictionaryFlow then fills in the
 * letters the current dictionary treats as given and removes them, leaving hiddenLetters to be
 * guessed. Input comes through an EditText whose text changes go to LetterInputWatcher, and the
 * listener objects all receive this activity. The game area stays invisible until resizeGameViews
 * sizes the gallows and the exit button and shows it.
 */
package tr.com.velriza.dictionaries.games;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tr.com.velriza.dictionaries.R;

public class HangManActivity extends ActionBarActivity {

    ArrayList pendingItems;

    /**
     * Word picked at random in onCreate; the cell lists start with one entry per character of it.
     */
    String word;
    /**
     * Characters of word that openDictionaryFlow did not fill in, kept in word order.
     */
    StringBuffer hiddenLetters;

    /**
     * Side of each question cell in pixels, one thirteenth of screenSize. Offsets, text size and
     * exit button size are all derived from it.
     */
    int cellSize;
    private int screenSize;


    private GameLayout questionLayout;
    private GameLayout subitemLayout;
    private TextView usedCharsView;
    EditText inputEdit;


    ArrayList correctOrNot = new ArrayList();
    int questionCount = 1;
    ArrayList answers = new ArrayList();
    ArrayList frameIds;
    int mistakes = 0;


    private int cellGap = 5;


    boolean finished = false;




    /**
     * Question cells whose letter is still hidden. Once openDictionaryFlow removes filled cells,
     * their indexes no longer match positions in word.
     */
    List questionCells = new LinkedList();
    /**
     * Underline views kept parallel to questionCells and removed at the same indexes.
     */
    private List subitemViews = new LinkedList();


    private void layoutSubitems(GameLayout holder) {


        holder.removeAllViews();

        View v;
        for (int i = 0; i < word.length(); i++) {

            v = getLayoutInflater().inflate(R.layout.cell_sub_white, holder, false);


            subitemViews.add(v);
        }
        int whiteCellWeight = 10;
        // Children overlap inside the frame and are placed horizontally only by their left
        // padding.
        for (int i = 0; i < subitemViews.size(); i++) {

            LinearLayout.LayoutParams textLayoutParams =(android.widget.LinearLayout.LayoutParams) ((View) subitemViews.get(i)).findViewById(R.id.cell_text_view).getLayoutParams();
            // The underline is 80% of a cell wide, truncated, and the padding then shifts it to
            // slot i plus half the leftover width. With cellSize 83 the width is 66, and cell 2
            // starts at 88*2+8 = 184.
            textLayoutParams.width = (int) (cellSize * 0.8);
            textLayoutParams.height = whiteCellWeight;
            ((View) subitemViews.get(i)).setPadding(((cellSize + cellGap) * i) + (cellSize - textLayoutParams.width) / 2, 0, 0, 0);

            holder.addView((View) subitemViews.get(i));
        }

    }


    // Sizes the gallows and the exit button to the given height and shows the game area.
    static void resizeGameViews(HangManActivity activity, int height) {

        ViewGroup.LayoutParams hangLayoutParams = activity.findViewById(R.id.hangview).getLayoutParams();
        hangLayoutParams.height = height / 2;
        hangLayoutParams.width = height / 2;
        activity.findViewById(R.id.hangview).setLayoutParams(hangLayoutParams);

        RelativeLayout.LayoutParams exitLayoutParams = (RelativeLayout.LayoutParams) ((ImageView) activity.findViewById(R.id.exit)).getLayoutParams();
        // When the area is taller than three quarters of the display, the button gets a sixth of
        // (a third of the height minus one cell), otherwise a third. For example, height 1600 on a
        // 1920 display with cellSize 83 gives (533-83)/6 = 75 pixels.
        if (height > activity.getResources().getDisplayMetrics().heightPixels * 0.75) {

            exitLayoutParams.height = (height / 3 - activity.cellSize) / 6;
            exitLayoutParams.width = (height / 3 - activity.cellSize) / 6;
        }
        else {

            exitLayoutParams.height = (height / 3 - activity.cellSize) / 3;
            exitLayoutParams.width = (height / 3 - activity.cellSize) / 3;
        }
        ((ImageView) activity.findViewById(R.id.exit)).setLayoutParams(exitLayoutParams);
        activity.findViewById(R.id.total).setVisibility(View.VISIBLE);
    }


    private void layoutQuestion(GameLayout holder) {


        holder.removeAllViews();

        questionCells.clear();

        List children = new LinkedList();

        View v;
        for (int i = 0; i < word.length(); i++) {


            v = getLayoutInflater().inflate(R.layout.cell_white, holder, false);

            LinearLayout.LayoutParams textLayoutParams = (android.widget.LinearLayout.LayoutParams) v.findViewById(R.id.cell_text_view).getLayoutParams();

            textLayoutParams.width = cellSize;
            textLayoutParams.height = cellSize;

            TextView textView = (TextView) v.findViewById(R.id.cell_text_view);
            // Text is three quarters of the cell in raw pixels, using integer math: cellSize 83
            // gives 62.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 3 / 4);

            children.add(v);

        }


        questionCells.addAll(children);

        // Cell i sits (cellSize + cellGap) * i pixels from the left, so the second cell is at 88
        // when cellSize is 83.
        for (int i = 0; i < questionCells.size(); i++) {


            ((View) questionCells.get(i)).setPadding(((cellSize + cellGap) * i), 0, 0, 0);
            holder.addView((View) questionCells.get(i));

        }

    }


    // True when every remaining question cell shows a letter.
    static boolean isWordComplete(HangManActivity activity) {

        boolean complete = true;
        for (int i = 0; i < activity.questionCells.size(); i++) {

            if (((TextView) ((View) activity.questionCells.get(i)).findViewById(R.id.cell_text_view)).getText().equals("")) {
                complete = false;
            }
        }
        return complete;
    }


    private void openDictionaryFlow() {

        char[] letters = (word).toCharArray();
        StringBuffer missingLetters = new StringBuffer();

        // The loop walks backwards so that removing index i from both lists never shifts the lower
        // indexes it has yet to visit.
        for (int i = letters.length - 1; i >= 0; i--) {

            String letter = Character.toString(letters[i]);
            // A letter counts as given when the current dictionary's compareTexts against an empty
            // string returns 0. It is then shown, and its cell and underline drop out.
            int isAcceptable = LaunchApplication.getInstance().getEngineController().getCurrentDictionary().compareTexts(letter, "");
            if (isAcceptable == 0) {

                View v = (View) questionCells.get(i);
                TextView textView = (TextView) v.findViewById(R.id.cell_text_view);

                textView.setText(Character.toString(letters[i]));
                questionCells.remove(i);
                subitemLayout.removeView((View) subitemViews.get(i));
                subitemViews.remove(i);

            }
            else {

                missingLetters.append(Character.toString(letters[i]));
            }
        }
        // Letters were appended last to first, so reversing restores word order. If only index 2
        // of a four-letter word is given, the appends 3,1,0 become 0,1,3.
        hiddenLetters = missingLetters.reverse();

    }


    static boolean markFinished(HangManActivity activity) {

        // Sets the flag and always returns true.
        activity.finished = true;
        return true;
    }


    @Override
    protected void onPause() {
        // Hides the soft keyboard opened in onCreate; any exception is ignored so that pausing
        // still goes ahead.
        try
        {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((EditText) findViewById(R.id.testedit)).getWindowToken(), 0);
        }
        catch(Exception e)
        {}
        super.onPause();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.hangman);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((TextView) findViewById(R.id.title)).setText((getResources().getString(R.string.drawer_hangman)).toUpperCase());


        // A 1080x1920 display gives 1080, whichever dimension the display reports first.
        screenSize = (getResources().getDisplayMetrics().heightPixels > getResources().getDisplayMetrics().widthPixels) ? getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels;
        questionLayout = (GameLayout) findViewById(R.id.question_layout);
        subitemLayout = (GameLayout) findViewById(R.id.subitems);
        usedCharsView = (TextView) findViewById(R.id.usedchars);


        // Extras are read in turn, and the first exception skips the rest, leaving their defaults
        // in place.
        try {

            questionCount = getIntent().getIntExtra("numberofquestion", 1);
            answers.addAll((ArrayList) getIntent().getSerializableExtra("answers"));
            correctOrNot.addAll((ArrayList) getIntent().getSerializableExtra("correctornotanswers"));

        }
        catch (Exception e) {}


        frameIds = new ArrayList();
        frameIds.add(R.drawable.hangman_frame_1);
        frameIds.add(R.drawable.hangman_frame_2);
        frameIds.add(R.drawable.hangman_frame_3);
        frameIds.add(R.drawable.hangman_frame_4);
        frameIds.add(R.drawable.hangman_frame_5);
        frameIds.add(R.drawable.hangman_frame_6);
        frameIds.add(R.drawable.hangman_frame_7);
        frameIds.add(R.drawable.hangman_frame_8);
        frameIds.add(R.drawable.hangman_frame_9);

        pendingItems = new ArrayList();

        JNIEngine persistentStorage = new JNIEngine();
        try
        {
            // The engine opens the APK file at the offset where this asset starts. If that fails,
            // the trace is printed and the engine calls below still run.
            AssetFileDescriptor descriptor = getBaseContext().getAssets().openFd("games/54A7.mp3");
            persistentStorage.open(AppUtils.getApkPath(LaunchApplication.getInstance()), descriptor.getStartOffset(), 0L);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        persistentStorage.selectList(2);
        int iCount = persistentStorage.getWordCount();


        // The index is truncated into 0..iCount-1, so an iCount of 500 gives 0 to 499.
        word = persistentStorage.getWordText((int)(Math.random() * iCount), 0);
        persistentStorage.close();



        // Must be set before the two layout calls, which size and place cells from it; screenSize
        // 1080 gives 83.
        cellSize = screenSize / 13;
        layoutQuestion(questionLayout);
        layoutSubitems(subitemLayout);
        // Must run after both layouts, because it indexes questionCells and subitemViews by letter
        // position.
        openDictionaryFlow();


        final TextView usedChars = (TextView) findViewById(R.id.usedchars);



        usedChars.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenSize / 16);


        RelativeLayout total = (RelativeLayout) findViewById(R.id.total);

        inputEdit = (EditText) findViewById(R.id.testedit);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        inputEdit.requestFocus();

        total.setOnClickListener(new RootClickListener(this, inputEdit));
        // Stays invisible until resizeGameViews sizes the views and shows it.
        total.setVisibility(View.INVISIBLE);
        inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputEdit.addTextChangedListener(new LetterInputWatcher(this, usedChars));

        ImageView  exit = (ImageView) findViewById(R.id.exit);

        exit.setOnClickListener(new ExitGameClickListener(this));

        Window mainWindow = this.getWindow();

        View root = mainWindow.getDecorView().findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, mainWindow));

        // Runs after openDictionaryFlow, so only the cells whose letter is still hidden get click
        // handlers.
        for (int i = 0; i < questionCells.size(); i++) {

            ((View) questionCells.get(i)).setOnClickListener(new CellClickListener(this, inputEdit));
        }
    }

}
