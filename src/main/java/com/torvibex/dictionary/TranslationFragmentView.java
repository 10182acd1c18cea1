/*
 * Translation view that passes its arguments to the base class but overrides each loading and
 * refresh hook with an empty body, creates no view and never reports itself ready.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.webkit.WebView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.EngineController;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ArticleListener;
import com.evrivo.translation.TranslationView;

import org.json.JSONObject;

final class TranslationFragmentView extends TranslationView
{
	final TranslationFragment fragment;

	TranslationFragmentView(TranslationFragment translationfragment, ActionBarActivity actionbaractivity, EngineController enginecontroller, WebView webview)
	{
		super(actionbaractivity, enginecontroller, webview);
		fragment = translationfragment;
	}

	/**
	 * Returns null instead of a view, so a caller must not try to attach a result from here.
	 */
	public final View createView()
	{
		return null;
	}

	public final boolean isReady()
	{
		return false;
	}

	public final void loadArticle(WordItem worditem, String s, String s1, ArticleListener articlelistener)
	{
	}

	public final void loadDictionary(String s, ArticleListener articlelistener)
	{
	}

	public final void loadPage(int i, String s)
	{
	}

	public final void loadWord(WordItem worditem)
	{
	}

	public final void onSwitchBlockInfo(JSONObject jsonobject)
	{
	}

	public final void refresh()
	{
	}
}
