/*
 * Fills one level of the game word catalog in a list: the constructor loads the entries under the
 * path in selectedIds, and getView builds a word row or a group row for each. Each row gets a
 * status icon and background from the saved word and topic selections passed in as JSON arrays:
 * complete when the entry or an ancestor topic is saved, partial when a group has saved
 * descendants, none otherwise. Group rows carry a SubcatalogClickListener that reads this
 * adapter's language codes, purchase flag and selectedIds to open the next level. Rows whose entry
 * is flagged are shown locked and disabled unless purchased is true.
 */
package tr.com.velriza.dictionaries.pons_games.game_settings;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.dictionary.LaunchApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.engine.DictionaryEntry;
import tr.com.velriza.dictionaries.engine.GameEngineLoader;
import tr.com.velriza.dictionaries.engine.WordEntry;

public final class GameCatalogAdapter extends BaseAdapter
{
	Context context;

	boolean purchased;

	/**
	 * Child indices from the catalog root down to the level shown; SubcatalogClickListener appends
	 * to this same list in place before opening the next level.
	 */
	ArrayList selectedIds;

	private List items;

	/**
	 * Saved word selections; each object is read for "globalindex", "word" and "ierarhy".
	 * Replacing it through setWordEntries does not redraw rows already built.
	 */
	private JSONArray wordEntries;

	/**
	 * Saved topic selections; each object is read for "globalindex", "name" and "ierarhy".
	 */
	private JSONArray topicEntries;

	String sourceLang;

	String targetLang;

	int sampleType;

	private LayoutInflater inflater;

	/**
	 * Static, so it outlives the adapter; SubcatalogClickListener writes
	 * NavigationResult.SUBCATALOG here when it opens a deeper level.
	 */
	public static int transitionType = 0;

	private String productCode;
	private GameEngineLoader catalog;

