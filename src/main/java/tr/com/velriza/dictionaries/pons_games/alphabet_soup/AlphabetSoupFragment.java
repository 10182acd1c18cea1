/*
 * Runs a word puzzle in which the player spells out the answer to a question by tapping cells that
 * hold its letters in shuffled positions. onCreate loads the question and answer through
 * restoreState. onViewCreated then either rebuilds the cells from saved letters or builds new ones
 * in buildGrid. layoutCells places each cell on a staggered grid. The fields cells (in answer
 * order), selectedCells (in tap order) and shuffledAL (grid slot to cell index) are shared by
 * these methods. The package's runnables carry out the delayed steps after a check or a reveal:
 * replaying the solution, resetting a wrong answer and showing the win screen.
 */
package tr.com.velriza.dictionaries.pons_games.alphabet_soup;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.GameActivity;
import tr.com.velriza.dictionaries.pons_games.GameLayout;
import tr.com.velriza.dictionaries.pons_games.OrientationLocker;
import tr.com.velriza.dictionaries.pons_games.memory.MemoryFragment;
import tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment;
import tr.com.velriza.dictionaries.pons_games.snake.SnakeFragment;
import tr.com.velriza.dictionaries.pons_games.wordcombination.WordcombinatorFragment;

/**
 * Fragment implementing letter selection mechanics.
 *
 */
