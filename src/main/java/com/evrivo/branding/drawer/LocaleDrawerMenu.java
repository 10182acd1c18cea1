/*
 * Before reusing DrawerMenu's info entries, selects the first additional list and sets its
 * localization to match the device language. Russian is used when the default locale's language
 * equals Language.Russian's code, and English otherwise. It also installs DrawerChildAdapter so
 * that long child titles wrap.
 */
package com.evrivo.branding.drawer;

import android.text.TextUtils;
import android.view.View;

import com.torvibex.NavDrawerActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;

import java.util.List;
import java.util.Locale;

import tr.com.velriza.dictionaries.DrawerAdapter;
import tr.com.velriza.dictionaries.DictionaryStatus;

public final class LocaleDrawerMenu extends DrawerMenu
{
	public LocaleDrawerMenu(NavDrawerActivity activity, View parentView)
	{
		super(activity, parentView);
	}

	@Override
	protected List getInfoItems(DictionaryStatus state)
	{
		LaunchApplication app = LaunchApplication.getInstance();
		Dictionary dictionary = app.getEngineController().getCurrentDictionary();

		// pick the localization matching the device language
		List<Integer> listNumbers = dictionary.getConfig().getAdditionalLists();
		if (!listNumbers.isEmpty())
		{
			Integer listNumber = listNumbers.get(0);
			dictionary.selectList(listNumber.intValue());

			Language language = Language.English;
			Locale locale = Locale.getDefault();
			if (locale != null && TextUtils.equals(locale.getLanguage(), Language.Russian.code))
			{
				language = Language.Russian;
			}

			int count = dictionary.getLocalizationCount();
			if (count > 0)
			{
				int defaultIndex = 0;
				int i;
				// Each localization code goes through AppUtils.reverseBytes and is compared with
				// the chosen language id. With no match the loop ends at i == count and index 0 is
				// used; for example, count 3 with no match gives setLocalization(0).
				for (i = 0; i < count; i++)
				{
					if (AppUtils.reverseBytes(
						dictionary.getLocalizationCode(i)) == language.id)
					{
						break;
					}
				}

				dictionary.setLocalization(i >= count ? defaultIndex : i);
			}
		}

		// The localization is set whatever the download state is; the base method applies its own
		// state check before reading any entries.
		return super.getInfoItems(state);
	}

	@Override
	protected DrawerAdapter createAdapter()
	{
		return new DrawerChildAdapter(this, this, buildItems());
	}
}
