/*
 * Runs a 5×5 letter-grid word game inside a support Fragment: the player sees a question and must
 * trace its answer by dragging across neighbouring cells, which are joined by connector views.
 * onViewCreated builds the grid and connectors, places the answer path or restores it from saved
 * state, and fills the other cells with random letters of the game language;
 * onConfigurationChanged rebuilds the same layout at new sizes. A touch starts a platform drag,
 * onDrag grows or undoes the selected path through connectorsByPair, and the end of the drag
 * compares the typed letters with the answer to run a win or fail animation. solve reveals the
 * answer, locks the board and sets gameOver, after which both layout passes show only the answer
 * cells arranged word by word.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.Language;
import com.evrivo.core.AppUtils;
import com.evrivo.wrappers.engine.JNIEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.engine.GameEngineLoader;
import tr.com.velriza.dictionaries.pons_games.GameActivity;
import tr.com.velriza.dictionaries.pons_games.GameLayout;
import tr.com.velriza.dictionaries.pons_games.OrientationLocker;
import tr.com.velriza.dictionaries.pons_games.YouWinFragment;
import tr.com.velriza.dictionaries.pons_games.alphabet_soup.AlphabetSoupFragment;
import tr.com.velriza.dictionaries.pons_games.memory.MemoryFragment;
import tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment;
import tr.com.velriza.dictionaries.pons_games.wordcombination.WordcombinatorFragment;

/**
 * Registers itself as the listener for the solution button, for touch and drag on every grid cell,
 * and for both result animations.
 */
@TargetApi(11)
public class SnakeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, View.OnDragListener, Animation.AnimationListener {
    private static final String TAG = SnakeFragment.class.getSimpleName();

    /**
     * Both menu items are set only on non-tablets by onCreateOptionsMenu and stay null otherwise;
     * a null solutionMenuItem is how updateBottomPanel tells the two layouts apart.
     */
    MenuItem solutionMenuItem;
    MenuItem newGameMenuItem;
    /**
     * Larger and smaller display dimensions in pixels, swapped in onCreate so that screenLong >=
     * screenShort; the current orientation picks which one becomes the board width.
     */
    int screenLong;
    int screenShort;
    /**
     * Margin from a dimension resource, taken off both sides of the board width.
     */
    int winMargin;
    /**
     * Scroll listener on the activity content view that toggles the arrow views; kept so it can be
     * removed before it is replaced and in onDetach.
     */
    private android.view.ViewTreeObserver.OnScrollChangedListener scrollListener;
    private FrameLayout bottomPanel;
    /**
     * Side of a square cell in pixels, recomputed by updateCellMetrics for each orientation; every
     * grid position is a multiple of cellSize + connectorLength.
     */
    private int cellSize;
    private int connectorLength;
    private int connectorThickness;
    /**
     * Left shift that centres the grid horizontally, added to every cell and connector left
     * margin.
     */
    private int boardOffset;
    /**
     * True from the end of a drag until a result animation ends; while it is set, onTouch ignores
     * touches and solve does nothing.
     */
    private boolean animating;
    private Animation failAnimation;
    private Animation winAnimation;
    /**
     * Cell TextViews indexed [row][col]; the same instances are kept across configuration changes
     * and are the keys of connectorsByPair.
     */
    View[][] cells;
    /**
     * Available board width: the display width at first, then the orientation's screen dimension
     * minus both margins after a configuration change.
     */
    int boardWidth;

    private final int gridRows;
    private final int gridColumns;

    private final float textScale;

    private View solutionButton;

    Random r;
    private char[] alphabetEn;
    private char[] alphabetDe;
    private char[] alphabetFr;
    private char[] alphabetEs;

    private String changedLangFrom;
    private String changedLangTo;

    private String question;
    String answer;
    /**
     * Cells on the answer path in answer order, one per character of answer including blank cells
     * for spaces; solve and the win branch write answer.charAt(j) into the j-th entry.
     */
    LinkedList answerCells;

    private String[] questions;

    private String[] answers;

    /**
     * Index into questions and answers; wayTranslations is read at the same index.
     */
    private int questionIndex;

    private View rootView;

    /**
     * Letters of the selected cells in drag order, compared with answer when the drag ends.
     */
    private StringBuffer typedText;

    private GameEngineLoader languagePair;

    View restartButton;
    /**
     * Cells the current drag has passed through, in order; each consecutive pair is adjacent and
     * joined by a visible connector.
     */
    private LinkedList selectedCells;
    /**
     * Index 2 is this fragment, which the win branch passes on to YouWinFragment.
     */
    Class[] gameClasses = new Class[] { MemoryFragment.class, WordcombinatorFragment.class, SnakeFragment.class, AlphabetSoupFragment.class,
            ProfitestFragment.class };
    /**
     * One Boolean per question, read from state; entry 0 picks the source or target alphabet, and
     * the entry at questionIndex controls the English "to " stripping.
     */
    private ArrayList wayTranslations;
    /**
     * Set once the answer has been revealed; saved as isGameOver and used by both layout passes to
     * show only the answer.
     */
    private boolean gameOver;

    /**
     * Looks ids up inside rootView, so it works only after onCreateView has run.
     */
    View findView(final int id) {
        return rootView.findViewById(id);
    }

    private void logDebug() {
        new StringBuilder().append(TAG).append(" ").append(this);
    }