public class AlphabetSoupFragment extends Fragment 
    implements View.OnClickListener {
	
    /**
     * Bundle key for the question; it is read back only when the bundle also holds KEY_CELLS_TEXT.
     */
    private static final String KEY_QUESTION = "question";
    /**
     * Solution.
     */
    private String answer;
    /**
     * Game question for end user.
     */
    private String question;
    /**
     * State of the game, true once the solution has been shown. 
     */
    private boolean gameOver;

    /**
     * Inflated cell views in the order of the answer's characters.
     */
    final List cells = new LinkedList();

    /**
     * Inflated once and kept across onCreateView calls; findViewByResId searches it, so no lookup
     * may run before onCreateView.
     */
    private View rootView;

    /**
     * List of currently selected cells.
     */
    final private List selectedCells = new LinkedList();

    /**
     * View lookup using the currently inflated root view.
     *
     * @param id the id of the view.
     */
    View findViewByResId(final int id) {
        return rootView.findViewById(id);
    }

    /**
     * Greedy algorithm for distributing values in integer array as evenly as possible. One unit
     * at a time is moved from the rightmost largest value to the smallest one.
     *
     */
    private static ArrayList balanceRowCounts(final ArrayList rowCounts) {
        // Unboxes each entry, so every element of rowCounts must be an Integer. An empty list
        // gives max and min of 0 and comes back empty.
        final int[] counts = new int [rowCounts.size()];

        for (int i = 0; i < rowCounts.size(); ++i) {
            counts[i] = (int)(Integer)rowCounts.get(i);
        }

        int maxRC = 0;
        for (int i = 0; i < counts.length; ++i) {
            if (maxRC < counts[i]){
                maxRC = counts[i];
            }
        }
        // Starting the minimum at the maximum and testing with a strict comparison makes minRIND
        // the leftmost smallest count.
        int minRC = maxRC;
        int minRIND = 0;
        for (int i = 0; i < counts.length; ++i) {
            if (minRC > counts[i]){
                minRC = counts[i];
                minRIND = i;
            }
        }
        // Each pass moves one unit and keeps the total. For example, [6,6,1] becomes [6,5,2], then
        // [5,5,3], then [5,4,4], where the spread of 1 ends the loop.
        int diff = maxRC - minRC;
        while (diff > 1) {
            for (int i = counts.length - 1; i >= 0; --i) {
                if (counts[i] == maxRC){
                    // Take the rightmost index.
                    --counts[i];
                    ++counts[minRIND];
                    break;
                }
            }
            // The extremes are searched again from scratch, because the move can change both the
            // largest value and the position of the smallest.
            maxRC = 0;
            for (int i = 0; i < counts.length; ++i){
                if (maxRC < counts[i]){
                    maxRC = counts[i];
                }
            }
            minRC = maxRC;
            for (int i = 0; i < counts.length; ++i) {
                if (minRC > counts[i]) {
                    minRC = counts[i];
                    minRIND = i;
                }
            }
            diff = maxRC - minRC;
        }
        // Reboxes the balanced counts in the original row order, so the first rows keep the larger
        // counts.
        final ArrayList evenCountL = new ArrayList();
        for (int i = 0;i < counts.length; i++){
            evenCountL.add(counts[i]);
        }

        return evenCountL;
    }

    /**
     * Positions cells best possible on for the screen size and orientation.
     */
    private void layoutCells(){
        // One grid step is a seventh of the board plus the spacing dimension. Every offset below
        // is a whole number of these steps.
        final int cellSizeWithMargin = (int) (boardSize / 7 + getResources().getDimension(R.dimen.alphabet_soup_cell_spacing));
        final ArrayList charsPerRow = new ArrayList();
        int numberOfChars = answer.length();
        int maxRowNum;
        // Determine the number of characters that will be placed on a row.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxRowNum = 6;
        }
        else {
            maxRowNum = 10;
        }
        // Fills full rows first. For example, 13 letters in portrait give [6,6,1], and balancing
        // turns that into [5,4,4]. Exactly 12 letters give [6,6]. An empty answer gives [0].
        while (numberOfChars > maxRowNum) {
            numberOfChars = numberOfChars - maxRowNum;
            charsPerRow.add(maxRowNum);
        }
        charsPerRow.add(numberOfChars);
        final List filtered = new ArrayList();
        filtered.addAll(balanceRowCounts(charsPerRow));
        // maxlength is the widest row, and all rows are centred against its width.
        int maxlength = 0;

        for(int i = 0;i<filtered.size();i++){
            if(maxlength < (int) filtered.get(i)) {
                maxlength = (int)filtered.get(i);
            }
        }
        // Each slot i in reading order is placed here. The cell that fills it is
        // cells[shuffledAL[i]], so shuffledAL must hold at least cells.size() entries.
        for (int i = 0; i < cells.size(); i++) {
            int rawSum = 0, numell = 0;
            // Adds row counts until the running sum exceeds i. With rows [5,4,4] and i = 7, rawSum
            // goes 5, then 9, so numell is 2 and the row is 1.
            while (i > rawSum - 1) {
                rawSum += (int)filtered.get(numell);
                numell++;
            }
            final int row = numell - 1;
            // The offset inside the row. Continuing the example, 7 - (9 - 4) = 2. The offset is
            // always below the row count, so the modulo leaves it unchanged.
            final int column = (i - (rawSum - (int)filtered.get(numell - 1))) % (int)filtered.get(numell - 1);
            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) cells.get((Integer) shuffledAL.get(i)))
                                                    .getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // When the length is a multiple of the widest row, every odd row is shifted right
                // by half a step, which staggers the rows.
                if (answer.length() % maxlength == 0) {
                    // Apply margins to cells to provide spacing and indentation.
                    lp.leftMargin = ((cellSizeWithMargin * maxlength 
                                - (int)filtered.get(numell - 1) * cellSizeWithMargin 
                                + (int)getResources().getDimension(R.dimen.alphabet_soup_cell_spacing)) / 2)
                                + column * cellSizeWithMargin + ((row % 2) * cellSizeWithMargin / 2);
                } else {
                    // Centres a short row. With maxlength 5, a row of 4 is indented by (5c - 4c +
                    // spacing) / 2, where c is one step.
                    lp.leftMargin = ((cellSizeWithMargin * maxlength 
                                - (int)(filtered.get(numell - 1)) * cellSizeWithMargin
                                + (int)getResources().getDimension(R.dimen.alphabet_soup_cell_spacing)) / 2)
                                + column * cellSizeWithMargin;
                }
                // Rows are stacked one step apart, starting at the top of the board.
                lp.topMargin = row * cellSizeWithMargin;
            }
            else {
                // On older SDKs the cell is positioned with left and top padding instead of
                // margins, using the same arithmetic.
                if (answer.length() % maxlength == 0) {
                    ((View) cells.get((Integer) shuffledAL.get(i))).setPadding(((cellSizeWithMargin * maxlength 
                                                - (int)filtered.get(numell - 1) * cellSizeWithMargin 
                                                + (int)getResources().getDimension(R.dimen.alphabet_soup_cell_spacing)) / 2)
                                                + column * cellSizeWithMargin 
                                                + ((row % 2) * cellSizeWithMargin / 2), row * cellSizeWithMargin, 0, 0);
                } else {
                    ((View) cells.get((Integer) shuffledAL.get(i))).setPadding(((cellSizeWithMargin * maxlength 
                                                - (int)(filtered.get(numell - 1)) * cellSizeWithMargin 
                                                + (int)getResources().getDimension(R.dimen.alphabet_soup_cell_spacing)) / 2)
                                                + column * cellSizeWithMargin, row * cellSizeWithMargin, 0, 0);
                }
            }
        }
    }
    
    /**
     * Size of the individual cell, computed from the screen size.
     */
    private int cellSize;

    /**
     * Size of the game board.
     */
    private int boardSize;
    /**
     * Restores the game data from the given bundle and picks a random question unless the
     * bundle is a saved instance state.
     *
     */
    private void restoreState(final Bundle savedInstanceState){

        // The bundle must hold the answers, questions and waytranslations arrays. They are
        // parallel and indexed by randomIndex.
        gameOver=savedInstanceState.getBoolean(KEY_IS_GAME_OVER);
        answers=(String[])savedInstanceState.getSerializable(KEY_GAME_ANSWERS);
        questions=(String[])savedInstanceState.getSerializable(KEY_GAME_QUESTIONS);
        waytranslations=(ArrayList)savedInstanceState.getSerializable(KEY_GAME_WAYTRANSLATION);

        // The language pair comes from the hosting activity's intent extras, not from the bundle.
        final Intent intentToCallFromGamePact 
            = getActivity().getIntent();
        final Bundle incomingBundle 
            = intentToCallFromGamePact.getExtras();

        targetLanguage = incomingBundle.getString(KEY_CHANGED_LANG_TO);
        sourceLanguage = incomingBundle.getString(KEY_CHANGED_LANG_FROM);

        // A random question is picked first. A saved instance state replaces it below with its
        // saved question and answer, so recreation keeps them.
        randomIndex = (int) (Math.random() * answers.length);
        
        // Math.random() * length truncated gives an index from 0 to length - 1. For example, 0.73
        // with 5 answers gives index 3.
        question
            = questions[randomIndex]; 
        answer 
            = answers[randomIndex];
        
        // For English pairs whose waytranslations flag is false, a leading "to " is dropped, so
        // "to run" becomes the five-letter answer "run".
        if((sourceLanguage.equals("en")||targetLanguage.equals("en"))
            && !(Boolean) waytranslations.get(randomIndex)
            && answer.startsWith("to ")) {
            answer
                = answer.substring(3);
        }
        // Only a bundle written by onSaveInstanceState holds KEY_CELLS_TEXT, so only after
        // recreation do the saved question and answer win over the random pick.
        if (savedInstanceState.containsKey(KEY_CELLS_TEXT)) {
            question = savedInstanceState.getString(KEY_QUESTION);
            answer = savedInstanceState.getString(KEY_ANSWER);
        }
        
        // If reading the saved permutation throws, a new random permutation is built over the
        // current size of cells.
        try {
            shuffledAL = (ArrayList) savedInstanceState.getSerializable(keyOfValidAlp);
        }
        catch (Exception e) {
            final int max = cells.size() - 1; 

            shuffledAL = new ArrayList();
            while (shuffledAL.size() != cells.size()) {
                final int currentRandomNumber = (int) (Math.random() * (max + 1));
                if (!shuffledAL.contains(currentRandomNumber)) {
                    shuffledAL.add(currentRandomNumber);
                }
            }
        }
    }
    
    /**
     * Display the solution. First, all selected tiles are deselected. Then, the tiles from
     * left to right are selected, each with a slight delay.
     * At the end of the animation, the restart controls are shown. 
     */
    private void revealSolution(final View view) {
        // gameOver is set first so that updateAnswerText prints the answer's own letters in order
        // while the replay below selects cells.
        gameOver = true;
        disableControls();
        // Deselecting first makes the replayed clicks select cells rather than toggle already
        // selected ones off.
        clearSelection();
        
        // cells is in answer order, so the click on index i adds letter i. With 5 letters the
        // clicks fire at 0, 200, 400, 600 and 800 ms.
        for(int i = 0; i < cells.size(); i++) {
            view.postDelayed(new ClickCellRunnable(this, i),i*200);
        }

        // The restart button, the new-game action and the orientation reset are all timed for
        // cells.size() * 200 ms, just after the last click (1000 ms for 5 letters).
        view.postDelayed(new ShowRestartRunnable(this),
                cells.size()*200);
        getActivity().findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
        getActivity().findViewById(R.id.action_new_game).postDelayed(new ShowNewGameRunnable(this), cells.size()*200);

        ((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        // Locks the orientation so a rotation cannot recreate the fragment while the replay is
        // still pending.
        final OrientationLocker lock = new OrientationLocker(getActivity());
        lock.lockOrientation();

        final GameActivity ga = (GameActivity) getActivity();
        GameActivity.setGameOver(true);

        view.postDelayed(new OrientationResetTask(this, ga), cells.size()*200);
    }

    /**
     * A null target is ignored. On Honeycomb and later, alpha is reset to fully opaque.
     */
    private static void applyCellState(final View target, 
                                        final CellState state) {
        if (target != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                target.setAlpha((float) 1.0);
            }
            // The state's value becomes the background drawable's level, so one drawable serves
            // both looks. The text is white when unselected and black otherwise.
            target.getBackground().setLevel(state.getValue());
            if (target instanceof TextView) {
                if (state == CellState.CELL_UNSELECTED) {
                    ((TextView) target).setTextColor(Color.WHITE);
                }
                else {
                    ((TextView) target).setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Rebuilds the board from answer: any old cells and selection are discarded before new cells
     * are inflated.
     */
    private void buildGrid(final GameLayout grid) {
        grid.removeAllViews();
        cells.clear();
        selectedCells.clear();

        getActivity().getResources().getConfiguration();
        computeCellSize();
        final List cellslocal = new LinkedList();

        // One cell is inflated per letter of the answer.
        for (int i = 0; i < answer.length(); ++i){
            final int cellLayoutId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                cellLayoutId = R.layout.cell;
            }
            else {
                cellLayoutId = R.layout.celloldapi;
            }
            
            // Inflating with the grid as parent but without attaching it gives FrameLayout layout
            // params that can be sized before addView.
            final View inflatedCellLayout = getActivity().getLayoutInflater().inflate(cellLayoutId, grid, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                final FrameLayout.LayoutParams fp = 
                    (FrameLayout.LayoutParams) inflatedCellLayout.getLayoutParams();
                fp.height = cellSize;
                fp.width = cellSize;
            }
            else {
                final View largelayout = inflatedCellLayout.findViewById(R.id.cell_text_view);
                final LinearLayout.LayoutParams cellLayoutParams = (LinearLayout.LayoutParams) largelayout.getLayoutParams();
                cellLayoutParams.height = cellSize;
                cellLayoutParams.width = cellSize;
            }
            // On Honeycomb and later the inflated view itself is the clickable text cell. On older
            // SDKs its inner cell_text_view is, and that inner view is what onClick and
            // selectedCells receive.
            final View touchableElement;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                touchableElement = inflatedCellLayout;
            }
            else {
                touchableElement = inflatedCellLayout.findViewById(R.id.cell_text_view);
            }
                touchableElement.setOnClickListener(this);
                applyCellState(touchableElement, CellState.CELL_UNSELECTED);
                grid.addView(inflatedCellLayout);
                cellslocal.add(inflatedCellLayout);
                
        }

        // The text size is half a grid step, in pixels.
        final float boardSizeWithMargin = boardSize/7 
                                + getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);
        
        // Each letter of the answer, in order, goes to a random cell that has not been used yet.
        // The grid's child order is therefore random, but cells ends up in answer order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for(int ind = 0;ind  < answer.length(); ind++) {
                final int randomIndex;
                if (cellslocal.size() > 0) {
                    randomIndex = random.nextInt(cellslocal.size());
                } 
                else {
                    randomIndex = 0;
                }
                final View cell = (View) cellslocal.get(randomIndex);
                cellslocal.remove(cell);
                ((TextView) cell).setText(answer.substring(ind, ind + 1).toLowerCase());
                ((TextView) cell).setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                        boardSizeWithMargin/(float)2.0);
                // Appending here keeps cells in answer order, which the reveal, the save and the
                // check all rely on.
                cells.add(cell); 
            }
        }
        else {
            for(int ind = 0;ind < answer.length(); ind++) {
                final int randomIndex;
                if (cellslocal.size() > 0) {
                    randomIndex = random.nextInt(cellslocal.size());
                }
                else {
                    randomIndex = 0;
                }
                final View cell = (View) cellslocal.get(randomIndex);
                cellslocal.remove(cell);
                ((TextView) cell.findViewById(R.id.cell_text_view)).setText(answer.substring(ind, ind + 1).toLowerCase());
                ((TextView) cell.findViewById(R.id.cell_text_view)).setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                        boardSizeWithMargin/(float)2.0);
                cells.add(cell);
            }
        }   
        // Rejection sampling draws indexes until each of 0 to n - 1 appears once. For example, n =
        // 3 might give [2, 0, 1]. With n = 0 the loop does not run.
        int max = cells.size() - 1; 
        shuffledAL = new ArrayList();
        while (shuffledAL.size() != cells.size()) {
            final int currentRandomNumber = (int) (Math.random() * (max + 1));
            if (!shuffledAL.contains(currentRandomNumber)) {
                shuffledAL.add(currentRandomNumber);
            }
        }
        // Must come after shuffledAL is filled, because layoutCells reads it for every slot.
        layoutCells();
    }

    /**
     * Compute the size of the individual cells based on screen width and orientation.
     */
    private void computeCellSize() {
        final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        final Configuration configuration = getResources().getConfiguration();
        // The board is 90% of the shorter screen side for each orientation. A portrait width of
        // 1080 gives boardSize 972 and cellSize 138.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.boardSize 
                = (int) (metrics.widthPixels * GRID_FRACTION);
        }
        else {
            this.boardSize 
                = (int) (metrics.heightPixels * GRID_FRACTION);
        }
        cellSize = boardSize / 7;
    }

    /**
     * A selected cell is deselected and an unselected one is appended, so selectedCells keeps the
     * order in which cells were tapped.
     */
    private void toggleCell(final View cell) {
        if (selectedCells.contains(cell)){
            selectedCells.remove(cell);
            applyCellState(cell, CellState.CELL_UNSELECTED);
        }
        else {
            selectedCells.add(cell);
            applyCellState(cell, CellState.CELL_SELECTED);
        }
        // Every toggle refreshes the answer field and the button states.
        updateAnswerText();   
    }

    /**
     * Unselect all selected tiles in order of selection.
     */
    final void clearSelection() {
        // Iterates over a copy, because each performClick reaches toggleCell, which removes the
        // cell from selectedCells while it is being traversed.
        for (Iterator i$ = new LinkedList
                                (selectedCells).iterator(); i$.hasNext();) {
            final View cell = (View)i$.next();
            cell.performClick();
        }
    }

    /**
     * Disables and hides the solution, check and backspace buttons.
     */
    private void disableControls() {
        // Each control is both disabled and removed from the layout with GONE. The answer layout
        // is also flagged as finished.
        findViewByResId(R.id.solution_button).setEnabled(false);
        findViewByResId(R.id.check_button).setEnabled(false);
        findViewByResId(R.id.backspace_button).setEnabled(false);
        findViewByResId(R.id.backspace_button).setVisibility(
                                            View.GONE);       
        findViewByResId(R.id.solution_button).setVisibility(
                View.GONE);
        findViewByResId(R.id.check_button).setVisibility(
                View.GONE);
        final GameLayout answerLayout = (GameLayout) findViewByResId(R.id.answer_layout);
        answerLayout.setGameOver(true);
    }

    /**
     * Updates the text in the answer text view to match the characters of the currently
     * selected cells in order of selection.
     * If the game is over, the characters of the answer are displayed in the correct order.
     */
    private void updateAnswerText() {
        final StringBuilder answerText = new StringBuilder();
        // After the game ends, one answer letter is printed per selected cell in answer order,
        // whatever the tapped letters are.
        if (gameOver) {
            for (int i = 0; i < selectedCells.size(); ++i) {
                answerText.append(answer.charAt(i));
            }
        }
        else {
            // Outside the reveal, the tapped letters are joined in tap order. They are lowercase,
            // because buildGrid lowercases them.
            for (int i = 0; i < selectedCells.size(); ++i){
                    answerText.append(((TextView) selectedCells.get(i)).getText());
            }
            //Check correctness for each cell.
            for (int i = 0; i < selectedCells.size();i++) {
                // Each letter that sits at its correct position is replaced by the answer's own
                // letter, restoring its case. For the answer "Haus" and taps h, u, the text "hu"
                // becomes "Hu", because only position 0 matches.
                if((((TextView) selectedCells.get(i)).getText()).charAt(0) == answer.toLowerCase().charAt(i)) {
                    answerText.replace(i,i+1,"" + answer.charAt(i));
                }
            }
        }

        ((TextView) answerField).setText(answerText);
        final Button backspaceButton = (Button) findViewByResId(R.id.backspace_button);
        final LinearLayout checkButton 
            = (LinearLayout) findViewByResId(R.id.check_button);
        // Check is enabled and backspace is shown only while something is typed and the game is
        // still running.
        if ((answerText.length()) > 0 && !gameOver) {
            checkButton.setEnabled(true);
            backspaceButton.setVisibility(View.VISIBLE);
        }
        else {
            checkButton.setEnabled(false);
            backspaceButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Game fragments indexed by position. ShowWinRunnable reads this class's entry at a fixed
     * index that depends on the SDK.
     */
    Class[] fragmentClasses;

    /**
     * Candidate answers, parallel to questions and waytranslations.
     */
    private String[] answers;

    private String targetLanguage;
    private String sourceLanguage;

    /**
     * A permutation of the indexes of cells. Slot i of the grid shows cells[shuffledAL[i]].
     */
    private ArrayList shuffledAL;

    /**
     * Bundle key under which shuffledAL is saved and read back.
     */
    private String keyOfValidAlp;

    /**
     * One Boolean per answer. false allows a leading "to " to be stripped for English pairs.
     */
    private ArrayList waytranslations = new ArrayList();

    private String[] questions;

    /**
     * Index of the chosen question in the parallel arrays.
     */
    private int randomIndex;
    /**
     * Picks which unused cell receives each letter in buildGrid.
     */
    private Random random = new Random();

    @Override
    public void onClick(final View src) {
        // Cells on every SDK carry the cell_text_view id, so all cell taps reach toggleCell
        // through the first case.
        switch (src.getId()) {
            case R.id.cell_text_view:
                toggleCell(src);
                break;

            case R.id.solution_button:
                revealSolution(src);
                break;

            case R.id.check_button:
                // The check compares the typed text with the answer, ignoring case.
                final int check;
                // Do the letters in the answer field match the diagram answer?
                if (answerField.getText().toString().toLowerCase().equals(answer.toLowerCase())) {
                    check = 1;
                }
                else {
                    check = 0;
                }
                // The state image shows the correct or incorrect mark until ResetAnswerRunnable
                // clears it.
                stateImage = (ImageView) findViewByResId(R.id.stateanswer);
                if (check == 1){
                    ((TextView) answerField).setText(answer);
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_correct);
                    stateImage.setBackgroundResource(R.drawable.alphabet_soup_correct_mark);
                }
                
                else {
                    answerField.setBackgroundResource(R.drawable.alphabet_soup_input_incorrect);
                    stateImage.setBackgroundResource(R.drawable.alphabet_soup_incorrect_mark);
                }
                //If the answer is right.  
                if (check != 0) {
                    // On success every cell and both buttons are disabled, and the win screen is
                    // posted 1000 ms later.
                    for (int index = 0; index < cells.size(); ++index) {
                        ((View) cells.get(index)).setEnabled(false);
                    }
                    // Disable the controls
                    findViewByResId(R.id.check_button).setEnabled(false);
                    findViewByResId(R.id.solution_button).setEnabled(false);
                    // The new-game action is hidden, so it cannot be used while the win screen is
                    // pending.
                    getActivity().findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
                    // Show the win screen after a short delay
                    src.postDelayed(new ShowWinRunnable(this), 1000);
                }
                else {
                    // On a wrong answer the solution button stays disabled until
                    // ResetAnswerRunnable clears the selection 1000 ms later.
                    findViewByResId(R.id.solution_button).setEnabled(false);
                    src.postDelayed(new ResetAnswerRunnable(this), 1000);
                }
                break;

            case R.id.backspace_button:
                // Backspace clicks the last selected cell, and toggleCell then deselects it and
                // shortens the answer.
                if (selectedCells.size() != 0) {
                    ((View) selectedCells.get(selectedCells.size() - 1)).performClick();
                }
                break;
            default:
                break;

        }
    }

    private static final String KEY_CHANGED_LANG_TO = "changedLangTo";
    private static final String KEY_CHANGED_LANG_FROM = "changedLangFrom";

    private static final String KEY_GAME_QUESTIONS = "questions";
    private static final String KEY_GAME_ANSWERS = "answers";

    private static final String KEY_GAME_WAYTRANSLATION = "waytranslations";

    private static final String KEY_IS_GAME_OVER = "isGameOver";
    /**
     * Fraction of the screen side used for the board, split into seven cell steps.
     */
    private static final double GRID_FRACTION = 0.9;

    /**
     * Indexes into cells of the selected cells, saved in tap order.
     */
    private static final String KEY_ACTI_CELLS_INDEXES = "activatedCellsIndexes";
    private static final String KEY_CELLS_TEXT = "cellsText";

    private static final String KEY_ANSWER = "answer";

    /**
     * Argument keys that ShowWinRunnable writes for the win screen.
     */
    static final String KEY_CURRENT_GAMEFRAGMENT = "game_number";
    static final String GAME_CLASS = "gameClass";

    /**
     * Reconfigure the grid on configuration change.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only recomputes sizes and positions. The existing cells and shuffledAL are reused, so
        // the letters stay where they were in the slot order.
        computeCellSize();
        layoutCells();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A saved state takes priority over the arguments. Either way, restoreState must produce a
        // question and an answer, or creation fails.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        else {
            final Bundle arguments = getArguments();
            if (arguments != null) {
                restoreState(arguments);
            }
        }
        if (question == null || answer == null) {
            throw new IllegalArgumentException("Fragment arguments are not set.");
        }
        // On Honeycomb and later this class sits at index 3 of five entries. Otherwise it sits at
        // index 1 of three. ShowWinRunnable depends on both positions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            fragmentClasses = new Class[]{
                MemoryFragment.class,
                WordcombinatorFragment.class,
                SnakeFragment.class,
                AlphabetSoupFragment.class, 
                ProfitestFragment.class
            };
        }
        else {
            fragmentClasses = new Class[]{
                MemoryFragment.class,
                AlphabetSoupFragment.class,
                ProfitestFragment.class
            };
        }
    }

    /**
     * Inflate the game layout.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, 
            final Bundle savedInstanceState) {
        // A reused rootView can still be attached to the container of a previous view, and a view
        // cannot be added to a second parent, so it is detached first.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        else {
            rootView = inflater.inflate(R.layout.alphabet_soup, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the answer field and the buttons from the current selection each time the
        // fragment resumes.
        updateAnswerText();
    }

    /**
     * Saves the game data, the letters of all cells and the indexes of the selected cells.   
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_QUESTION, question);
        outState.putString(KEY_ANSWER, answer);
        outState.putBoolean(KEY_IS_GAME_OVER,gameOver);
        outState.putSerializable(KEY_GAME_ANSWERS,answers);
        outState.putSerializable(KEY_GAME_QUESTIONS,this.questions);
        outState.putSerializable(KEY_GAME_WAYTRANSLATION,waytranslations);
        // The permutation is saved so that recreation can lay out the restored cells in the same
        // slots.
        outState.putSerializable(keyOfValidAlp,shuffledAL);
        // Saves the first character of each cell in cells order, which is answer order.
        // findViewById returns the cell itself when its own id matches.
        final char[] cellsText = new char[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            cellsText[i] = ((TextView) ((View) cells.get(i)).findViewById(R.id.cell_text_view)).getText().charAt(0);
        }
        // Each selected cell is stored by its index in cells, in tap order, so the selection can
        // be reapplied in the same order.
        final ArrayList activatedCellsIndexes = new ArrayList();
        for (int i = 0; i < selectedCells.size(); i++) {
            activatedCellsIndexes.add(cells.indexOf(selectedCells.get(i)));
        }
        outState.putSerializable(KEY_CELLS_TEXT, cellsText);
        outState.putSerializable(KEY_ACTI_CELLS_INDEXES, activatedCellsIndexes);
    }

    /**
     * Setup event handling for buttons and initialize the game.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewByResId(R.id.solution_button).setOnClickListener(this);
        findViewByResId(R.id.check_button).setOnClickListener(this);
        findViewByResId(R.id.backspace_button).setOnClickListener(this);
        // This listener is replaced at the end of the method by NewGameClickListener, so restart
        // clicks never reach onClick.
        findViewByResId(R.id.button_restart_profi).setOnClickListener(this);
        ((TextView) findViewByResId(R.id.question_text_view)).setText(question);
        // answerField must be set before onResume calls updateAnswerText.
        answerField = (EditText) findViewByResId(R.id.answer_text_field);
        answerField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The rebuild path runs only after recreation with saved cell letters. Otherwise a new
        // board is built.
        if (savedInstanceState != null &&savedInstanceState.containsKey(KEY_CELLS_TEXT)) {

            final char[] cellText = (char[]) savedInstanceState.getSerializable(KEY_CELLS_TEXT);
            final ArrayList activatedIndexes = (ArrayList) savedInstanceState.getSerializable(KEY_ACTI_CELLS_INDEXES);
            final FrameLayout grid = (FrameLayout) findViewByResId(R.id.answer_layout);
            grid.removeAllViews();
            cells.clear();
            selectedCells.clear();

            getActivity().getResources().getConfiguration();
            computeCellSize();

            // One cell is inflated per saved character, in saved order, so cells keeps answer
            // order without needing a shuffle.
            for (int i = 0; i < cellText.length; ++i) {

                final int cellLayoutId2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    cellLayoutId2 = R.layout.cell;
                }
                else {
                    cellLayoutId2 = R.layout.celloldapi;
                }
                final View inflatedCellLayout2 = getActivity().getLayoutInflater().inflate(cellLayoutId2, grid, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                    final FrameLayout.LayoutParams fp 
                        = (FrameLayout.LayoutParams)
                        inflatedCellLayout2.getLayoutParams();
                    
                    fp.height = cellSize;
                    fp.width = cellSize;
                }
                else {
                    final View cellTextView = inflatedCellLayout2.findViewById(R.id.cell_text_view);
                    final LinearLayout.LayoutParams cellLayoutParams 
                        = (LinearLayout.LayoutParams)
                        cellTextView.getLayoutParams();
                    cellLayoutParams.height = cellSize;
                    cellLayoutParams.width = cellSize;
                }
                // Text size is half a grid step, matching buildGrid.
                final float placeholderSize = boardSize/7;
                final float sizeWithMargin = placeholderSize + getResources().getDimension(R.dimen.alphabet_soup_cell_spacing);

                final View touchableElement;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    touchableElement = inflatedCellLayout2;
                }
                else {
                    touchableElement = inflatedCellLayout2.findViewById(R.id.cell_text_view);
                }
                    touchableElement.setOnClickListener(this);
                    
                    ((TextView) touchableElement).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeWithMargin/(float)2.0);
                    
                // Cells are added to the grid in answer order. layoutCells then positions them
                // through the restored shuffledAL.
                cells.add(inflatedCellLayout2);
                inflatedCellLayout2.setOnClickListener(this);
                grid.addView(inflatedCellLayout2);
                // Text is set after the view is added, on the cell's text view.
                ((TextView) touchableElement).setText(""+cellText[i]);
            }
            // The saved selection is reapplied in tap order, so the answer text is rebuilt exactly
            // as it was.
            for (int i = 0; i< activatedIndexes.size(); i++) {
                final View cell = (View) cells.get((Integer) activatedIndexes.get(i));
                selectedCells.add(cell);
                applyCellState(cell, CellState.CELL_SELECTED);
            }
            // The answer field is refreshed before layout, using the restored selection.
            updateAnswerText();
            layoutCells();
        }
        else {
            buildGrid((GameLayout) findViewByResId(R.id.answer_layout));
        }
        // A finished game is restored with its controls hidden.
        if (gameOver) {
            disableControls();
        }
        
        ((LinearLayout)view.findViewById(R.id.button_restart_profi)).setOnClickListener(new NewGameClickListener(this));
        ((TextView)view.findViewById(R.id.pons_restart_textview)).setText(getResources().getString(R.string.restart_pons_game));
    }

    /**
     * Package-visible so that the runnables can restyle it after a check.
     */
    EditText answerField;

    /**
     * The result mark. It is assigned on the first check, and ResetAnswerRunnable clears it.
     */
    ImageView stateImage;
}
