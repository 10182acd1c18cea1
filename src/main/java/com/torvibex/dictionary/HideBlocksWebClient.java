/*
 * A TranslationView for the control fragment. It ignores page, word, block-info and refresh
 * requests and reports that it is not ready; only article and dictionary loads act, and neither
 * does anything once the activity is finishing. An article load notifies the fragment and, for a
 * non-empty title, shows the URL that BrandConfig prepares. A dictionary load stores the id on the
 * fragment, tells its dictionaryListener and passes the id to the preview host when one is
 * attached.
 */
package com.torvibex.dictionary;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.branding.BrandConfig;
import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.TranslationView;

import org.json.JSONObject;

final class HideBlocksWebClient extends TranslationView
{

	final SettingsHideBlocksControlFragment fragment;

	HideBlocksWebClient(SettingsHideBlocksControlFragment fragment, ActionBarActivity activity, EngineController controller, WebView web)
	{
		super(activity, controller, web);
		this.fragment = fragment;
	}

	@Override
	public View createView()
	{
		// The view is taken from the fragment instead of being built here.
		return fragment.getView();
	}

	@Override
	public boolean isReady()
	{
		return false;
	}

	@Override
	public void loadPage(int pageNumber, String searchWord)
	{
	};

	@Override
	public void loadWord(WordItem wordItem)
	{
	}

	@Override
	public void loadArticle(WordItem wordItem, String dictionaryId, String title, ArticleListener articleListener)
	{
		if (!fragment.activity.isFinishing())
		{
			// onArticleLoaded runs even when the title is empty, so the fragment learns of every
			// load, including one that shows nothing.
			fragment.onArticleLoaded();
			if (!TextUtils.isEmpty(title))
			{
				String url = BrandConfig.getInstance().prepareArticle(title);
				fragment.showArticle(url);
			}
		}
	}

	@Override
	public void loadDictionary(String dictionaryId, ArticleListener articleListener)
	{
		if (!fragment.activity.isFinishing())
		{
			fragment.dictionaryId = dictionaryId;
			fragment.dictionaryListener.onDictionaryChanged(dictionaryId);
			if (fragment.previewHost != null)
			{
				fragment.previewHost.setContent(dictionaryId);
			}
		}
	}

	@Override
	public void onSwitchBlockInfo(JSONObject obj)
	{
	};

	@Override
	public void refresh()
	{
	};

}
