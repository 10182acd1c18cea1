/*
 * Loads parallel question and answer string arrays, then picks one of three layouts. With a
 * question index in the intent it uses the single-answer layout; otherwise it uses the tablet or
 * phone list layout. At tap time, the presence of the faq_answer view decides the path: showAnswer
 * fills the pane in place, or a new instance of this activity starts with the index. Only the list
 * screens look up the catalog's FAQ link.
 */
package tr.com.velriza.dictionaries.restorepurchasesfaq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.IntentHelper;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

/**
 * Questions and answers on restoring purchases, opened from the restore result dialogs. A tapped
 * question shows its answer beside the list on tablets and on its own screen (this activity with
 * the "faq_question" extra) on phones. The catalog's FAQ page, when there is one, is offered
 * below the questions.
 */
public class RestorePurchasesFAQActivity extends ActionBarActivity
{
	/**
	 * Intent extra holding the question index. When it is absent it reads as -1, which means the
	 * list screen.
	 */
	private static final String EXTRA_QUESTION = "faq_question";

	private String[] questions;
	/**
	 * showAnswer reads both arrays at the same index, so the two string-array resources must stay
	 * aligned entry for entry.
	 */
	private String[] answers;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setTitle(R.string.restore_faq_title);
		questions = getResources().getStringArray(R.array.restore_faq_questions);
		answers = getResources().getStringArray(R.array.restore_faq_answers);

		int question = getIntent().getIntExtra(EXTRA_QUESTION, -1);
		if (question >= 0)
		{
			setContentView(R.layout.mrestore_purchases_faq_answer_activity);
			showAnswer(question);
			// Returning here skips the list setup and the online FAQ link on the single-answer
			// screen.
			return;
		}

		setContentView(ScreenLayoutUtils.isTablet() ? R.layout.mrestore_purchases_faq_activity_tablet
				: R.layout.mrestore_purchases_faq_activity);
		ScreenLayoutUtils.applyColumnWeights(getResources(), getWindow().getDecorView());
		ListView list = (ListView) findViewById(R.id.faq_questions);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.mrestore_purchases_faq_questions_item, android.R.id.text1, questions));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (findViewById(R.id.faq_answer) != null)
				{
					showAnswer(position);
				}
				else
				{
					startActivity(new Intent(RestorePurchasesFAQActivity.this, RestorePurchasesFAQActivity.class)
							.putExtra(EXTRA_QUESTION, position));
				}
			}
		});
		if (findViewById(R.id.faq_answer) != null)
		{
			// A two-pane layout opens with the first answer already shown, not with an empty pane.
			showAnswer(0);
		}

		final String faqUrl = DictionaryCatalog.getInstance().getFaqUrl();
		// Without a URL, the link view's visibility is left as the layout sets it and it gets no
		// click listener.
		if (!TextUtils.isEmpty(faqUrl))
		{
			View more = findViewById(R.id.faq_more_online);
			more.setVisibility(View.VISIBLE);
			more.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					IntentHelper.openUrl(RestorePurchasesFAQActivity.this, faqUrl);
				}
			});
		}
	}

	private void showAnswer(int question)
	{
		((TextView) findViewById(R.id.faq_question)).setText(questions[question]);
		((TextView) findViewById(R.id.faq_answer)).setText(answers[question]);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