	public GameCatalogAdapter(Context context, ArrayList selectedHierarchy, JSONArray wordEntries,
			JSONArray topicEntries, String sourceLang, String targetLang, boolean purchased, int sampleType)
	{
		super();

		this.context = context;
		this.sourceLang = sourceLang;
		this.targetLang = targetLang;
		this.purchased = purchased;

		selectedIds = selectedHierarchy;
		this.wordEntries = wordEntries;
		this.topicEntries = topicEntries;

		this.sampleType = sampleType;

		productCode = DictionaryCatalog.getProductCode(LaunchApplication.getCurrentProduct());

		// The loader is closed right after the search, so SubcatalogClickListener opens its own; a
		// null loader leaves the list empty and getCount returns 0.
		catalog = GameEngineLoader.forWords(this.sourceLang, this.targetLang);

		if (catalog != null) {

			items = catalog.search(selectedIds);
			catalog.close();
		}
		else
		{
			items = new ArrayList();
		}

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void setWordEntries(JSONArray wordEntries)
	{
		this.wordEntries = wordEntries;
	}

	public final void setTopicEntries(JSONArray topicEntries)
	{
		this.topicEntries = topicEntries;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	/**
	 * The position is also the index of this child within the current hierarchy level.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		boolean selected = false;
		final DictionaryEntry item = (DictionaryEntry) getItem(position);
		final View row;

		if (item.isWordEntry())
		{
			final WordEntry word = (WordEntry) item;

			row = inflater.inflate(R.layout.settings_wordlist_item, parent, false);

			// Headword plus example in parentheses, e.g. headword "run" with example "verb" gives
			// "run (verb)"; an empty example shows the headword alone.
			if (!((WordEntry) item).getExample().equals(""))
			{
				TextView headwordView = (TextView) row.findViewById(R.id.wordname);
				headwordView.setText(item.getHeadword() + " (" + ((WordEntry) item).getExample() + ")");
			}
			else
			{
				TextView headwordView = (TextView) row.findViewById(R.id.wordname);
				headwordView.setText(item.getHeadword());
			}

			String currentInflections = "";

			// Joins translations with " - " and no trailing separator: [a, b, c] becomes "a - b -
			// c"; no translations leaves the text empty.
			for (int q = 0; q < word.getTranslations().size(); q++)
			{
				if (q != word.getTranslations().size() - 1)
				{
					currentInflections += word.getTranslations().get(q) + " - ";
				}
				else
				{
					currentInflections += word.getTranslations().get(q);
				}
			}

			TextView translationsView = (TextView) row.findViewById(R.id.textView9);
			translationsView.setText(currentInflections);

			TextView difficultyView = (TextView) row.findViewById(R.id.textView10);

			// Any "1" in the pronunciation value selects the basic label; everything else gets the
			// advanced one.
			if (word.getPronunciation().contains("1"))
			{
				difficultyView.setText(LaunchApplication.getInstance().getResources().getString(R.string.word_difficulty_basic));
				difficultyView.setTextColor(Color.parseColor("#81d797"));
			}
			else
			{
				difficultyView.setText(LaunchApplication.getInstance().getResources().getString(R.string.word_difficulty_advanced));
				difficultyView.setTextColor(Color.parseColor("#6c8fa8"));
			}

			boolean found = false;

			// A word counts as saved only when both its global index and its headword match one
			// saved entry; a stored number still works, as getString gives its text for parseInt.
			// Entries missing a key are logged and skipped.
			for (int z = 0; z < wordEntries.length(); z++)
			{
				try
				{
					if (word.getGlobalIndex() == Integer.parseInt(wordEntries.getJSONObject(z).getString("globalindex")))
					{
						if (word.getHeadword().equals(wordEntries.getJSONObject(z).getString("word")))
						{
							found = true;
							break;
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			// matchesHierarchy ignores the row, so when an ancestor topic of this level is saved,
			// every row at the level is marked complete.
			if (found || matchesHierarchy(topicEntries, selectedIds))
			{
				setRowStatus(row, CatalogStatus.COMPLETE);
			}
			else
			{
				setRowStatus(row, CatalogStatus.NONE);
			}
		}
		else
		// Containers
		{
			row = inflater.inflate(R.layout.settings_catalog_row, parent, false);

			TextView firstText = (TextView) row.findViewById(R.id.settings_game_catalog_name);
			firstText.setText(item.getHeadword());

			// Same two-key match as for words, but against the topic's "name".
			for (int x = 0; x < topicEntries.length(); x++)
			{
				try
				{
					if (item.getGlobalIndex() == Integer.parseInt(topicEntries.getJSONObject(x).getString("globalindex")))
					{
						if (item.getHeadword().equals(topicEntries.getJSONObject(x).getString("name")))
						{
							selected = true;
							break;
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (selected || matchesHierarchy(topicEntries, selectedIds))
			{
				setRowStatus(row, CatalogStatus.COMPLETE);
			}
			else
			{
				// Partial means some saved topic or word lies under this group, found from the
				// current path plus this row's position.
				if (hasCompletedChildren(wordEntries, topicEntries, position, selectedIds))
				{
					setRowStatus(row, CatalogStatus.PARTIAL);
				}
				else
				{
					setRowStatus(row, CatalogStatus.NONE);
				}
			}

			final ImageView goToSubcatalog = (ImageView) row.findViewById(R.id.settings_go_to_subcatalog);
			goToSubcatalog.setOnClickListener(new SubcatalogClickListener(this, position, row));
		}

		// Runs after the status was set, so a locked row always ends grey and disabled whatever
		// was saved; group rows swap the arrow for a lock icon.
		if (!purchased && item.getFlag())
		{
			setRowStatus(row, CatalogStatus.NONE);
			row.setEnabled(false);
			if (!item.isWordEntry())
			{
				final ImageView goToSubcatalog = (ImageView) row.findViewById(R.id.settings_go_to_subcatalog);
				goToSubcatalog.setBackgroundResource(R.drawable.icon_lock);
			}
			row.setContentDescription(context.getResources().getString(R.string.lockcategory));
		}
		else
		{
			row.setContentDescription(context.getResources().getString(R.string.unlockcategory));
		}
		return row;
	}

	/**
	 * Maps a CatalogStatus value to the status drawable and row background; UNKNOWN or any other
	 * value changes nothing.
	 */
	private static void setRowStatus(final View row, int status)
	{
		final ImageView statusView = (ImageView) row.findViewById(R.id.settings_game_catalog_status);

		if (status == CatalogStatus.NONE)
		{
			statusView.setImageResource(R.drawable.state_grey);
			row.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		else if (status == CatalogStatus.COMPLETE)
		{
			statusView.setImageResource(R.drawable.state_green);
			row.setBackgroundColor(Color.parseColor("#d9f3e0"));
		}
		else if (status == CatalogStatus.PARTIAL)
		{
			statusView.setImageResource(R.drawable.state_yellow);
			row.setBackgroundColor(Color.parseColor("#fffdf0"));
		}
		else if (status == CatalogStatus.UNKNOWN)
		{
			// an unknown status leaves the row unchanged
		}
	}

	/**
	 * Builds the current level's key, e.g. [2, 5] gives "2.5.", and returns true if any saved
	 * topic's key is a prefix of it, so topic [2] ("2.") matches every row under that level. The
	 * trailing dot keeps "1." from matching "11.". Topics without a readable "ierarhy" are logged
	 * and skipped.
	 */
	private static boolean matchesHierarchy(final JSONArray topicEntries, final List selectedIds)
	{
		String hierarchyKey;
		StringBuilder nodePathBuilder = new StringBuilder((selectedIds.size() + 1) * 2);
		for (Integer id : (List<Integer>) selectedIds)
		{
			nodePathBuilder.append(id.toString()).append(".");
		}
		hierarchyKey = nodePathBuilder.toString();

		for (int k = 0; k < topicEntries.length(); k++)
		{
			try
			{
				String hierarchy = SettingsFileHelper.arrayToHierarchyKey(topicEntries.getJSONObject(k).getJSONArray("ierarhy"));

				if (hierarchyKey.equals(hierarchy) || hierarchyKey.startsWith(hierarchy))
				{
					return true;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Extends the path by the row index, e.g. [2] and index 3 give "2.3.", and returns true if any
	 * saved topic or word key starts with it, including an equal key. Both arrays are scanned in
	 * full even after a hit.
	 */
	private static boolean hasCompletedChildren(final JSONArray wordEntries, final JSONArray topicEntries, final int index,
			final ArrayList selectedIds)
	{
		List nextSelectedIds = new ArrayList();
		for (int i = 0; i < selectedIds.size(); i++)
		{
			nextSelectedIds.add(selectedIds.get(i));
		}

		nextSelectedIds.add(Integer.valueOf(index));
		String searchKey = SettingsFileHelper.listToHierarchyKey(nextSelectedIds);

		boolean result = false;

		for (int k = 0; k < topicEntries.length(); k++)
		{
			try
			{
				String hierarchy = SettingsFileHelper.arrayToHierarchyKey(topicEntries.getJSONObject(k).getJSONArray("ierarhy"));

				if (hierarchy.startsWith(searchKey))
				{
					result = true;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		for (int k = 0; k < wordEntries.length(); k++)
		{
			try
			{
				String hierarchy = SettingsFileHelper.arrayToHierarchyKey(wordEntries.getJSONObject(k).getJSONArray("ierarhy"));

				if (hierarchy.startsWith(searchKey))
				{
					result = true;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
}
