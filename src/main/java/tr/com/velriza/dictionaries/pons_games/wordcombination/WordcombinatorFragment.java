/*
 * Runs a word-matching board. Each question cell in a left column is dragged onto a cell in the
 * right column, or the other way round, and a connector bar is drawn between connected cells.
 * onCreate loads the level arrays, and onViewCreated either rebuilds a saved arrangement or
 * shuffles answers into new cells through populateCells; cellPairs holds the correct answer cell
 * for each question. onTouch starts a drag, onDrag pairs cells through connectPair and
 * releaseCell, and updateLayout repositions everything so matched pairs come first. The check
 * button compares pairs against cellPairs, and the solution button animates the correct answers
 * into place.
 */
package tr.com.velriza.dictionaries.pons_games.wordcombination;

import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.pons_games.GameActivity;
import tr.com.velriza.dictionaries.pons_games.GameLayout;
import tr.com.velriza.dictionaries.pons_games.OrientationLocker;
import tr.com.velriza.dictionaries.pons_games.alphabet_soup.AlphabetSoupFragment;
import tr.com.velriza.dictionaries.pons_games.memory.MemoryFragment;
import tr.com.velriza.dictionaries.pons_games.profitest.ProfitestFragment;
import tr.com.velriza.dictionaries.pons_games.snake.SnakeFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WordcombinatorFragment extends Fragment implements View.OnClickListener, View.OnDragListener, View.OnTouchListener {

	/**
	 * Number of rows; set to questions.length in loadLevelData. Every inflation and restore loop
	 * runs this many times.
	 */
	private int wordCount;

	/**
	 * Correct pairing from each question cell to the answer cell holding its translation. It is
	 * filled once per board and never changed by dragging, so checking and solving compare against
	 * it.
	 */
	Map<View, View> cellPairs = new HashMap<View, View>(wordCount);
	/**
	 * Cells not yet connected. updateLayout places them, in this order, in the rows after the last
	 * matched pair.
	 */
	private Vector<View> unmatchedLeftCells = new Vector<View>(wordCount);
	private Vector<View> unmatchedRightCells = new Vector<View>(wordCount);
	/**
	 * Parallel vectors: element i of matchedLeftCells is connected to element i of
	 * matchedRightCells, and connectorViews.get(i) is the bar drawn for that pair outside tablet
	 * landscape. Pairs are added and removed at the same index in both vectors to keep them
	 * aligned.
	 */
	Vector<View> matchedLeftCells = new Vector<View>(wordCount);
	Vector<View> matchedRightCells = new Vector<View>(wordCount);
	/**
	 * One connector per row in creation order. Index i is the bar for row i, not for a fixed cell.
	 */
	Vector<View> connectorViews = new Vector<View>(wordCount);
	/**
	 * Question cells in questions-array order, so a cell's index here is its index into questions;
	 * onSaveInstanceState uses it to map cells back to question numbers.
	 */
	private Vector<View> questionCells = new Vector<View>(wordCount);
	/**
	 * Logical state of each cell, kept apart from the drawable level that setCellState sets. The
	 * win test reads only this map.
	 */
	Map<View, CellState> cellStates = new HashMap<View, CellState>(wordCount * 2);

	/**
	 * Column bookkeeping for landscape: cells created for rows 0 to 5 go to the Top vectors and
	 * rows 6 and above to the Bottom vectors, which form a second column. On tablets, updateLayout
	 * reorders them so matched cells come first and onDrag swaps cells between them.
	 */
	private Vector<View> leftCellsTop = new Vector<View>(wordCount);
	private Vector<View> rightCellsTop = new Vector<View>(wordCount);
	private Vector<View> spareLeftCells = new Vector<View>(wordCount);
	private Vector<View> spareRightCells = new Vector<View>(wordCount);
	/**
	 * Connectors split the same way as the cells; onTouch looks them up by a cell's position in
	 * its column vector.
	 */
	private Vector<View> connectorsTop = new Vector<View>(wordCount);
	private Vector<View> leftCellsBottom = new Vector<View>(wordCount);
	private Vector<View> rightCellsBottom = new Vector<View>(wordCount);
	private Vector<View> spareConnectorsTop = new Vector<View>(wordCount);
	private Vector<View> spareConnectorsBottom = new Vector<View>(wordCount);
	private Vector<View> connectorsBottom = new Vector<View>(wordCount);

	/**
	 * Cells in creation order, filled by populateCells and never reordered; on a win they are used
	 * to remove touch listeners.
	 */
	private ArrayList<View> allRightCells = new ArrayList<View>();
	ArrayList<View> allConnectors = new ArrayList<View>();
	private ArrayList<View> allLeftCells = new ArrayList<View>();

	/**
	 * Visible window sides in pixels, ordered in onCreate so shortSide is never larger than
	 * longSide; layoutBoard derives cell sizes from them.
	 */
	private int shortSide;
	private int longSide;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Connector size and row spacing, read from dimension resources in onCreate.
	 */
	private int connectorLength;
	private int connectorThickness;
	private int spacerLength;
	private int rowSpacing;

	/**
	 * Positions within the tablet column vectors of the dragged cell and the drop target, computed
	 * on ACTION_DROP.
	 */
	private int draggedIndex;
	private int dropIndex;
	private boolean gameOver = false;
	/**
	 * Cell being dragged. Set in onTouch and cleared on drop or at drag end, which is how
	 * ACTION_DRAG_ENDED tells whether a drop already happened.
	 */
	private View draggedView;
	/**
	 * Inflated once per fragment instance and reused if the view is created again.
	 */
	private View rootView;
	private Animation failAnimation;
	private String[] questions;
	private String[] answers;
	private Random random = new Random();
	/**
	 * Per-row lists read from the level Bundle: a Boolean flag and a String suffix, used in
	 * loadLevelData to decorate either the question or the answer.
	 */
	private ArrayList wayTranslations;
	private ArrayList prefixes;

	Class[] fragmentClasses = new Class[]{
			MemoryFragment.class,
			WordcombinatorFragment.class,
			SnakeFragment.class,
			AlphabetSoupFragment.class,
            ProfitestFragment.class
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a reused rootView is detached from its old container
		// before it is returned again.
		if (rootView != null) {
			ViewParent parent = rootView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(rootView);
			}
		} else {
			rootView = getActivity().getLayoutInflater().inflate(
					R.layout.wordcombinator, container, false);
		}
		return rootView;
	}

	/**
	 * Short lookup inside rootView; valid only after onCreateView has run.
	 */
	private View v(int id) {
		return rootView.findViewById(id);
	}

	/**
	 * Narrows drop targets to the column opposite the dragged cell. Every listener is cleared
	 * first, then this fragment is set on each cell of the other column. If draggedView is in none
	 * of the four lists, every cell is left without a drag listener.
	 */
	private void updateDragListeners() {
		for (View cell : unmatchedLeftCells) {
			cell.setOnDragListener(null);
		}
		for (View cell : unmatchedRightCells) {
			cell.setOnDragListener(null);
		}
		for (View cell : matchedLeftCells) {
			cell.setOnDragListener(null);
		}
		for (View cell : matchedRightCells) {
			cell.setOnDragListener(null);
		}
		if (unmatchedLeftCells.contains(draggedView)
				|| matchedLeftCells.contains(draggedView)) {
			for (View cell : unmatchedRightCells) {
				cell.setOnDragListener(this);
			}
			for (View cell : matchedRightCells) {
				cell.setOnDragListener(this);
			}
		} else if (unmatchedRightCells.contains(draggedView)
				|| matchedRightCells.contains(draggedView)) {
			for (View cell : unmatchedLeftCells) {
				cell.setOnDragListener(this);
			}
			for (View cell : matchedLeftCells) {
				cell.setOnDragListener(this);
			}
		}
	}

	/**
	 * Derives cell size from the screen sides and sizes the game_layout container. Example: a
	 * phone with shortSide 1080 and longSide 1920 gets cellWidth 360 and cellHeight (int) 172.8 =
	 * 172.
	 */
	private void layoutBoard(Configuration config) {

		if (ScreenLayoutUtils.isTablet()) {
			cellWidth = (int) (shortSide * .25);
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				cellHeight = (int) (longSide * .05);
			} else {
				cellHeight = (int) (longSide * .06);
			}
		} else {
			cellWidth = shortSide / 3;
			cellHeight = (int) (longSide * .09);
		}

		// Portrait fits two cells and one connector across, with one row per answer.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v(R.id.game_layout)
					.getLayoutParams();
			param.width = cellWidth * 2 + connectorLength;
			param.height = answers.length * (cellHeight + rowSpacing);
			v(R.id.game_layout).setLayoutParams(param);
		} else {
			// Landscape width allows two column pairs side by side, and the height halves the row
			// count, rounding up. Example: 7 answers with cellHeight 100 and rowSpacing 10 give (8
			// * 110) / 2 = 440. With five or fewer answers a single pair of columns is used, so
			// width and height shrink back.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v(R.id.game_layout)
					.getLayoutParams();
			param.width = cellWidth * 4 + connectorLength * 2
					+ connectorLength * 2;
			v(R.id.game_layout).setLayoutParams(param);
			if(answers.length > 5){
				if (answers.length % 2 ==0){
					param.height = (answers.length * (cellHeight + rowSpacing)) / 2;
				}else{
					param.height = ((answers.length + 1) * (cellHeight + rowSpacing)) / 2;
				}
			}else{
				param.height = answers.length * (cellHeight + rowSpacing);
				param.width = cellWidth * 2 + connectorLength + connectorLength;
			}
		}
		
		// Only sizes are set here; margins come later from updateLayout or the inflation code.
		for (int i = 0; i < matchedRightCells.size(); i++) {
			setViewDimensions(matchedRightCells.get(i), cellWidth, cellHeight);
		}
		for (int i = 0; i < unmatchedRightCells.size(); i++) {
			setViewDimensions(unmatchedRightCells.get(i), cellWidth,
					cellHeight);
		}
		for (int i = 0; i < matchedLeftCells.size(); i++) {
			setViewDimensions(matchedLeftCells.get(i), cellWidth, cellHeight);
		}
		for (int i = 0; i < unmatchedLeftCells.size(); i++) {
			setViewDimensions(unmatchedLeftCells.get(i), cellWidth, cellHeight);
		}
	}

	/**
	 * Reads the level from a Bundle, which is either saved state or the fragment arguments. For
	 * each row with a non-empty prefix, the prefix goes in parentheses after the answer when that
	 * row's flag is false, otherwise after the question. Example: prefix "x" with flag false turns
	 * answer "a" into "a (x)". The arrays are changed in place, and prefixes and wayTranslations
	 * need an entry for every answer index.
	 */
	private void loadLevelData(Bundle savedInstanceState) {
		gameOver = savedInstanceState.getBoolean("isGameOver");
		answers = (String[]) savedInstanceState.getSerializable("answers");
		questions = (String[]) savedInstanceState.getSerializable("questions");
		// Loops elsewhere use wordCount, but this one uses answers.length, so both arrays are
		// expected to have the same length.
		wordCount = questions.length;
		wayTranslations = (ArrayList) savedInstanceState.getSerializable("waytranslations");
		prefixes = (ArrayList) savedInstanceState.getSerializable("prefixes");
		for(int i = 0; i <  answers.length; i++){
			if(!((String) prefixes.get(i)).equals("")){
				if(!(Boolean)wayTranslations.get(i)){
					answers[i] = answers[i] + " (" + (String) prefixes.get(i) + ")";
				}else{
					questions[i] = questions[i] + " (" + (String) prefixes.get(i) + ")";
				}
			}
		}
	}

	/**
	 * Only matched cells have a connector, so for an unmatched cell nothing changes.
	 */
	private void hideConnectorOf(View cell) {
		View c = findConnectorOf(cell);
		if (c != null) {
			c.setAlpha(0.0f);
		}
	}

	/**
	 * Landscape connector for a row: index / 6 picks the column pair and index % 6 the row, and
	 * the bar is centred vertically on the cell. Example: index 7 with cellHeight 100, rowSpacing
	 * 10 and thickness 6 gives top = 110 + 50 - 3 = 157.
	 */
	private void layoutConnectorAt(View connector, int index) {
		setViewDimensions(connector, connectorLength, connectorThickness);
		int row = (index / 6);
		setMargins(
				connector,
				cellWidth
						+ row
						* (cellWidth * 2 + connectorLength + connectorLength * 2),
				((index % 6) * (cellHeight + rowSpacing)) + cellHeight / 2
						- connectorThickness / 2);
	}

	/**
	 * Edits the existing LayoutParams in place without setLayoutParams, so the change shows on a
	 * later layout pass, such as the one updateLayout requests.
	 */
	private static void setViewDimensions(View v, int width, int height) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = height;
		params.width = width;
	}

	/**
	 * Connects a left and a right cell given in either order. Both cells are released first, so
	 * any earlier partner returns to the unmatched lists; then, if one is an unmatched left cell
	 * and the other an unmatched right cell, they are appended as a new matched pair at the same
	 * index. Two cells from the same column end up released but not connected. A cell paired with
	 * itself throws, and null cells are ignored.
	 */
	private void connectPair(View cell1, View cell2) {
		if (cell1 == cell2) {
			throw new IllegalArgumentException();
		}
		if (cell1 == null || cell2 == null) {
			return;
		}

		releaseCell(cell1);
		releaseCell(cell2);

		if (unmatchedLeftCells.contains(cell1)
				&& unmatchedRightCells.contains(cell2)) {
			unmatchedLeftCells.remove(cell1);
			unmatchedRightCells.remove(cell2);
			matchedLeftCells.add(cell1);
			matchedRightCells.add(cell2);

			// At least one pair now exists, so checking is allowed; updateLayout then moves the
			// new pair into the matched rows.
			v(R.id.check_button).setEnabled(true);
			updateLayout(getActivity().getResources().getConfiguration());
		} else if (unmatchedLeftCells.contains(cell2)
				&& unmatchedRightCells.contains(cell1)) {
			unmatchedLeftCells.remove(cell2);
			unmatchedRightCells.remove(cell1);
			matchedLeftCells.add(cell2);
			matchedRightCells.add(cell1);

			v(R.id.check_button).setEnabled(true);
			updateLayout(getActivity().getResources().getConfiguration());
		}
	}

	/**
	 * Shows a state by setting the background drawable's level to the state's value; it is used on
	 * connectors as well as cells. Alpha is reset to 1 because dragged cells and hidden connectors
	 * are transparent. cellStates is not touched; callers update it separately.
	 */
	private static void setCellState(View view, CellState state) {
		if (view == null) {
			return;
		}
		view.setAlpha(1.0f);
		((view.getBackground())).setLevel(state.getValue());
	}

	/**
	 * Builds a new board. For each row it inflates a question cell, a connector and an answer
	 * cell, registers them in every bookkeeping list and positions them for the current
	 * orientation. It then sets the texts, placing each answer in a random free right-hand slot
	 * and recording the correct pair in cellPairs.
	 */
	private void populateCells(FrameLayout layout) {

		// Removes old children only; the bookkeeping vectors are expected to be empty already, as
		// onViewCreated clears them.
		layout.removeAllViews();
		for (int i = 0; i < wordCount; i++) {
			final TextView question = (TextView) getActivity()
					.getLayoutInflater().inflate(R.layout.wordcombinator_cell,
							layout, false);
			if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
				stackCellAt(question, i);
			} else {
				layoutCellAt(question, i);
			}
			layout.addView(question);
			unmatchedLeftCells.add(question);
			allLeftCells.add(question);
			// Rows 0 to 5 go to the first landscape column, rows 6 and above to the second.
			if (i < 6) {
				leftCellsTop.add(question);
			}else{
				leftCellsBottom.add(question);
			}
			questionCells.add(question);
			cellStates.put(question, CellState.CELL_UNSELECTED);

			question.setOnTouchListener(this);
			question.setOnDragListener(this);

			View connector = getActivity().getLayoutInflater().inflate(
					R.layout.wordcombinator_horizontal_connector, layout,
					false);
			if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
				layoutConnectorVertical(connector, i);
			} else {
				layoutConnectorAt(connector, i);
			}
			layout.addView(connector);
			connectorViews.add(connector);
			allConnectors.add(connector);
			if (i < 6) {
				connectorsTop.add(connector);
			}else{
				connectorsBottom.add(connector);
			}

			final TextView answer = (TextView) getActivity()
					.getLayoutInflater().inflate(R.layout.wordcombinator_cell,
							layout, false);

			if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {

				stackRightCellAt(answer, i);
			} else {
				layoutRightCellAt(answer, i);
			}
			layout.addView(answer);
			unmatchedRightCells.add(answer);
			cellStates.put(answer, CellState.CELL_UNSELECTED);

			answer.setOnTouchListener(this);
			answer.setOnDragListener(this);
			allRightCells.add(answer);

			if (i < 6) {
				rightCellsTop.add(answer);
			}else{
				rightCellsBottom.add(answer);
			}
		}
		// On tablets in landscape, answers of the first six questions stay in the first column, the rest in the second
		if(getActivity().getResources().getConfiguration().orientation != ORIENTATION_PORTRAIT && ScreenLayoutUtils.isTablet()){
			// Answers for the first six questions go only to slots 0 to 5, so each pair
			// stays within its column. The loop retries random slots until it finds one that no
			// pair uses yet.
			for (int i = 0; i < Math.min(6, wordCount); i++) {

				TextView question = (TextView) unmatchedLeftCells.get(i);
				question.setText(questions[i]);

				for (;;) {

					// Draws are repeated until one falls in 0 to 5 and is free. With wordCount 12,
					// about half the draws fail the range test before the free-slot test.
					int answerIndex = random.nextInt(wordCount);
					if(answerIndex < 6){
						TextView answer = (TextView) unmatchedRightCells
								.get(answerIndex);

						// containsValue scans every pair made so far, so each answer slot receives
						// exactly one answer.
						if (!cellPairs.containsValue(answer)) {
							answer.setText(answers[i]);
							cellPairs.put(question, answer);

							break;
						}

					}}}
			// Answers for the remaining questions go only to slots 6 and above, which places them in the
			// second column.
			for (int i = Math.min(6, wordCount); i < wordCount; i++) {

				TextView question = (TextView) unmatchedLeftCells.get(i);
				question.setText(questions[i]);

				for (;;) {

					int answerIndex = random.nextInt(wordCount);
					// Only slots 6 and above are accepted here; slots 0 to 5 were all taken by the
					// loop above.
					if(answerIndex > 5){
						TextView answer = (TextView) unmatchedRightCells
								.get(answerIndex);

						if (!cellPairs.containsValue(answer)) {
							answer.setText(answers[i]);
							cellPairs.put(question, answer);

							break;
						}

					}}}	
		}else{
			// Outside tablet landscape any free slot will do, so the right column becomes a random
			// shuffle of the answers.
			for (int i = 0; i < wordCount; i++) {

				TextView question = (TextView) unmatchedLeftCells.get(i);
				question.setText(questions[i]);

				for (;;) {

					int answerIndex = random.nextInt(wordCount);
					TextView answer = (TextView) unmatchedRightCells
							.get(answerIndex);

					if (!cellPairs.containsValue(answer)) {
						answer.setText(answers[i]);
						cellPairs.put(question, answer);

						break;
					}

				}
			}
		}
	}

	/**
	 * Resets a cell to unselected. If the cell is matched, its pair is broken: the partner at the
	 * same index in the other matched vector is reset too, and both are appended to the end of the
	 * unmatched vectors. For an unmatched cell only the state reset happens.
	 */
	final void releaseCell(View cell) {

		setCellState(cell, CellState.CELL_UNSELECTED);
		cellStates.put(cell, CellState.CELL_UNSELECTED);

		// Must run before the cell leaves the matched lists, because findConnectorOf looks the
		// connector up by matched index.
		hideConnectorOf(cell);

		if (matchedLeftCells.contains(cell)) {
			int index = matchedLeftCells.indexOf(cell);
			View correspondingView = matchedRightCells.elementAt(index);
			setCellState(correspondingView, CellState.CELL_UNSELECTED);
			cellStates.put(correspondingView, CellState.CELL_UNSELECTED);

			matchedRightCells.remove(correspondingView);
			unmatchedRightCells.add(correspondingView);
			matchedLeftCells.remove(cell);
			unmatchedLeftCells.add(cell);

			// With no pairs left there is nothing to check, so the button is disabled.
			if (matchedLeftCells.size() == 0) {
				v(R.id.check_button).setEnabled(false);
			}

			updateLayout(getActivity().getResources().getConfiguration());
		} else if (matchedRightCells.contains(cell)) {
			int index = matchedRightCells.indexOf(cell);
			View correspondingView = matchedLeftCells.elementAt(index);
			setCellState(correspondingView, CellState.CELL_UNSELECTED);

			cellStates.put(correspondingView, CellState.CELL_UNSELECTED);

			matchedRightCells.remove(cell);
			unmatchedRightCells.add(cell);
			matchedLeftCells.remove(correspondingView);
			unmatchedLeftCells.add(correspondingView);

			if (matchedLeftCells.size() == 0) {
				v(R.id.check_button).setEnabled(false);
			}

			updateLayout(getActivity().getResources().getConfiguration());
		}

	}

	/**
	 * With true, both buttons are disabled and hidden and the restart area turns invisible. With
	 * false, the buttons are only enabled and their visibility is left as it is. The GameLayout
	 * container receives the same flag.
	 */
	private void setGameOverUi(boolean isOver) {
		v(R.id.solution_button).setEnabled(!isOver);
		v(R.id.check_button).setEnabled(!isOver);
		if (isOver) {
			v(R.id.solution_button).setVisibility(View.GONE);
			v(R.id.check_button).setVisibility(View.GONE);
			v(R.id.button_restart_profi).setVisibility(View.INVISIBLE);
		}

		((GameLayout) v(R.id.game_layout)).gameOver = isOver;
	}

	/**
	 * The connector index is the cell's position in whichever matched vector holds it. Returns
	 * null for unmatched cells.
	 */
	private View findConnectorOf(View cell) {
		View connector = null;

		if (matchedLeftCells.contains(cell)) {
			int index = matchedLeftCells.indexOf(cell);
			connector = connectorViews.get(index);
		} else if (matchedRightCells.contains(cell)) {
			int index = matchedRightCells.indexOf(cell);
			connector = connectorViews.get(index);
		}

		return connector;
	}

	/**
	 * Repositions every cell and connector from the matched and unmatched lists. Matched pair i
	 * takes row i, with its connector shown in the left cell's colour, and unmatched cells fill
	 * the following rows. Portrait, or any board of five or fewer words, uses one stacked column;
	 * otherwise rows 6 and above go to a second column. In tablet landscape the column vectors are
	 * then reordered so matched cells lead each column, and the connectors are recoloured and
	 * moved by column position.
	 */
	private void updateLayout(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v(R.id.game_layout)
					.getLayoutParams();
			param.width = cellWidth * 2 + connectorLength;
			param.height = answers.length * (cellHeight + rowSpacing);
			v(R.id.game_layout).setLayoutParams(param);
		} else {
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v(R.id.game_layout)
					.getLayoutParams();
			param.width = cellWidth * 4 + connectorLength * 2
					+ connectorLength * 2;
			v(R.id.game_layout).setLayoutParams(param);
			if(answers.length > 5){
				if (answers.length % 2 ==0){
					param.height = (answers.length * (cellHeight + rowSpacing)) / 2;
				}else{
					param.height = ((answers.length + 1) * (cellHeight + rowSpacing)) / 2;
				}
			}else{
				param.height = answers.length * (cellHeight + rowSpacing);
				param.width = cellWidth * 2 + connectorLength + connectorLength;
			}
		}

		for (int i = 0; i < matchedLeftCells.size(); i++) {
			View cell = matchedLeftCells.get(i);
			if(config.orientation == ORIENTATION_PORTRAIT || wordCount <= 5){
				stackCellAt(cell, i);
			}else{
				layoutCellAt(cell, i);
			}

			// Connector i takes the left cell's level unless that level is 2; in that case it is
			// left alone here and hidden by the loop after the unmatched rows.
			View connector = connectorViews.get(i);

			if (cell.getBackground().getLevel() != 2) {
				connector.setAlpha(1.0f);
				connector.getBackground().setLevel(
						cell.getBackground().getLevel());

			}

			if(config.orientation == ORIENTATION_PORTRAIT || wordCount <= 5){
				layoutConnectorVertical(connector, i);
			}else{
				layoutConnectorAt(connector, i);
			}


			View answer = matchedRightCells.get(i);

			if(config.orientation == ORIENTATION_PORTRAIT || wordCount <= 5){
				stackRightCellAt(answer, i);
			}else{
				layoutRightCellAt(answer, i);
			}

		}

		// Unmatched rows start just after the matched ones. Example: 3 matched pairs with
		// cellHeight 100 and rowSpacing 10 put the first unmatched row at y = 330.
		int startingIndex = matchedLeftCells.size();
		int startY = startingIndex * (cellHeight + rowSpacing);
		for (int i = 0; i < unmatchedLeftCells.size(); i++) {
			View cell = unmatchedLeftCells.get(i);
			if(config.orientation == ORIENTATION_PORTRAIT || wordCount <= 5){
				setMargins(cell, 0, startY + i * (cellHeight + rowSpacing));
			}else{
				layoutCellAt(cell, (matchedLeftCells.size() + i));
			}
			// Connectors of unmatched rows are hidden. This needs matched plus unmatched to equal
			// the connector count, one per row.
			connectorViews.get(matchedLeftCells.size() + i).setAlpha(0.0f);

			// Pairs leave and return to the unmatched lists together, so both unmatched vectors
			// have the same length and the same index is valid for each.
			View answer = unmatchedRightCells.get(i);
			if(config.orientation == ORIENTATION_PORTRAIT || wordCount <= 5){
				setMargins(answer, cellWidth + connectorLength, startY + i
						* (cellHeight + rowSpacing));
			}else{
				layoutRightCellAt(answer, matchedLeftCells.size() + i);
			}
		}

		// One layout request on a connector is passed up through its parents, so the in-place
		// LayoutParams edits above take effect.
		connectorViews.get(0).requestLayout();

		for (int i = 0; i < matchedLeftCells.size(); i++) {
			if (matchedLeftCells.get(i).getBackground().getLevel() == 2) {
				hideConnectorOf(matchedLeftCells.get(i));
			}
		}

		// On tablets in landscape, matched cells move to the top of their column
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && ScreenLayoutUtils.isTablet()) {
			// xMoved, cMoved, wMoved and bMoved collect, in match order and without duplicates,
			// the positions of matched cells within rightCellsTop, rightCellsBottom, leftCellsTop
			// and leftCellsBottom.
			ArrayList<Integer> xMoved = new ArrayList<Integer>();
			for (int k = 0; k < matchedRightCells.size(); k++) {
				for (int l = 0; l < rightCellsTop.size(); l++) {
					if(matchedRightCells.get(k).hashCode() == rightCellsTop.get(l).hashCode()){
						if(!xMoved.contains(l)){
							xMoved.add(l);
						}
					}
				}

			}
			ArrayList<Integer> cMoved = new ArrayList<Integer>();
			for (int k = 0; k < matchedRightCells.size(); k++) {
				for (int l = 0; l < rightCellsBottom.size(); l++) {
					if(matchedRightCells.get(k).hashCode() == rightCellsBottom.get(l).hashCode()){
						if(!cMoved.contains(l)){
							cMoved.add(l);
						}					
					}
				}

			}
			ArrayList<Integer> wMoved = new ArrayList<Integer>();
			for (int k = 0; k < matchedLeftCells.size(); k++) {
				for (int l = 0; l < leftCellsTop.size(); l++) {
					if(matchedLeftCells.get(k).hashCode() == leftCellsTop.get(l).hashCode()){
						if(!wMoved.contains(l)){
							wMoved.add(l);
						}
					}
				}

			}

			ArrayList<Integer> bMoved = new ArrayList<Integer>();
			for (int k = 0; k < matchedLeftCells.size(); k++) {
				for (int l = 0; l < leftCellsBottom.size(); l++) {
					if(matchedLeftCells.get(k).hashCode() == leftCellsBottom.get(l).hashCode()){
						if(!bMoved.contains(l)){
							bMoved.add(l);
						}					
					}
				}

			}


			// Each column vector is rebuilt with its matched cells first, in match order, followed
			// by the rest in their old order, and then laid out by new position. Example: if
			// rightCellsTop holds A to F and D then B are matched, it becomes D, B, A, C, E, F.
			ArrayList<View> newX = new ArrayList<View>();

			for (int k = 0; k < xMoved.size(); k++) {
				newX.add(rightCellsTop.get(xMoved.get(k)));
			}

			for (int l = 0; l < rightCellsTop.size(); l++) {
				if(!newX.contains(rightCellsTop.get(l))){
					newX.add(rightCellsTop.get(l));
				}
			}

			rightCellsTop.removeAllElements();
			rightCellsTop.addAll(newX);

			for (int m = 0; m < newX.size(); m++) {
				layoutRightCellAt(newX.get(m), m);
			}

			ArrayList<View> newW = new ArrayList<View>();

			for (int k = 0; k < wMoved.size(); k++) {
				newW.add(leftCellsTop.get(wMoved.get(k)));
			}

			for (int l = 0; l < leftCellsTop.size(); l++) {
				if(!newW.contains(leftCellsTop.get(l))){
					newW.add(leftCellsTop.get(l));
				}
			}
			leftCellsTop.removeAllElements();
			leftCellsTop.addAll(newW);

			for (int n = 0; n < newW.size(); n++) {
				layoutCellAt(newW.get(n), n);
			}

			ArrayList<View> newC = new ArrayList<View>();

			for (int k = 0; k < cMoved.size(); k++) {
				newC.add(rightCellsBottom.get(cMoved.get(k)));
			}

			for (int l = 0; l < rightCellsBottom.size(); l++) {
				if(!newC.contains(rightCellsBottom.get(l))){
					newC.add(rightCellsBottom.get(l));
				}
			}

			rightCellsBottom.removeAllElements();
			rightCellsBottom.addAll(newC);

			// The Bottom vectors are offset by 6 so their cells land in the second column.
			for (int m = 0; m < newC.size(); m++) {
				layoutRightCellAt(newC.get(m), (m + 6));
			}


			ArrayList<View> newB = new ArrayList<View>();

			for (int k = 0; k < bMoved.size(); k++) {
				newB.add(leftCellsBottom.get(bMoved.get(k)));
			}

			for (int l = 0; l < leftCellsBottom.size(); l++) {
				if(!newB.contains(leftCellsBottom.get(l))){
					newB.add(leftCellsBottom.get(l));
				}
			}

			leftCellsBottom.removeAllElements();
			leftCellsBottom.addAll(newB);

			for (int m = 0; m < newB.size(); m++) {
				layoutCellAt(newB.get(m), (m + 6));
			}

			// Connector z, or z + 6 for the second column, copies the level of the right cell now
			// at that position. It is visible only when that cell is matched and its level is not
			// 2.
			for (int z = 0; z < rightCellsTop.size(); z++) {
				connectorViews.get(z).getBackground().setLevel(rightCellsTop.get(z).getBackground().getLevel());

				if (matchedRightCells.contains(rightCellsTop.get(z))) {
					if(rightCellsTop.get(z).getBackground().getLevel() != 2){
						connectorViews.get(z).setAlpha(1.0f);
					}else{
						connectorViews.get(z).setAlpha(0.0f);
					}
				}else{
					connectorViews.get(z).setAlpha(0.0f);
				}
			}



			for (int z = 0; z < rightCellsBottom.size(); z++) {
				connectorViews.get(z + 6).getBackground().setLevel(rightCellsBottom.get(z).getBackground().getLevel());

				if (matchedRightCells.contains(rightCellsBottom.get(z))) {
					if(rightCellsBottom.get(z).getBackground().getLevel() != 2){
						connectorViews.get(z + 6).setAlpha(1.0f);
					}else{
						connectorViews.get(z + 6).setAlpha(0.0f);
					}
				}else{
					connectorViews.get(z + 6).setAlpha(0.0f);
				}
			}

			// Every connector is finally moved to its row-indexed landscape position.
			for (int z = 0; z < connectorViews.size(); z++) {
				layoutConnectorAt(connectorViews.get(z), z);	
			}
		}
	}

	/**
	 * Landscape left cell: column = index / 6 and row = index % 6. Example: index 8 gives column 1
	 * and row 2, so left = 2 * cellWidth + 3 * connectorLength and top = 2 * (cellHeight +
	 * rowSpacing).
	 */
	private void layoutCellAt(View cell, int index) {
		setViewDimensions(cell, cellWidth, cellHeight);
		int row = (index / 6);
		setMargins(
				cell,
				row * (cellWidth * 2 + connectorLength + connectorLength * 2),
				(index % 6) * (cellHeight + rowSpacing));
	}

	/**
	 * Only margin-capable LayoutParams are changed, and the right and bottom margins are set to
	 * zero; other LayoutParams are left untouched without notice.
	 */
	private static void setMargins(View view, int left, int top) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {

			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top,
					0, 0);
		}
	}

	/**
	 * A right cell sits one cell width plus one connector length to the right of the left cell
	 * with the same index.
	 */
	private void layoutRightCellAt(View cell, int index) {
		setViewDimensions(cell, cellWidth, cellHeight);
		int row = (index / 6);
		setMargins(
				cell,
				cellWidth
						+ connectorLength
						+ row
						* (cellWidth * 2 + connectorLength + connectorLength * 2),
				(index % 6) * (cellHeight + rowSpacing));
	}

	/**
	 * Single-column connector: it starts at the right edge of the left cell and is centred on row
	 * index.
	 */
	private void layoutConnectorVertical(View connector, int index) {
		setViewDimensions(connector, connectorLength, connectorThickness);
		setMargins(connector, cellWidth, (index)
				* (cellHeight + rowSpacing) + cellHeight / 2 - connectorThickness
				/ 2);
	}

	/**
	 * Single-column placement at row index, flush left for left cells and after the connector gap
	 * for right cells.
	 */
	private void stackCellAt(View cell, int index) {
		setViewDimensions(cell, cellWidth, cellHeight);
		setMargins(cell, 0, index * (cellHeight + rowSpacing));
	}

	private void stackRightCellAt(View rightCell, int index) {
		setViewDimensions(rightCell, cellWidth, cellHeight);
		setMargins(rightCell, cellWidth + connectorLength, index
				* (cellHeight + rowSpacing));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_button: {

			// A matched pair is correct when its right cell is the one cellPairs gives for the
			// left cell. Correct pairs and their connector are drawn and stored as CELL_WIN; wrong
			// pairs become CELL_FAILED, lose their connector and play failAnimation.
			for (int i = 0; i < matchedLeftCells.size(); i++) {
				View cell1 = matchedLeftCells.elementAt(i);
				View cell2 = matchedRightCells.elementAt(i);

				if (cell2 == cellPairs.get(cell1)) {
					setCellState(cell1, CellState.CELL_WIN);
					cellStates.put(cell1, CellState.CELL_WIN);
					setCellState(findConnectorOf(cell1), CellState.CELL_WIN);
					setCellState(cell2, CellState.CELL_WIN);
					cellStates.put(cell2, CellState.CELL_WIN);
				} else {
					setCellState(cell1, CellState.CELL_FAILED);
					cellStates.put(cell1, CellState.CELL_FAILED);
					setCellState(cell2, CellState.CELL_FAILED);
					cellStates.put(cell2, CellState.CELL_FAILED);
					findConnectorOf(cell1).setAlpha(0.0f);
					findConnectorOf(cell2).setAlpha(0.0f);
					cell1.startAnimation(failAnimation);
					cell2.startAnimation(failAnimation);
				}

			}

			// The board counts as won only when cellStates holds none of these three states.
			// Example: a single unmatched cell still at CELL_UNSELECTED blocks the win.
			boolean won = !cellStates.containsValue(CellState.CELL_FAILED)
					&& !cellStates.containsValue(CellState.CELL_SELECTED)
					&& !cellStates.containsValue(CellState.CELL_UNSELECTED);

			// Connectors are then recoloured from the right cells: by column position in
			// landscape, as updateLayout does, and by matched index in portrait, each hidden when
			// its cell's level is 2.
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				for (int z = 0; z < rightCellsTop.size(); z++) {
					connectorViews.get(z).getBackground().setLevel(rightCellsTop.get(z).getBackground().getLevel());

					if (matchedRightCells.contains(rightCellsTop.get(z))) {
						if(rightCellsTop.get(z).getBackground().getLevel() != 2){
							connectorViews.get(z).setAlpha(1.0f);
						}else{
							connectorViews.get(z).setAlpha(0.0f);
						}
					}else{
						connectorViews.get(z).setAlpha(0.0f);
					}
				}


				for (int z = 0; z < rightCellsBottom.size(); z++) {
					connectorViews.get(z + 6).getBackground().setLevel(rightCellsBottom.get(z).getBackground().getLevel());

					if (matchedRightCells.contains(rightCellsBottom.get(z))) {
						if(rightCellsBottom.get(z).getBackground().getLevel() != 2){
							connectorViews.get(z + 6).setAlpha(1.0f);
						}else{
							connectorViews.get(z + 6).setAlpha(0.0f);
						}
					}else{
						connectorViews.get(z + 6).setAlpha(0.0f);
					}
				}
			} else {
				for (int i = 0; i < matchedRightCells.size(); i++) {
					connectorViews.get(i).getBackground().setLevel(matchedRightCells.get(i).getBackground().getLevel());

					if (matchedRightCells.get(i).getBackground().getLevel() != 2) {
						connectorViews.get(i).setAlpha(1.0f);
					}else{
						connectorViews.get(i).setAlpha(0.0f);
					}
				}
			}

			// On a win the new-game action and both buttons are disabled and the listed cells stop
			// taking touches. ShowYouWinRunnable is posted one second later.
			if (won == true) {

                getActivity().findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
				v(R.id.solution_button).setEnabled(false);
				v(R.id.check_button).setEnabled(false);
				for (int i = 0; i < allRightCells.size(); i++) {
					allRightCells.get(i).setOnTouchListener(null);
					allLeftCells.get(i).setOnTouchListener(null);
				}

				v.postDelayed(new ShowYouWinRunnable(this), 1000L);
			}
			break;
		}
		// Reveals the solution. It locks orientation, ends the game, moves every unmatched cell
		// into the matched lists so each row has a pair, lays out the board and hides the
		// connectors. It then animates each correct answer cell toward the right cell that
		// currently sits in its row.
		case R.id.solution_button: {
			new OrientationLocker(getActivity()).lockOrientation();

            getActivity().findViewById(R.id.action_new_game).setVisibility(View.INVISIBLE);
			gameOver = true;
			setGameOverUi(true);
			matchedLeftCells.addAll(unmatchedLeftCells);
			unmatchedLeftCells.clear();
			matchedRightCells.addAll(unmatchedRightCells);
			unmatchedRightCells.clear();
			updateLayout(getActivity().getResources()
					.getConfiguration());

			for (View c : connectorViews) {
				c.setAlpha(0.0f);
			}

			for (int i = 0; i < matchedLeftCells.size(); i++) {
				View fromView = cellPairs.get(matchedLeftCells.get(i));
				View toView = matchedRightCells.get(i);
				// Each view's current left and top are passed as the width and height values of
				// these LayoutParams, which ViewMoveAnimation receives.
				FrameLayout.LayoutParams fromLayoutParams = new FrameLayout.LayoutParams(
						fromView.getLeft(), fromView.getTop());
				FrameLayout.LayoutParams toLayoutParams = new FrameLayout.LayoutParams(
						toView.getLeft(), toView.getTop());

				Animation anim = new ViewMoveAnimation(this, fromView,
						fromLayoutParams, toLayoutParams);
				anim.setDuration(1 * 1000L);

				fromView.startAnimation(anim);

			}

			// After the animations start, matchedRightCells is rebuilt from cellPairs so row i
			// pairs each left cell with its correct answer; SolveRunnable runs after the
			// one-second animation.
			matchedRightCells.clear();
			for (View c : matchedLeftCells) {
				matchedRightCells.add(cellPairs.get(c));
			}

            new Handler().postDelayed(new SolveRunnable(this), 1000L);

			v.postDelayed(new ShowNewGameButtonRunnable(this), 1000L);


			((ActionBarActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
			GameActivity activity = (GameActivity) getActivity();
			GameActivity.setGameOver(true);

			v.postDelayed(new EnableHomeRunnable(this, activity), 1000L);
			break;
		}
		}
	}

	/**
	 * When the game is over, the board is emptied and RebuildBoardRunnable is posted after 500 ms.
	 * Otherwise the container and cells are resized and repositioned for the new orientation in
	 * place.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		FrameLayout layout = ((FrameLayout) v(R.id.game_layout));
		if (gameOver) {
			layout.removeAllViews();
			v(R.id.button_restart_profi).setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new RebuildBoardRunnable(this, layout, newConfig),
					500L);
		} else {
			layoutBoard(newConfig);
			updateLayout(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Phones are held in portrait; only tablets rotate.
		if (!ScreenLayoutUtils.isTablet()) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		gameOver = false;

		connectorLength = getResources().getDimensionPixelSize(
				R.dimen.wordcombinator_connector_len);
		connectorThickness = getResources().getDimensionPixelSize(
				R.dimen.wordcombinator_connector_thick);
		spacerLength = getResources().getDimensionPixelSize(
				R.dimen.wordcombinator_spacer_len);
		rowSpacing = getResources().getDimensionPixelSize(
				R.dimen.wordcombinator_rows_spacing);

		failAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fail_animation);

		// Saved state takes priority over the arguments because it carries the same level keys,
		// written by onSaveInstanceState.
		if (savedInstanceState != null) {
			loadLevelData(savedInstanceState);
		} else {
			Bundle bundle = getArguments();
			if (bundle != null) {
				loadLevelData(bundle);
			}
		}

		Window window = getActivity().getWindow();
		Rect r = new Rect();
		View decorView = window.getDecorView();
		decorView.getWindowVisibleDisplayFrame(r);
		// Height and width are swapped when needed, so shortSide and longSide hold the smaller and
		// larger side whatever the current orientation.
		shortSide = r.height();
		longSide = r.width();

		if (longSide < shortSide) {
			int temp = longSide;
			longSide = shortSide;
			shortSide = temp;
		}

	}

	/**
	 * Saves the level arrays together with the current arrangement as index arrays that
	 * onViewCreated can replay.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("isGameOver", gameOver);
		outState.putSerializable("questions", questions);
		outState.putSerializable("answers", answers);
		outState.putInt("connectedNum", matchedLeftCells.size());

		outState.putSerializable("prefixes", prefixes);
		outState.putSerializable("waytranslations", wayTranslations);

		// These local vectors shadow the questions and answers fields. Left cells are taken in
		// display order, matched then unmatched, and questionIndexes[p] is the questions-array
		// index of the cell in row p. Example: if row 0 shows the third question,
		// questionIndexes[0] = 2.
		Vector<View> questions = new Vector<View>(wordCount);
		questions.addAll(matchedLeftCells);
		questions.addAll(unmatchedLeftCells);

		int[] questionIndexes = new int[questions.size()];
		for (int i = 0; i < questionIndexes.length; i++) {
			questionIndexes[i] = questionCells.indexOf(questions.get(i));
		}
		outState.putSerializable("questionIndexes", questionIndexes);

		// answerIndexes is inverted: for the right cell at display position p, answerIndexes[p] is
		// the number of the question whose correct answer it holds. Since answer i belongs to
		// question i, the same number also indexes answers.
		Vector<View> answers = new Vector<View>(wordCount);
		answers.addAll(matchedRightCells);
		answers.addAll(unmatchedRightCells);

		int[] answerIndexes = new int[questionCells.size()];
		for (int i = 0; i < answerIndexes.length; i++) {
			View q = questionCells.get(i);
			View a = cellPairs.get(q);
			answerIndexes[answers.indexOf(a)] = i;
		}
		outState.putSerializable("answerIndexes", answerIndexes);

		// States are saved as left cells then right cells, both in display order, matching the
		// order onViewCreated reads them back in.
		Vector<View> states = new Vector<View>(wordCount * 2);
		states.addAll(questions);
		states.addAll(answers);
		int[] cellStateValues = new int[states.size()];
		for (int i = 0; i < cellStateValues.length; i++) {
			cellStateValues[i] = cellStates.get(states.get(i)).value;
		}
		outState.putSerializable("cellStates", cellStateValues);
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {

		// ENTERED highlights the target. DROP pairs the target with the dragged cell. EXITED
		// restores the target's stored look, and ENDED restores the dragged cell if no drop
		// happened. Returning true for every event keeps this view receiving events for the rest
		// of the drag.
		int action = event.getAction();

		if (action == DragEvent.ACTION_DRAG_ENTERED) {
			if (v != draggedView) {
				setCellState(v, CellState.CELL_SELECTED);
			}

		} else if (action == DragEvent.ACTION_DROP) {
			setCellState(v, CellState.CELL_UNSELECTED);
			setCellState(draggedView, CellState.CELL_UNSELECTED);
			// On tablets, the position of the dragged cell and of the target within whichever
			// column vector holds them is found first. The k < rightCellsBottom.size() test keeps
			// the second-column lookups in range when that column is shorter.
			if(ScreenLayoutUtils.isTablet()){
				for (int k = 0; k < rightCellsTop.size(); k++) {
					if(draggedView.hashCode() == rightCellsTop.get(k).hashCode() || draggedView.hashCode() == leftCellsTop.get(k).hashCode() || (k < rightCellsBottom.size() && (draggedView.hashCode() == rightCellsBottom.get(k).hashCode() || draggedView.hashCode() == leftCellsBottom.get(k).hashCode()))){
						draggedIndex = k;
					}
				}

				for (int k = 0; k < rightCellsTop.size(); k++) {
					if(v.hashCode() == rightCellsTop.get(k).hashCode() || v.hashCode() == leftCellsTop.get(k).hashCode() || (k < rightCellsBottom.size() && (v.hashCode() == rightCellsBottom.get(k).hashCode() || v.hashCode() == leftCellsBottom.get(k).hashCode())) ){
						dropIndex = k;
					}
				}

				// A pair across the two columns swaps the partner cell between the columns
				if(rightCellsTop.contains(draggedView) && leftCellsBottom.contains(v)){
					// Example: dragging the right cell at top position 2 onto the left cell at
					// bottom position 4 moves that left cell to leftCellsTop[2] and the former
					// leftCellsTop[2] to leftCellsBottom[4], so the new pair shares one column.
					View spareCell = leftCellsTop.get(draggedIndex);
					leftCellsTop.set(draggedIndex, v);
					leftCellsBottom.set(dropIndex, spareCell);
				}else if(rightCellsBottom.contains(draggedView) && leftCellsTop.contains(v)){
					View spareCell = leftCellsBottom.get(draggedIndex);
					leftCellsBottom.set(draggedIndex, v);
					leftCellsTop.set(dropIndex, spareCell);
				}else if(leftCellsTop.contains(draggedView) && rightCellsBottom.contains(v)){
					View spareCell = rightCellsTop.get(draggedIndex);
					rightCellsTop.set(draggedIndex, v);
					rightCellsBottom.set(dropIndex, spareCell);
				}else if(leftCellsBottom.contains(draggedView) && rightCellsTop.contains(v)){
					View spareCell = rightCellsBottom.get(draggedIndex);
					rightCellsBottom.set(draggedIndex, v);
					rightCellsTop.set(dropIndex, spareCell);
				}
			}
			// The column swap comes first so the updateLayout run inside connectPair sees the new
			// column membership.
			connectPair(v, draggedView);
			draggedView = null;

			// Clears highlights left from the drag: unmatched cells return to unselected, matched
			// ones only at level 0, and connectors only at level 1. Only drawables change;
			// cellStates is not updated here.
			for (int i = 0; i < unmatchedRightCells.size(); i++) {
				setCellState(unmatchedRightCells.get(i),
						CellState.CELL_UNSELECTED);
			}
			for (int i = 0; i < unmatchedLeftCells.size(); i++) {
				setCellState(unmatchedLeftCells.get(i),
						CellState.CELL_UNSELECTED);
			}
			for (int i = 0; i < matchedRightCells.size(); i++) {
				if (matchedRightCells.get(i).getBackground().getLevel() == 0) {
					setCellState(matchedRightCells.get(i),
							CellState.CELL_UNSELECTED);
				}
			}
			for (int i = 0; i < matchedLeftCells.size(); i++) {
				if (matchedRightCells.get(i).getBackground().getLevel() == 0) {
					setCellState(matchedLeftCells.get(i),
							CellState.CELL_UNSELECTED);
				}
			}
			for (int i = 0; i < connectorViews.size(); i++) {
				if (connectorViews.get(i).getBackground().getLevel() == 1) {
					setCellState(connectorViews.get(i),
							CellState.CELL_UNSELECTED);
				}
			}
		} else if (action == DragEvent.ACTION_DRAG_EXITED) {
			// Restores the target's drawn look from cellStates, so a checked cell keeps its colour
			// after a drag passes over it.
			setCellState(v, cellStates.get(v));

			for (int i = 0; i < unmatchedRightCells.size(); i++) {
				if (unmatchedRightCells.get(i) != draggedView) {
					setCellState(unmatchedRightCells.get(i),
							CellState.CELL_UNSELECTED);
				}

			}
			for (int i = 0; i < unmatchedLeftCells.size(); i++) {
				if (unmatchedLeftCells.get(i) != draggedView) {
					setCellState(unmatchedLeftCells.get(i),
							CellState.CELL_UNSELECTED);
				}
			}

			for (int i = 0; i < matchedRightCells.size(); i++) {
				if (matchedRightCells.get(i).getBackground().getLevel() == 0) {
					setCellState(matchedRightCells.get(i),
							CellState.CELL_UNSELECTED);
				}
			}
			for (int i = 0; i < matchedLeftCells.size(); i++) {
				if (matchedLeftCells.get(i).getBackground().getLevel() == 0) {
					setCellState(matchedLeftCells.get(i),
							CellState.CELL_UNSELECTED);
				}
			}
			for (int i = 0; i < connectorViews.size(); i++) {
				if (connectorViews.get(i).getBackground().getLevel() == 1) {
					setCellState(connectorViews.get(i),
							CellState.CELL_UNSELECTED);
				}
			}
		} else if (action == DragEvent.ACTION_DRAG_ENDED && draggedView != null) {
			// The drag ended without a drop, since draggedView is still set. The transparent cell
			// is shown again at once and once more through ShowCellRunnable posted to the view.
			v.post(new ShowCellRunnable(this, draggedView));
			draggedView.setAlpha(1.0f);
			draggedView = null;

			for (int i = 0; i < unmatchedRightCells.size(); i++) {
				setCellState(unmatchedRightCells.get(i),
						CellState.CELL_UNSELECTED);
			}
			for (int i = 0; i < unmatchedLeftCells.size(); i++) {
				setCellState(unmatchedLeftCells.get(i),
						CellState.CELL_UNSELECTED);
			}

			for (int i = 0; i < matchedRightCells.size(); i++) {
				if (matchedRightCells.get(i).getBackground().getLevel() == 1) {
					setCellState(matchedRightCells.get(i),
							CellState.CELL_UNSELECTED);
				}
			}

			for (int i = 0; i < matchedLeftCells.size(); i++) {
				if (matchedRightCells.get(i).getBackground().getLevel() == 1) {
					setCellState(matchedLeftCells.get(i),
							CellState.CELL_UNSELECTED);
				}
			}
		}

		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Only ACTION_DOWN starts a drag; other touch actions are not consumed.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		View.DragShadowBuilder shadow = new View.DragShadowBuilder(view);

		// The cell is marked selected and made transparent, so only the drag shadow is seen while
		// it moves.
		draggedView = view;
		setCellState(view, CellState.CELL_SELECTED);
		view.setAlpha(0.0f);
		
		if (getActivity().getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
			hideConnectorOf(view);
		} else {
			// In landscape the connector is found through the column vectors: position p in a Top
			// vector uses connectorsTop[p], in a Bottom vector connectorsBottom[p].
			View connector = null;
			if (leftCellsTop.contains(view)) {
				int index = leftCellsTop.indexOf(view);
				connector = connectorsTop.get(index);
			} else if (rightCellsTop.contains(view)) {
				int index = rightCellsTop.indexOf(view);
				connector = connectorsTop.get(index);
			} else if (rightCellsBottom.contains(view)) {
				int index = rightCellsBottom.indexOf(view);
				connector = connectorsBottom.get(index);
			} else if (leftCellsBottom.contains(view)) {
				int index = leftCellsBottom.indexOf(view);
				connector = connectorsBottom.get(index);
			}

			if (connector != null) {
				connector.setAlpha(0.0f);
			}
		}

		// Must run after draggedView is set, because the column of draggedView decides which cells
		// accept the drop.
		updateDragListeners();

		// No ClipData or local state is attached; the drop handler uses draggedView instead.
		view.startDrag(null, shadow, null, 0);
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		v(R.id.solution_button).setOnClickListener(this);
		v(R.id.check_button).setOnClickListener(this);
		// The fragment's fields can outlive its views, since rootView is reused, so every list is
		// emptied before new cells are created.
		unmatchedRightCells.clear();
		unmatchedLeftCells.clear();
		matchedRightCells.clear();
		matchedLeftCells.clear();
		cellStates.clear();
		connectorViews.clear();
		questionCells.clear();
		rightCellsTop.clear();
		leftCellsTop.clear();
		spareRightCells.clear();
		spareLeftCells.clear();
		rightCellsBottom.clear();
		leftCellsBottom.clear();
		spareConnectorsBottom.clear();
		spareConnectorsTop.clear();
		connectorsTop.clear();
		connectorsBottom.clear();
		FrameLayout layout = (FrameLayout) v(R.id.game_layout);
		layout.setFocusable(false);
		layout.setClipChildren(false);
		layout.removeAllViews();

		layoutBoard(getResources().getConfiguration());

		// connectedNum marks a Bundle written by onSaveInstanceState. Cells are recreated in saved
		// display order, so row i shows questions[questionIndexes[i]] and
		// answers[answerIndexes[i]].
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("connectedNum")) {
			layoutBoard(getResources().getConfiguration());
			for (int i = 0; i < wordCount; i++) {
				final TextView question = (TextView) getActivity()
						.getLayoutInflater().inflate(
								R.layout.wordcombinator_cell, layout, false);
				if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
					stackCellAt(question, i);
				} else {
					layoutCellAt(question, i);
				}
				layout.addView(question);
				unmatchedLeftCells.add(question);
				if (i < 6) {
					leftCellsTop.add(question);
				}else{
					leftCellsBottom.add(question);
				}
				cellStates.put(question, CellState.CELL_UNSELECTED);

				question.setOnTouchListener(this);
				question.setOnDragListener(this);


				View connector = getActivity().getLayoutInflater().inflate(
						R.layout.wordcombinator_horizontal_connector, layout,
						false);
				if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
					layoutConnectorVertical(connector, i);
				} else {
					layoutConnectorAt(connector, i);
				}
				layout.addView(connector);
				connectorViews.add(connector);
				if (i < 6) {
					connectorsTop.add(connector);
				}else{
					connectorsBottom.add(connector);
				}

				final TextView answer = (TextView) getActivity()
						.getLayoutInflater().inflate(
								R.layout.wordcombinator_cell, layout, false);

				if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
					stackRightCellAt(answer, i);
				} else {
					layoutRightCellAt(answer, i);
				}
				layout.addView(answer);
				unmatchedRightCells.add(answer);
				if (i < 6) {
					rightCellsTop.add(answer);
				}else{
					rightCellsBottom.add(answer);
				}
				cellStates.put(answer, CellState.CELL_UNSELECTED);

				answer.setOnTouchListener(this);
				answer.setOnDragListener(this);


			}

			int[] questionIndexes = (int[]) savedInstanceState
					.getSerializable("questionIndexes");
			int[] answerIndexes = (int[]) savedInstanceState
					.getSerializable("answerIndexes");

			for (int i = 0; i < wordCount; i++) {
				TextView question = (TextView) unmatchedLeftCells
						.get(i);
				TextView answer = (TextView) unmatchedRightCells
						.get(i);
				question.setText(questions[questionIndexes[i]]);
				answer.setText(answers[answerIndexes[i]]);

				// questionCells is rebuilt in questions-array order: for question i it takes the
				// row j whose saved index is i.
				for (int j = 0; j < wordCount; j++) {
					if (i == questionIndexes[j]) {
						questionCells.add(unmatchedLeftCells
								.get(j));
					}
				}
			}

			// Pairs the row showing question q with the right-hand row whose saved question number
			// is also q.
			for (int i = 0; i < wordCount; i++) {
				for (int j = 0; j < wordCount; j++) {
					if (questionIndexes[i] == answerIndexes[j]) {
						cellPairs.put(unmatchedLeftCells
								.get(i), unmatchedRightCells.get(j));
					}
				}
			}

			// Captured before reconnecting, in saved display order, to line up with the saved
			// cellStates array.
			Vector<View> viewsToAdd = new Vector<View>(wordCount * 2);
			viewsToAdd.addAll(unmatchedLeftCells);
			viewsToAdd.addAll(unmatchedRightCells);

			int connectedNum = savedInstanceState.getInt("connectedNum");

			// Reconnect the saved pairs; each connection moves the first unmatched cells to the matched lists
			for (int i = 0; i < connectedNum; i++) {
				// Matched pairs were saved first in both columns, so connecting the head of each
				// unmatched list connectedNum times restores the same pairs in the same order.
				connectPair(unmatchedLeftCells
						.get(0), unmatchedRightCells.get(0));
			}

			int[] cellStateValues = (int[]) savedInstanceState
					.getSerializable("cellStates");
			// CellState.fromValue turns each saved value back into a state, and both the drawable
			// and cellStates are restored.
			for (int i = 0; i < cellStateValues.length; i++) {
				CellState state = CellState.fromValue(cellStateValues[i]);
				View view1 = viewsToAdd.get(i);
				setCellState(view1, state);
				cellStates.put(view1, state);
			}
		} else {
			populateCells(layout);
		}
		// Runs for both paths so positions and connectors match the current orientation.
		updateLayout(getActivity().getResources().getConfiguration());

		// Called after layout so that a restored finished game has its buttons disabled and hidden
		// again.
		setGameOverUi(gameOver);
		((LinearLayout) view.findViewById(R.id.button_restart_profi))
				.setOnClickListener(new NewGameClickListener(this));
		v(R.id.check_button).setEnabled(false);
		((TextView) view.findViewById(R.id.pons_restart_textview)).setText(getResources().getString(R.string.restart_pons_game));
	}

	/**
	 * Static entry points that reach the private members of a given fragment instance. This one
	 * makes every connector fully visible.
	 */
	static void showAllConnectors(WordcombinatorFragment fragment) {
		for (View connector : fragment.connectorViews) {
			connector.setAlpha(1.0f);
		}
	}

	/**
	 * Applies only container and cell sizes; cell positions still need applyLayout.
	 */
	static void applyBoardSize(WordcombinatorFragment fragment, Configuration config) {
		fragment.layoutBoard(config);
	}

	/**
	 * Draws and records the same state on every question and answer cell in cellPairs; connectors
	 * get only the drawn level, since they have no entry in cellStates.
	 */
	static void setAllCellStates(WordcombinatorFragment fragment, CellState state) {
		for (View cell : fragment.cellPairs.keySet()) {
			setCellState(cell, state);
			fragment.cellStates.put(cell, state);
		}
		for (View cell : fragment.cellPairs.values()) {
			setCellState(cell, state);
			fragment.cellStates.put(cell, state);
		}
		for (View connector : fragment.connectorViews) {
			setCellState(connector, state);
		}
	}

	/**
	 * Returns the restart container from the fragment's own view.
	 */
	static View getRestartButton(WordcombinatorFragment fragment) {
		return fragment.v(R.id.button_restart_profi);
	}

	/**
	 * Repositions cells and connectors; after an orientation change, call it after applyBoardSize,
	 * in the same order onConfigurationChanged uses.
	 */
	static void applyLayout(WordcombinatorFragment fragment, Configuration config) {
		fragment.updateLayout(config);
	}
}
