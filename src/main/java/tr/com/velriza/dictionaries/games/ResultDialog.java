/*
 * Dialog shown after each question. It carries the round forward in copies of the answers and
 * correctness lists, with this question's entry appended. Its button either restarts the same
 * activity class with the next question number and the lists as extras, or, once QUESTION_COUNT is
 * reached, swaps the content for the score view. The two lists stay aligned by index: answer i
 * goes with correctness i.
 */
package tr.com.velriza.dictionaries.games;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tr.com.velriza.dictionaries.R;

/**
 * Result of one question of a word game round (word quiz, picture quiz, hangman): shows the
 * answer as won or lost. Its button starts the same game screen at the next question, carrying
 * the answers, their correctness and the round's word indexes; after the last question it shows
 * the score of the round, and the button then starts a new round.
 */
final class ResultDialog extends Dialog {
	/**
	 * Questions per round, as WordQuizActivity.questionCount and PictureQuizActivity.questionTotal.
	 */
	static final int QUESTION_COUNT = 10;

	final Activity activity;
	final int questionNumber;
	/**
	 * answers and correctness are new lists, so the caller's lists are left unchanged.
	 */
	final ArrayList answers;
	final ArrayList correctness;
	/**
	 * Kept as passed; the hangman passes null here.
	 */
	final ArrayList indexes;

	ResultDialog(Activity activity, String answer, boolean correct, int dictionary,
			int questionNumber, ArrayList answers, ArrayList correctness, ArrayList indexes) {
		super(activity, R.style.ContainerDialogTheme);
		setCanceledOnTouchOutside(false);
		this.activity = activity;
		this.questionNumber = questionNumber;
		// E.g. 3 earlier answers come in and 4 are held here.
		this.answers = new ArrayList(answers);
		this.answers.add(answer);
		this.correctness = new ArrayList(correctness);
		this.correctness.add(Boolean.valueOf(correct));
		this.indexes = indexes;

		View root = LayoutInflater.from(activity).inflate(
				correct ? R.layout.dialog_win : R.layout.dialog_lose, null);
		((TextView) root.findViewById(R.id.answer)).setText(answer);
		// The word of these games comes from the game word base, not from a dictionary of the
		// current set, so it cannot be stored as a favourite here.
		root.findViewById(R.id.icon_favourites).setVisibility(View.GONE);
		root.findViewById(R.id.new_game).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A questionNumber below 10 goes on to the next question; 10 or more shows the
				// score.
				if (ResultDialog.this.questionNumber < QUESTION_COUNT) {
					nextQuestion();
				} else {
					showScore();
				}
			}
		});
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void nextQuestion() {
		// Restarting the same activity class lets each game continue itself.
		Intent intent = new Intent(activity, activity.getClass());
		intent.putExtra("numberofquestion", questionNumber + 1);
		intent.putExtra("answers", answers);
		intent.putExtra("correctornotanswers", correctness);
		intent.putIntegerArrayListExtra("indexes", indexes);
		activity.startActivity(intent);
		// The current screen finishes and the dialog is dismissed, so neither stays behind the new
		// question.
		activity.finish();
		dismiss();
	}

	/**
	 * One row per question with its answer and a green or grey mark, and the count of correct
	 * answers, e.g. "7/10".
	 */
	private void showScore() {
		View root = LayoutInflater.from(activity).inflate(R.layout.result_layout, null);
		LinearLayout list = (LinearLayout) root.findViewById(R.id.result_list);
		int correctCount = 0;
		for (int i = 0; i < answers.size(); i++) {
			// correctness is read at each index of answers, so both lists must be the same length.
			boolean correct = ((Boolean) correctness.get(i)).booleanValue();
			if (correct) {
				correctCount++;
			}
			View row = LayoutInflater.from(activity).inflate(R.layout.result_row, list, false);
			((TextView) row.findViewById(R.id.answer)).setText((String) answers.get(i));
			((ImageView) row.findViewById(R.id.result_mark)).setImageResource(
					correct ? R.drawable.state_green : R.drawable.state_grey);
			list.addView(row);
		}
		((TextView) root.findViewById(R.id.result_score)).setText(correctCount + "/" + answers.size());
		root.findViewById(R.id.new_game).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed, so the new round starts without a question number or
				// answer lists.
				activity.startActivity(new Intent(activity, activity.getClass()));
				activity.finish();
				dismiss();
			}
		});
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