    /**
     * Derives cellSize from boardWidth by orientation and device class, then sizes the question
     * text to two thirds of a cell. With boardWidth 1000, portrait gives 1000*8/50 = 160, tablet
     * landscape 1000*3/50 = 60 and phone landscape (int)(350/6.0) = 58. Connector sizes come from
     * dimension resources and must be set before computeBoardOffset and the positioning helpers
     * run.
     */
    private void updateCellMetrics(final Configuration newConfig) {
        cellSize = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? (boardWidth * 8) / 50 : ScreenLayoutUtils.isTablet() ? (boardWidth * 3) / 50
                : (int) ((0.35 * boardWidth) / 6.0);
        connectorLength = getResources().getDimensionPixelSize(R.dimen.snake_connector_len);
        connectorThickness = getResources().getDimensionPixelSize(R.dimen.snake_connector_thick);
        final TextView questionTextView = (TextView) findView(R.id.question_text_view);

        questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.6666667F);

        // Questions longer than 15 characters get three quarters of the size; with cellSize 160
        // the text drops from about 106.7 px to 80 px.
        if (question.length() > 15) {
            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (cellSize * 0.6666667F * 0.75));
        }

        questionTextView.setText(question);
    }

    /**
     * Reads the question data from a saved state or from the fragment arguments, which use the
     * same keys. The language pair always comes from the activity intent, so its extras must carry
     * changedLangFrom and changedLangTo.
     */
    private void restoreState(final Bundle savedInstanceState) {
        gameOver = savedInstanceState.getBoolean("isGameOver");
        answers = (String[]) savedInstanceState.getSerializable("answers");
        questions = (String[]) savedInstanceState.getSerializable("questions");
        wayTranslations = (ArrayList) savedInstanceState.getSerializable("waytranslations");
        changedLangTo = getActivity().getIntent().getExtras().getString("changedLangTo");
        changedLangFrom = getActivity().getIntent().getExtras().getString("changedLangFrom");
        // A random question index is picked; a saved instance state then reads back its saved
        // "question" and "answer" keys.
        questionIndex = (int) (Math.random() * answers.length);
        question = questions[questionIndex];
        answer = answers[questionIndex];
        // When either language is English and this entry's wayTranslations value is false, a
        // leading "to " is cut from the answer, so "to run" is played as "run".
        if ((changedLangFrom.equals("en") || changedLangTo.equals("en")) && (Boolean) wayTranslations.get(questionIndex) == false
                && answer.startsWith("to ")) {
            answer = answer.substring(3);
        }
        // cellsText is written only by onSaveInstanceState, so when the data comes from fragment
        // arguments the randomly picked pair is kept.
        if (savedInstanceState.containsKey("cellsText")) {
            question = savedInstanceState.getString("question");
            answer = savedInstanceState.getString("answer");
        }
    }

    /**
     * Reveals the answer on the board and ends the game; it does nothing during a result animation
     * or before answerCells exists. Timings are multiples of 200 ms: for a 5-cell answer the
     * highlights start at 0, 200, ..., 800 ms, the letter moves and ScheduledActionRunnable at
     * 1000 ms, and RestoreUiRunnable at (5+6)*200 = 2200 ms.
     */
    private void solve(final View v) {
        if (animating == false) {
            if (answerCells != null) {
                for (int j = 0; j < answerCells.size(); j++) {
                    // fill in correct letters
                    ((TextView) answerCells.get(j)).setText(String.valueOf(answer.charAt(j)));
                }
                // hide MenuItem
                getActivity().findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
                if (solutionMenuItem != null) {
                    solutionMenuItem.setVisible(false);
                }
                // reposition all letters
                for (int j = 0; j < answerCells.size(); j++) {
                    final TextView oldTv = (TextView) answerCells.get(j);
                    // The current left and top are packed into the width and height slots of a
                    // LayoutParams, the same packing computeLetterPosition uses for the target
                    // position.
                    final FrameLayout.LayoutParams origlp = new FrameLayout.LayoutParams(oldTv.getLeft(), oldTv.getTop());
                    final LayoutParams newlp = computeLetterPosition(j);
                    // determine animation type
                    if (j > 0) {
                        final TextView prevTv = (TextView) answerCells.get(j - 1);
                        final View connector = (View) connectorsByPair.get(new Pair(prevTv, oldTv));
                        new Handler().postDelayed(new DoubleWinHighlightRunnable(this, oldTv, connector), 200 * j);
                    } else {
                        // single highlight if animating first cell
                        new Handler().postDelayed(new WinHighlightRunnable(this, oldTv), 200 * j);
                    }
                    // Blank cells that stand for spaces are not moved; every move is posted at
                    // answerCells.size()*200 ms, just after the last highlight at (size-1)*200 ms.
                    boolean hasLetter = !oldTv.getText().equals(" ");
                    if (hasLetter) {
                        new Handler().postDelayed(new AnimateLayoutRunnable(this, oldTv, origlp, newlp), answerCells.size() * 200);
                    }
                }
                new Handler().postDelayed(new ScheduledActionRunnable(this), answerCells.size() * 200);
                ActionBarActivity activity = (ActionBarActivity) getActivity();
                activity.getSupportActionBar().setHomeButtonEnabled(false);
                GameActivity game = (GameActivity) getActivity();
                GameActivity.setGameOver(true);
                new OrientationLocker(getActivity()).lockOrientation();
                // newGameMenuItem exists only on phones, which matches the tablet check in
                // onCreateOptionsMenu.
                if (!ScreenLayoutUtils.isTablet()) {
                    newGameMenuItem.setVisible(false);
                }
                v.postDelayed(new RestoreUiRunnable(this, game), (answerCells.size() + 6) * 200);
                // gameOver has to be set here so that onSaveInstanceState and the next layout pass
                // rebuild the word-arranged view.
                gameOver = true;
                setBoardLocked(true);
            }
        }
    }

    /**
     * Sets only the left and top margins; views whose params are not MarginLayoutParams are left
     * unchanged.
     */
    private static void setMargins2(final View textView, final int left, final int top) {
        if (textView.getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) textView.getLayoutParams()).setMargins(left, top, 0, 0);
        }
    }

    /**
     * Applies a state to the dragged path: every selected cell and each connector between
     * consecutive cells. With one cell only that cell changes; with none the loop bound is -1 and
     * nothing changes.
     */
    private void setCellsState(final CellState state) {
        if (selectedCells.size() == 1) {
            // only View visible to user
            setCellState((View) selectedCells.getLast(), state);
        } else {
            for (int i = 0; i < selectedCells.size() - 1; i++) {
                final View currentCell = (View) selectedCells.get(i);
                final View nextCell = (View) selectedCells.get(i + 1);
                setCellState(currentCell, state);
                setCellState(nextCell, state);
                final View connector = (View) connectorsByPair.get(new Pair(currentCell, nextCell));
                if (connector != null) {
                    setCellState(connector, state);
                }
            }
        }
    }

    /**
     * Locking disables and hides the solution button, hides and disables the restart button, and
     * sets GameLayout.gameOver; unlocking only re-enables the solution button and leaves
     * visibilities as they are.
     */
    private void setBoardLocked(final boolean isOn) {
        solutionButton.setEnabled(!isOn);
        if (isOn) {
            solutionButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.INVISIBLE);
            restartButton.setEnabled(false);
            ((GameLayout) findView(R.id.game_layout)).gameOver = isOn;
        }
    }

    /**
     * Centres the five-column grid (5 cells and 4 gaps) in the orientation's screen dimension
     * minus both margins. With width 1080, winMargin 20, cellSize 160 and connectorLength 20, the
     * free space is 1080 - 40 - 900 + 20 = 160, so the offset is 80. cellSize and connectorLength
     * must already be updated.
     */
    private int computeBoardOffset(final Configuration newConfig) {
        int width = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? screenShort : screenLong;
        int margin = winMargin;
        double screenSpace = width - 2 * margin - 5 * (cellSize + connectorLength) + connectorLength;
        // extra space on the left!
        int offset = (int) ((screenSpace) / 2.0);
        return offset;
    }

    /**
     * Rebuilds cell texts and the answer path from the keys written by onSaveInstanceState; cells
     * must already be inflated. answerRows[i] and answerColumns[i] give the i-th answer cell, so
     * the returned list keeps answer order.
     */
    private LinkedList restoreCells(final Bundle savedState) {
        // restore cell contents
        String[][] cached = (String[][]) savedState.getSerializable("cellsText");
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                ((TextView) cells[i][j]).setText(cached[i][j]);
            }
        }
        final LinkedList ret = new LinkedList();
        // restore answer path
        answerRows = savedState.getIntArray("answerRows");
        answerColumns = savedState.getIntArray("answerColumns");
        assert answerRows.length == answerColumns.length : "wrong state restored";
        for (int i = 0; i < answerRows.length; i++) {
            ret.add((TextView) cells[answerRows[i]][answerColumns[i]]);
        }

        return ret;
    }

    /**
     * Grid coordinates of the answer path, sized to answer.length() before WordPathBuilder runs
     * and saved with the state so that restoreCells can rebuild answerCells.
     */
    int[] answerRows;
    int[] answerColumns;

    /**
     * Maps an ordered pair of cell views to the connector between them. Only orthogonal neighbours
     * are present, so a null lookup means the two cells are not adjacent.
     */
    private HashMap connectorsByPair = new HashMap(25);

    /**
     * Indexed [row][col]; joins cells col and col+1 of a row, 5 rows by 4.
     */
    private View[][] horizontalConnectors;

    /**
     * Indexed [row][col]; joins rows row and row+1 in a column, 4 rows by 5.
     */
    private View[][] verticalConnectors;

    /**
     * Registers each connector under both cell orders, so a lookup succeeds in whichever direction
     * the drag moves. For the 5x5 grid that is 20 horizontal and 20 vertical connectors, 80
     * entries. It must run after both connector arrays are filled, and again whenever connectors
     * are re-inflated, or the entries would point at views no longer in the layout.
     */
    private void buildConnectorMap() {
        connectorsByPair.clear();
        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridColumns; col++) {
                // register horizontal connector between horizontal neighbor cells
                if (col < gridColumns - 1) {
                    // forward indexing
                    connectorsByPair.put(new Pair(cells[row][col], cells[row][col + 1]), horizontalConnectors[row][col]);
                    // backward indexing
                    connectorsByPair.put(new Pair(cells[row][col + 1], cells[row][col]), horizontalConnectors[row][col]);
                }
                // register vertical connector between vertical neighbor cells
                if (row < gridRows - 1) {
                    // forward indexing
                    connectorsByPair.put(new Pair(cells[row][col], cells[row + 1][col]), verticalConnectors[row][col]);
                    // backward indexing
                    connectorsByPair.put(new Pair(cells[row + 1][col], cells[row][col]), verticalConnectors[row][col]);
                }
            }
        }
    }

    /**
     * On phones (solutionMenuItem set), landscape moves the solution action into the menu and
     * hides the bottom panel, while portrait shows the panel; the menu item is also hidden once
     * gameOver is set. Tablets always show the panel.
     */
    private void updateBottomPanel(final int orientation) {
        if (solutionMenuItem != null) {
            solutionMenuItem.setVisible(orientation == Configuration.ORIENTATION_LANDSCAPE && !gameOver);
            findView(R.id.bottom_panel).setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        } else {
            findView(R.id.bottom_panel).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Edits the existing params object in place; the new size takes effect when the view is next
     * laid out, such as when it is added to the container.
     */
    private static void setSize(final View v, final int w, final int h) {
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = h;
        lp.width = w;
    }

    /**
     * The state's value becomes the level of the background drawable, which selects its look; the
     * view is also made visible, and this is how connectors appear when a state is applied to
     * them.
     */
    static void setCellState(final View v, final CellState cellState) {
        v.setVisibility(View.VISIBLE);
        v.getBackground().setLevel(cellState.getValue());
    }

    /**
     * Places the connector for column col (col >= 1) in the gap to the left of that cell, centred
     * vertically on the row. With cellSize 160, connectorLength 20 and offset 80, col 1 gives left
     * 180 - 20 + 80 = 240, exactly where cell 0 (left 80, width 160) ends.
     */
    private View positionHorizontalConnector(final View connector, final int row, final int col) {
        // horizontal connector position/size
        setSize(connector, connectorLength, connectorThickness);
        setMargins2(connector, (cellSize + connectorLength) * col - connectorLength + boardOffset,
                (cellSize + connectorLength) * row + (cellSize / 2) - (connectorThickness / 2));
        return connector;
    }

    /**
     * Computes where the j-th answer character goes when the answer is laid out as lines of words,
     * returning the left margin in width and the top margin in height. wL counts each word plus
     * one space, so j falls in the first word whose running end covers it, and k is its offset
     * inside that word.
     */
    private LayoutParams computeLetterPosition(final int j) {
        int topMargin = 0;
        final String[] words = answer.split(" ");
        int wordCounter = 0;
        int wL = 0;
        int k = 0;
        // check which word we have
        while (j > wL - 1) {
            wL = wL + words[wordCounter].length() + 1;
            wordCounter++;
        }
        // check where in word we are
        k = (j - ((wL - words[wordCounter - 1].length() - 1))) % (words[wordCounter - 1].length() + 1);
        // adjust words correct vertical position
        switch (words.length) {
            case 1:
                topMargin = 2 * (cellSize + connectorLength);
                break;
            case 2:
                topMargin = 3 * (cellSize + connectorLength) / 2;
                break;
            case 3:
                topMargin = (cellSize + connectorLength);
                break;
            case 4:
                topMargin = 1 * (cellSize + connectorLength) / 2;
                break;
            default:
                break;
        }

        // adjust words correct horizontal position
        final int temp;
        // A word narrower than the board is centred: "go" with boardWidth 1000, cellSize 160 and
        // connectorLength 20 starts at (1000 - 360 + 20)/2 = 330. A wider word starts at
        // boardWidth/20 and runs past the board.
        if (((words[wordCounter - 1].length() * (cellSize + connectorLength)) - connectorLength < boardWidth)) {
            temp = ((boardWidth - ((words[wordCounter - 1].length()) * (cellSize + connectorLength)) + connectorLength) / 2)
                    + (k * (cellSize + connectorLength));
        } else {
            temp = ((boardWidth / 20)) + (k * (cellSize + connectorLength));
        }
        // Each later word sits one row lower.
        topMargin = (topMargin + ((cellSize + connectorLength) * (wordCounter - 1)));
        return new LayoutParams(temp, topMargin);
    }

    /**
     * Opens the language pair's game file only to read its source and target languages, then
     * closes it. The first wayTranslations entry picks the source language when true and the
     * target language otherwise, and unknown codes use the English alphabet. Only cells outside
     * answerCells are overwritten, so the answer path must be placed first.
     */
    private void fillRandomLetters() {
        // fill unused cells with random letters of the current game language
        languagePair = GameEngineLoader.forWords(changedLangTo, changedLangFrom);
        JNIEngine engine = new JNIEngine();
        try {
            // The engine reads the game file directly from the APK at the asset's start offset.
            AssetFileDescriptor afd = getActivity().getAssets().openFd("games/" + languagePair.getGameFile());
            languagePair.close();
            engine.open(AppUtils.getApkPath(getActivity()), afd.getStartOffset(), 0L);
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Language fromLanguage = Language.fromId(AppUtils.reverseBytes(engine.getSourceLanguage()));
        Language toLanguage = Language.fromId(AppUtils.reverseBytes(engine.getTargetLanguage()));
        // close engine, no longer needed
        engine.close();
        String languageCode;
        if ((Boolean) wayTranslations.get(0)) {
            languageCode = fromLanguage.code;
        } else {
            languageCode = toLanguage.code;
        }
        final char[] alphabet;
        switch (languageCode) {
            case "en":
                alphabet = alphabetEn;
                break;
            case "de":
                alphabet = alphabetDe;
                break;
            case "es":
                alphabet = alphabetEs;
                break;
            case "fr":
                alphabet = alphabetFr;
                break;
            default:
                alphabet = alphabetEn;
            break;
        }

        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                final TextView v = (TextView) cells[i][j];
                // skip cells that are currently used
                if (!answerCells.contains(v)) {
                    int nextInt = r.nextInt(alphabet.length);
                    v.setText(new String(alphabet, nextInt, 1));
                }
            }
        }
    }

    /**
     * Places the connector for row row (row >= 1) in the gap above it, centred horizontally in the
     * column; top = (cellSize + connectorLength) * row - connectorLength, which is where the cell
     * above ends.
     */
    private View positionVerticalConnector(final View vertConnector, final int row, final int col) {
        // vertical connector position/size
        setSize(vertConnector, connectorThickness, connectorLength);
        setMargins2(vertConnector, (cellSize + connectorLength) * col + (cellSize / 2) - (connectorThickness / 2) + boardOffset,
                (cellSize + connectorLength) * row - connectorLength);
        return vertConnector;
    }

    /**
     * Iterates over map values, so each connector is visited twice, once per direction; hiding it
     * twice has the same effect as hiding it once.
     */
    final void hideConnectors() {
        for (final View connector : (Collection<View>) connectorsByPair.values()) {
            connector.setVisibility(View.INVISIBLE);
        }
    }

    // fades out every cell that is not part of the answer
    void fadeOutUnusedCells() {
        // One 500 ms fade-out instance is shared by all non-answer cells, and
        // HideUnselectedCellsRunnable is posted after the same 500 ms, so it runs as the fade
        // ends.
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.snake_fadeout_animation);
        fadeOut.setStartOffset(0L);
        fadeOut.setDuration(500L);
        for (final View[] row : cells) {
            for (final View cell : row) {
                if (!answerCells.contains(cell)) {
                    cell.startAnimation(fadeOut);
                }
            }
        }
        new Handler().postDelayed(new HideUnselectedCellsRunnable(this), 500L);
    }

    // removes the blank cells between the words of the answer
    void hideBlankAnswerCells() {
        // Blank cells are the spaces placed along the answer path; GONE, unlike INVISIBLE, also
        // takes them out of the layout.
        for (final View cell : (LinkedList<View>) answerCells) {
            if (((TextView) cell.findViewById(R.id.cell_text_view)).getText().equals(" ")) {
                cell.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared end callback for the fail and win animations started in onDrag. A fail returns every
     * cell to unselected and hides all connectors so a new drag can start; a win replaces this
     * fragment with YouWinFragment, passing game number 2 and this class's name.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        solutionButton.setVisibility(View.VISIBLE);
        animating = false;
        if (failAnimation == animation) {
            for (final View[] aCell : cells) {
                for (final View bCell : aCell) {
                    setCellState(bCell, CellState.CELL_UNSELECTED);
                }
            }
            hideConnectors();
        } else {
            if (winAnimation == animation) {
                final YouWinFragment youWinFragment = new YouWinFragment();
                final Bundle arguments = new Bundle();
                arguments.putInt("game_number", 2);
                arguments.putString("gameClass", gameClasses[2].getCanonicalName());
                restartButton.setVisibility(View.INVISIBLE);
                restartButton.setEnabled(true);
                youWinFragment.setArguments(arguments);
                getFragmentManager().beginTransaction().replace(R.id.fragment_pons_game, youWinFragment).commit();
            }
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // Hidden while a result animation runs; onAnimationEnd shows it again.
        solutionButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(final View clickedView) {
        // Only the solution button is handled; other ids fall through.
        switch (clickedView.getId()) {
            case R.id.solution_button:
                solve(clickedView);
                break;

            default:
                break;
        }

    }

    /**
     * Rebuilds the board for the new orientation on the same cell views: it recomputes board
     * width, cell metrics and offset, repositions the cells, then clears the container and re-adds
     * the cells and newly inflated connectors. buildConnectorMap has to run afterwards because the
     * connector views in the map's values have been replaced.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final FrameLayout gameLayout = (FrameLayout) findView(R.id.game_layout);
        boardWidth = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? screenShort : screenLong;
        // Portrait on a 1080 x 1920 screen with winMargin 20 gives boardWidth 1040.
        boardWidth = boardWidth - 2 * winMargin;
        bottomPanel = (FrameLayout) findView(R.id.bottom_panel);
        ((LinearLayout.LayoutParams) bottomPanel.getLayoutParams()).weight = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? 1f : .5f;
        updateCellMetrics(newConfig);
        updateBottomPanel(newConfig.orientation);

        solutionButton.setOnClickListener(this);

        boardOffset = computeBoardOffset(newConfig);

        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridColumns; col++) {
                ((TextView) cells[row][col]).setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.6666667F);
                final FrameLayout.LayoutParams lp = (LayoutParams) cells[row][col].getLayoutParams();
                lp.height = cellSize;
                lp.width = cellSize;
                lp.topMargin = (cellSize * row) + (connectorLength * row);
                lp.leftMargin = (cellSize * col) + (connectorLength * col) + boardOffset;
                cells[row][col].setLayoutParams(lp);
            }
        }
        FrameLayout container = (FrameLayout) findView(R.id.game_layout);
        // Removing everything also drops the old connectors; only the cells are reused, so
        // connectors are inflated again below.
        container.removeAllViews();
        // re-add cells
        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridColumns; col++) {
                container.addView(cells[row][col]);
            }
        }
        // re-add horizontal connectors
        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridColumns; col++) {
                if (col > 0) {
                    View horiConnector = getActivity().getLayoutInflater().inflate(R.layout.snake_horizontal_connector, container, false);
                    horizontalConnectors[row][col - 1] = horiConnector;
                    container.addView(horiConnector);
                    positionHorizontalConnector(horiConnector, row, col);
                }
            }
            // re-add vertical connectors and position them
            if (row > 0) {
                for (int col = 0; col < gridColumns; col++) {
                    View vertConnector = getActivity().getLayoutInflater().inflate(R.layout.snake_vertical_connector, container, false);
                    container.addView(vertConnector);
                    positionVerticalConnector(vertConnector, row, col);
                    // level vertical neighbor is connected to is one level
                    // above
                    verticalConnectors[row - 1][col] = vertConnector;
                }
            }
        }

        buildConnectorMap();
        // Once the game is over, only the answer is shown: the container keeps just the answer
        // cells, placed by computeLetterPosition and sized for five rows.
        if (gameOver) {
            // hide cells that are not part of the answer
            for (final View[] cellz : cells) {
                for (final View cell : cellz) {
                    if (!answerCells.contains(cell)) {
                        cell.setVisibility(View.INVISIBLE);
                    }
                }
            }
            gameLayout.removeAllViews();
            final FrameLayout.LayoutParams glLp = ((FrameLayout.LayoutParams) gameLayout.getLayoutParams());
            // Five rows and four gaps, for example 5*160 + 4*20 = 880 px.
            glLp.height = 5 * cellSize + connectorLength * (5 - 1);
            // readd and position only answer cells
            for (final View cell : (LinkedList<View>) answerCells) {
                ((TextView) cell).setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.6666667F);
            }
            for (int j = 0; j < answerCells.size(); j++) {
                final FrameLayout.LayoutParams origlp = (LayoutParams) ((View) answerCells.get(j)).getLayoutParams();

                // adjust new pos axis
                LayoutParams newlp = computeLetterPosition(j);
                origlp.height = cellSize;
                origlp.width = cellSize;

                // computeLetterPosition returns the left margin in width and the top margin in
                // height.
                origlp.leftMargin = newlp.width;
                origlp.topMargin = newlp.height;
                ((View) answerCells.get(j)).setLayoutParams((origlp));
                gameLayout.addView(((View) answerCells.get(j)));

            }
            /*
             * scrolling arrows
             */
            android.view.View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            // android:id="@+id/game_scroll"
            HorizontalScrollView game_scroll = (HorizontalScrollView) findView(R.id.game_scroll);
            final int maxWordLength;
            // The longest word decides whether the arranged answer fits; "to run" gives 3.
            if (answer.contains(" ")) {
                final String[] words = answer.split(" ");
                int wordCounterLong = 0;
                for (int i = 0; i < words.length; i++) {
                    if (wordCounterLong < words[i].length()) {
                        wordCounterLong = words[i].length();
                    }
                }
                maxWordLength = wordCounterLong;
            } else {
                maxWordLength = answer.length();
            }
            // If the longest word fits, both arrows are hidden; otherwise the initial state shows
            // only the right arrow.
            if (maxWordLength * cellSize + (maxWordLength - 1) * connectorLength < boardWidth - 2 * winMargin) {
                findView(R.id.goRight).setVisibility(View.INVISIBLE);
                findView(R.id.goLeft).setVisibility(View.INVISIBLE);
            } else {
                findView(R.id.goRight).setVisibility(View.VISIBLE);
                findView(R.id.goLeft).setVisibility(View.INVISIBLE);

            }

            // The old listener is removed before the new one is added, so repeated rotations do
            // not stack listeners.
            activityRootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = new ArrowVisibilityListener(this, game_scroll, gameLayout);
            activityRootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        }
    }

    /**
     * Loads both result animations with this fragment as listener, then takes the question data
     * from the saved state when present and otherwise from the arguments. Without either, question
     * stays null and the fragment fails at once with IllegalArgumentException. It also records the
     * screen dimensions for later orientation changes.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        failAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.snake_fail_animation);
        failAnimation.setAnimationListener(this);
        winAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.snake_win_animation);
        winAnimation.setAnimationListener(this);
        // restore state in order of priority
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            final Bundle restoreArguments = getArguments();
            if (restoreArguments != null) {
                restoreState(restoreArguments);
            }
        }
        if (question != null && answer != null) {
        } else {
            throw new IllegalArgumentException("Fragment arguments are not set.");
        }
        winMargin = (int) getActivity().getResources().getDimension(R.dimen.game_snake_winmargin);
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width;
        Point p = new Point();
        // getRealSize is tried first and its height is taken; where that method is missing, the
        // older getHeight is used. In landscape 1920 x 1080, height 1080 and widthPixels 1920 are
        // swapped below to screenLong 1920 and screenShort 1080.
        try {
            display.getRealSize(p);
            width = p.y;
        } catch (NoSuchMethodError e) {
            width = display.getHeight();
        }
        int shortsize = getActivity().getResources().getDisplayMetrics().widthPixels;
        screenLong = width;
        screenShort = shortsize;

        if (screenLong < screenShort) {
            int temp = screenLong;
            screenLong = screenShort;
            screenShort = temp;
        }
        // The initial board width is the current display width; onConfigurationChanged later
        // subtracts the margins.
        boardWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Only phones get the menu actions; tablets keep the bottom panel buttons.
        if (!ScreenLayoutUtils.isTablet()) {
            inflater.inflate(R.menu.snake_actions, menu);
            solutionMenuItem = menu.findItem(R.id.action_solution);
            newGameMenuItem = menu.findItem(R.id.action_new_game);
        }
    }

    /**
     * The inflated root view is kept across view recreation; when reused it is first detached from
     * its old parent, since a view can have only one parent. The button lookups and
     * setHasOptionsMenu run on every call.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        if (rootView != null) {
            final ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.snake_main, container, false);
        }
        solutionButton = findView(R.id.solution_button);
        restartButton = findView(R.id.button_restart_profi);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the arrow scroll listener from the activity content view so it does not outlive
        // the fragment's attachment.
        android.view.View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    /**
     * Every cell is a drag listener, so entering cells during the drag started in onTouch grows
     * the path. The first cell is accepted as it is; later cells are accepted only when
     * connectorsByPair has a connector from the last cell, so diagonal or skipping moves are
     * ignored. Re-entering a selected cell is ignored, except for the second-to-last one, which
     * undoes the last step.
     */
    @Override
    public boolean onDrag(final View cell, final DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                if (selectedCells.contains(cell)) {
                    // moving back onto the previous cell undoes the last move
                    if (selectedCells.size() > 1 && cell == selectedCells.get(selectedCells.size() - 2)) {
                        setCellState((View) selectedCells.get(selectedCells.size() - 1), CellState.CELL_UNSELECTED);
                        ((View) connectorsByPair.get(new Pair<View, View>(cell, (View) selectedCells.get(selectedCells.size() - 1)))).setVisibility(View.INVISIBLE);
                        selectedCells.remove(selectedCells.size() - 1);
                        typedText.deleteCharAt(typedText.length() - 1);
                    } else {
                        return true;
                    }
                }
                if (selectedCells.size() > 0) {
                    final View connector = (View) connectorsByPair.get(new Pair(selectedCells.getLast(), cell));
                    // current cell not neighbor with last one
                    if (connector == null) {
                        return true;
                    }
                    connector.setVisibility(View.VISIBLE);
                    setCellState(connector, CellState.CELL_SELECTED);
                }
                setCellState(cell, CellState.CELL_SELECTED);
                typedText.append(((TextView) cell).getText());
                selectedCells.add(cell);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                Animation drawn;
                // Case-insensitive match; on a win, the answer's own characters are written into
                // the answer cells.
                if (answer.toLowerCase().equals(typedText.toString().toLowerCase())) {
                    drawn = winAnimation;
                    setCellsState(CellState.CELL_WIN);
                    // fill in correct letters
                    for (int j = 0; j < answerCells.size(); j++) {
                        ((TextView) answerCells.get(j)).setText(String.valueOf(answer.charAt(j)));
                    }
                } else {
                    drawn = failAnimation;
                    setCellsState(CellState.CELL_FAILED);
                }
                // hide all connectors after win/fail animation is over
                for (final View stateCell : (LinkedList<View>) selectedCells) {
                    animating = true;
                    stateCell.startAnimation(drawn);
                }
                break;
            case DragEvent.ACTION_DROP:
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The menu action behaves like the bottom-panel button and uses solutionButton as the view
        // for the delayed UI restore.
        if (item.getItemId() == R.id.action_solution) {
            solve(solutionButton);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // Refreshes the menu item and bottom panel visibility each time the menu is prepared.
        updateBottomPanel(getResources().getConfiguration().orientation);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves everything that restoreState and restoreCells read back; the cellsText and
        // isGameOver keys are what mark a restored board rather than fragment arguments.
        super.onSaveInstanceState(outState);
        outState.putString("question", question);
        outState.putString("answer", answer);
        outState.putSerializable("questions", questions);
        outState.putSerializable("answers", answers);
        outState.putBoolean("isGameOver", gameOver);
        outState.putIntArray("answerColumns", answerColumns);
        outState.putIntArray("answerRows", answerRows);
        outState.putSerializable("waytranslations", wayTranslations);
        // store cell contents
        String[][] cached = new String[gridRows][gridColumns];
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                cached[i][j] = ((TextView) cells[i][j]).getText().toString();
            }
        }
        outState.putSerializable("cellsText", cached);
    }

    @Override
    public boolean onTouch(final View cell, final MotionEvent event) {
        // Starts a new selection on touch-down: the previous typed text and path are cleared and a
        // platform drag is started from the cell, after which onDrag receives the events. While
        // animating, or for other actions, the event is not consumed.
        if (animating == true || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        final EmptyDragShadowBuilder shadowBuilder = new EmptyDragShadowBuilder(this, cell);
        typedText.setLength(0);
        selectedCells.clear();
        cell.startDrag(null, shadowBuilder, null, 0);
        return true;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Builds the board once the view exists: metrics and alphabets first, then for each row
        // its cells and horizontal connectors and the vertical connectors to the row above, then
        // the connector map and text sizes. A saved state restores the path and letters; otherwise
        // WordPathBuilder places the answer and fillRandomLetters fills the rest. A finished game
        // then shows only the answer cells in word layout, with the restart button.
        super.onViewCreated(view, savedInstanceState);

        solutionButton.setOnClickListener(this);
        // determine cell size to fit cells needed according on orientation
        final Resources res = getResources();
        final Configuration config = res.getConfiguration();
        updateCellMetrics(config);
        alphabetEn = getActivity().getResources().getString(R.string.alphabetEn).toCharArray();
        alphabetDe = getActivity().getResources().getString(R.string.alphabetDe).toCharArray();
        alphabetFr = getActivity().getResources().getString(R.string.alphabetFr).toCharArray();
        alphabetEs = getActivity().getResources().getString(R.string.alphabetEs).toCharArray();

        bottomPanel = (FrameLayout) findView(R.id.bottom_panel);
        ((LinearLayout.LayoutParams) bottomPanel.getLayoutParams()).weight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1f
                : .5f;
        // fill layout
        final FrameLayout container = (FrameLayout) findView(R.id.game_layout);
        container.removeAllViews();
        new StringBuilder("getHeight").append(container.getHeight());
        logDebug();
        new StringBuilder("getWidth").append(container.getWidth());
        logDebug();

        new StringBuilder("cellSize").append(cellSize);
        logDebug();

        // cellSize must already be set by updateCellMetrics above, because the offset depends on
        // it.
        boardOffset = computeBoardOffset(getActivity().getResources().getConfiguration());
        // add cells, horizontal connectors and vertical connectors per row
        for (int row = 0; row < gridRows; row++) {
            for (int col = 0; col < gridColumns; col++) {
                final TextView cell = (TextView) getActivity().getLayoutInflater().inflate(R.layout.snake_cell, container, false);
                // cell is question|empty letter state by default
                setCellState(cell, CellState.CELL_UNSELECTED);
                // allow dragging
                cell.setOnTouchListener(this);
                // allow dropping
                cell.setOnDragListener(this);

                this.cells[row][col] = cell;

                // cell position/size
                setSize(cell, cellSize, cellSize);
                setMargins2(cell, (cellSize + connectorLength) * col + boardOffset, (cellSize + connectorLength) * row);

                // Horizontal connector col-1 lies to the left of cell col, so it is created only
                // from the second column on, and it is added to the container before the cell.
                if (col > 0) {
                    View horiConnector = getActivity().getLayoutInflater().inflate(R.layout.snake_horizontal_connector, container, false);
                    horizontalConnectors[row][col - 1] = horiConnector;
                    container.addView(horiConnector);
                    positionHorizontalConnector(horiConnector, row, col);
                }
                container.addView(cell);
            }
            // Vertical connectors for this row are stored at row-1 because they join it to the row
            // above.
            if (row > 0) {
                for (int col = 0; col < gridColumns; col++) {
                    // create vertical connectors for this row
                    View vertConnector = getActivity().getLayoutInflater().inflate(R.layout.snake_vertical_connector, container, false);
                    container.addView(vertConnector);
                    positionVerticalConnector(vertConnector, row, col);
                    // level vertical neighbor is connected to is one level above
                    verticalConnectors[row - 1][col] = vertConnector;
                }
            }
        }
        final View v = rootView;

        // Built only now, once all 20 horizontal and 20 vertical connectors exist.
        buildConnectorMap();

        // determine text scale starting from cellsize
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                ((TextView) cells[i][j]).setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.6666667F);
            }
        }
        // A saved state that contains isGameOver restores the existing path; otherwise a new path
        // is generated.
        if (savedInstanceState != null && savedInstanceState.containsKey("isGameOver")) {
            answerCells = restoreCells(savedInstanceState);
        } else {
            // The coordinate arrays are sized to the answer, spaces included, before the builder
            // runs; fillRandomLetters must come after it because it skips answer cells.
            answerRows = new int[answer.length()];
            answerColumns = new int[answer.length()];
            // generate answer path on local UI
            answerCells = WordPathBuilder.placeAnswer(new WordPathBuilder(this, (byte) 0));
            fillRandomLetters();
        }
        // Locks the board when a finished game is restored; for a new game it only enables the
        // solution button.
        setBoardLocked(gameOver);
        restartButton.setOnClickListener(new NewGameClickListener(this));
        if (gameOver) {
            for (final View[] aCell : cells) {
                for (final View bCell : aCell) {
                    if (!answerCells.contains(bCell)) {
                        bCell.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // fix letter position
            for (int j = 0; j < answerCells.size(); j++) {
                final FrameLayout.LayoutParams origlp = (LayoutParams) ((View) answerCells.get(j)).getLayoutParams();
                LayoutParams newlp = computeLetterPosition(j);
                origlp.leftMargin = newlp.width;
                origlp.topMargin = newlp.height;
                ((View) answerCells.get(j)).setLayoutParams(origlp);
                // Restored finished games show their answer cells in the win state.
                setCellState((View) answerCells.get(j), CellState.CELL_WIN);
            }
            restartButton.setVisibility(View.VISIBLE);
            restartButton.setEnabled(true);
        }
        /*
         * scrolling arrows
         */
        GameLayout gameLayout = (GameLayout) findView(R.id.game_layout);
        android.view.View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        HorizontalScrollView game_scroll = (HorizontalScrollView) findView(R.id.game_scroll);
        // The arrows are hidden when the game layout is narrower than boardWidth; otherwise only
        // the right arrow shows, and the listener added below updates them while scrolling.
        if (gameLayout.getWidth() < boardWidth) {
            findView(R.id.goRight).setVisibility(View.INVISIBLE);
            findView(R.id.goLeft).setVisibility(View.INVISIBLE);
        } else {
            findView(R.id.goRight).setVisibility(View.VISIBLE);
            findView(R.id.goLeft).setVisibility(View.INVISIBLE);
        }
        activityRootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new GameArrowVisibilityListener(this, game_scroll, gameLayout));
        ((TextView) view.findViewById(R.id.pons_restart_textview)).setText(getResources().getString(R.string.restart_pons_game));
    }

    /**
     * Fixes the grid at 5 x 5 and sizes the arrays to match: 5x4 horizontal and 4x5 vertical
     * connectors. The other fields are filled later in the lifecycle, so onCreate, onCreateView
     * and onViewCreated must run in that order before any touch or drag.
     */
    public SnakeFragment() {
        super();
        gridRows = 5;
        gridColumns = 5;
        textScale = 2f / 3f;
        cells = new View[gridRows][gridColumns];
        horizontalConnectors = new View[gridRows][gridColumns - 1];
        verticalConnectors = new View[gridRows - 1][gridColumns];
        typedText = new StringBuffer(20);

        selectedCells = new LinkedList();

        gameOver = false;

        wayTranslations = new ArrayList();
        r = new Random();
    }
}
