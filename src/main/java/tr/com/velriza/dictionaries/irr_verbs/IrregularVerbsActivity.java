/*
 * Loads the irregular-verb table once in onCreate into the verbs list and hands that list to
 * VerbAdapter as its full set. Each edit of the filter field then makes the adapter rebuild the
 * rows it shows. readVerbs parses the raw resource into three-element rows. The adapter keeps a
 * second list of the rows currently shown and recomputes it on every filter call. The screen sits
 * inside the drawer layout, and onChildDrawerSetup runs only after that layout is inflated and set
 * as content.
 */
package tr.com.velriza.dictionaries.irr_verbs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.ChildDrawerActivity;
import com.torvibex.NodeType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.R;

/**
 * Table of the English irregular verbs (raw resource "enirregular": one verb a line, the three
 * forms separated by ';', variants of a form by '/'), filtered by the text typed above it.
 */
public class IrregularVerbsActivity extends ChildDrawerActivity
{
	/**
	 * Filled once in onCreate and shared with the adapter, which reads it as its full set on every
	 * filter. It stays empty if the resource cannot be read.
	 */
	private final List<String[]> verbs = new ArrayList<String[]>();
	private VerbAdapter adapter;

	@Override
	public NodeType getAppMode()
	{
		return NodeType.CONTAINER;
	}

	@Override
	public final AnalyticsEvent currentType()
	{
		return AnalyticsEvent.IRREGULAR_VERBS;
	}

	/**
	 * Reads the verb table; blank lines and lines without all three forms are skipped.
	 */
	static List<String[]> readVerbs(Context context) throws IOException
	{
		List<String[]> result = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.enirregular), "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				// A line such as "a;b/c;d" gives the row {"a", "b / c", "d"}: the whole line and
				// each form are trimmed, and only the second and third forms get spaces around
				// '/'. A line that splits into anything but exactly three parts is dropped, and so
				// is a blank line, which splits into a single empty part.
				String[] forms = line.trim().split(";");
				if (forms.length == 3)
				{
					result.add(new String[]{forms[0].trim(), forms[1].trim().replace("/", " / "), forms[2].trim().replace("/", " / ")});
				}
			}
		}
		finally
		{
			// The reader wraps the raw resource stream, so closing it in finally releases the
			// resource even when a read throws.
			reader.close();
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		// The activity layout goes into the drawer layout's content frame before setContentView,
		// so findViewById below can find the list and the filter field.
		getLayoutInflater().inflate(R.layout.irr_verbs_lay, (ViewGroup) contentView.findViewById(R.id.content_frame), true);
		setContentView(contentView);

		try
		{
			// A read failure is only printed, which leaves the list empty; the screen still opens,
			// with no rows.
			verbs.addAll(readVerbs(this));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The adapter is created after loading, so its shown list starts as a copy of every verb.
		adapter = new VerbAdapter(getLayoutInflater(), verbs);
		((ListView) findViewById(R.id.irr_verbs_list)).setAdapter(adapter);
		((EditText) findViewById(R.id.irr_verbs_filter)).addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each completed edit filters again, using the whole current text.
				adapter.filter(s.toString());
			}
		});
		onChildDrawerSetup(contentView);
	}

	@Override
	protected void updateTitle()
	{
		getSupportActionBar().setTitle(R.string.irr_verbs_title);
		// Clears the subtitle, so only the title shows.
		getSupportActionBar().setSubtitle(null);
	}

	/**
	 * Rows whose forms contain the typed text (any case); an empty text shows every verb.
	 */
	static final class VerbAdapter extends BaseAdapter
	{
		private final LayoutInflater inflater;
		private final List<String[]> all;
		/**
		 * A subset of all, kept in its original order. getCount, getItem and getView all index
		 * into it, so positions always refer to the filtered rows.
		 */
		private final List<String[]> shown = new ArrayList<String[]>();

		VerbAdapter(LayoutInflater inflater, List<String[]> all)
		{
			this.inflater = inflater;
			this.all = all;
			shown.addAll(all);
		}

		final void filter(String text)
		{
			// The query is trimmed and lowercased with English rules, and a blank or
			// whitespace-only text keeps every verb. Example: "  Went " becomes "went" and keeps
			// the rows whose stored infinitive, past or participle contains "went".
			String query = text.trim().toLowerCase(Locale.ENGLISH);
			shown.clear();
			for (String[] verb : all)
			{
				if (query.length() == 0 || verb[0].contains(query) || verb[1].contains(query) || verb[2].contains(query))
				{
					shown.add(verb);
				}
			}
			// Makes the list redraw from the new shown list.
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return shown.size();
		}

		@Override
		public Object getItem(int position)
		{
			return shown.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is only the position in the filtered list, so the same verb gets a different
			// id when the filter changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused and only a missing one is inflated. All three texts are set
			// every time, so a reused row keeps no stale values.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.irr_verbs_item, parent, false);
			}
			String[] verb = shown.get(position);
			((TextView) convertView.findViewById(R.id.irr_verb_infinitive)).setText(verb[0]);
			((TextView) convertView.findViewById(R.id.irr_verb_past)).setText(verb[1]);
			((TextView) convertView.findViewById(R.id.irr_verb_participle)).setText(verb[2]);
			return convertView;
		}
	}
}
