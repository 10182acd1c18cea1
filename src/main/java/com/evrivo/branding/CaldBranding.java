/*
 * Customises how one family of dictionaries presents words by overriding BrandConfig hooks: word
 * lookup, list-row titles and detail lines, result rows, menu contents, sound icons and popup
 * size. Several methods check whether the current product's name equals one fixed string in the
 * code. For that product they defer to the superclass; any other product, or no product at all,
 * gets the layouts, menus and display modes defined here. The row-binding methods fill a
 * ClickEvent's views from a WordItem and set each line's visibility themselves. Most feature
 * switches are constant answers.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsFragment;
import com.torvibex.dictionary.WordsFragmentCald;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.LookupResult;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.folders.WordList;

import java.util.Map;
import java.util.TreeMap;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.ProductEntry;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

/** Branding for dictionaries using the CALD word list layout. */
public class CaldBranding extends BrandConfig
{
   private final String brandId = "9580";

   /**
    * Tries three lookups in order and stops at the first non-negative index: an exact match, then
    * the dictionary's extended text search started at 0, then the superclass lookup. A negative
    * result means all three failed.
    */
   @Override
   public int findWordIndex(Dictionary dictionary, String filterStr)
   {
      int index = dictionary.indexOfWordExact(filterStr);
      if (index < 0)
         index = dictionary.findWordByTextExtended(filterStr, 0);
      if (index < 0)
         index = super.findWordIndex(dictionary, filterStr);
      return index;
   }
   /**
    * Every dictionary gets a new WordsFragmentCald, and the argument is not consulted.
    */
   @Override
   public WordsFragment createWordsFragment(Dictionary dictionary)
   {
      return new WordsFragmentCald();
   }

   /**
    * The word list is laid out in a single column.
    */
   @Override
   public final int columnCount()
   {
      return 1;
   }

   /**
    * Starts from the headword and applies at most one decoration. A flipped item is made bold over
    * the whole word; otherwise a non-empty alternative transcription is appended. For example,
    * word "run" with alternative "x" gives "run, at x", while a flipped "run" stays "run" in bold
    * even if it has an alternative.
    */
   @Override
   public CharSequence buildItemTitle(WordItem worditem, Context context)
   {
      SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(
              worditem.getWord());
      if (worditem.isFlipped())
      {
         // Text appended later does not inherit the bold style.
         spannablestringbuilder.setSpan(new StyleSpan(Typeface.BOLD), 0,
                 worditem.getWord().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      else if (!TextUtils.isEmpty(worditem.getTranscriptionAlt()))
      {
         spannablestringbuilder.append(", at ").append(
                 worditem.getTranscriptionAlt());
      }
      return spannablestringbuilder;
   }

   @Override
   public final Boolean defaultFlag()
   {
      return Boolean.valueOf(true);
   }

   /**
    * Fills the second text line with the part of speech, passed through appendPartOfSpeech with a
    * trailing space. Every branch sets the line's visibility itself, so a value from an earlier
    * binding is never left showing.
    */
   @Override
   protected void bindExtraInfo(ClickEvent clickevent, WordItem worditem,
                                       Context context)
   {
      String s = worditem.getPartOfSpeech();
      if (TextUtils.isEmpty(s))
      {
         // The details row only takes space when it has text.
         clickevent.text2View.setVisibility(View.GONE);
      }
      else
      {
         Spannable spannable = appendPartOfSpeech(context, " ", (new StringBuilder()).append(s).append(
                 " ").toString());
         // The formatted result can still be null or empty, so it is checked again before the line
         // is shown.
         if (!TextUtils.isEmpty(spannable))
         {
            clickevent.text2View.setText(spannable);
            clickevent.text2View.setVisibility(View.VISIBLE);
         }
         else
         {
            clickevent.text2View.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Copies the item's list id, source and position into the row and updates its badge. The click
    * callback is wired only when the engine knows a dictionary list id for the item's source. With
    * non-null highlighted text, the row shows that text first and the headword beneath it. Without
    * it, the row is bound like an ordinary list item against the current dictionary.
    */
   @Override
   public final void bindResultRow(ClickEvent clickevent, WordItem worditem, Context context,
                                  EngineController enginecontroller, ResultCallback resultcallback,
                                  CharSequence charsequence, CharSequence charsequence1)
   {
      clickevent.listId = worditem.getRealListId();
      clickevent.languagePair = worditem.getSource();
      clickevent.position = worditem.getPosition();
      AppUtils.updateBadgeVisibility(worditem, clickevent);
      if (enginecontroller.getEngine().findDictionaryListId(worditem.getSource()) != null)
         clickevent.bindCallback(resultcallback, worditem);
      if (charsequence != null)
      {
         clickevent.textView.setText(charsequence);
         clickevent.text2View.setVisibility(View.VISIBLE);
         clickevent.text2View.setText(worditem.getWord());
      }
      else
      {
         bindItem(clickevent, worditem, resultcallback, enginecontroller.getCurrentDictionary());
      }
   }

   /**
    * Two items count as the same word when their headword text matches. Other fields are ignored,
    * and two null words compare equal.
    */
   @Override
   public final boolean isSameWord(WordItem worditem, WordItem worditem1)
   {
      return TextUtils.equals(worditem.getWord(), worditem1.getWord());
   }

   /**
    * For the product whose name equals the fixed string, the superclass text is used. Any other
    * product, or none, gets headword, part of speech, transcription and alternative transcription
    * joined by WordList.encodeFields in that order.
    */
   @Override
   public String getItemText(WordItem worditem)
   {
      Dictionary2 dictionary2 = LaunchApplication.getCurrentProduct();
      if (dictionary2 != null && dictionary2.name.equals("9580"))
      {
         return super.getItemText(worditem);
      }
      else
      {
         return WordList.encodeFields(worditem.getWord(), worditem.getPartOfSpeech(),
                 worditem.getTranscription(), worditem.getTranscriptionAlt());
      }
   }

   /**
    * Chooses a bundled asset image by locale: "enUS" gets the blue speaker and "enUK" the red one.
    * An empty, null or other locale defers to the superclass. The emptiness check comes first, so
    * equals is never called on null.
    */
   @Override
   public final String soundIconUrl(String locale, int index, Context context)
   {
      return TextUtils.isEmpty(locale) ? super.soundIconUrl(locale, index, context)
              : locale.equals("enUS") ? "file:///android_asset/sound/sound_blue.png"
              : locale.equals("enUK") ? "file:///android_asset/sound/sound_red.png"
              : super.soundIconUrl(locale, index, context);
   }

   /**
    * Only the second string decides: a link is handled whenever it is non-empty, and the first
    * string and the item are not read.
    */
   @Override
   public final boolean shouldHandleLink(String s, String s1, WordItem worditem)
   {
      return !TextUtils.isEmpty(s1);
   }

   @Override
   public final boolean supportsFavorites()
   {
      return true;
   }

   @Override
   public final boolean supportsHistory()
   {
      return true;
   }

   @Override
   public final boolean isFlashcardsEnabled()
   {
      return false;
   }

   @Override
   public final boolean supportsWordSpeech()
   {
      return false;
   }

   @Override
   public final boolean isLocked()
   {
      return false;
   }

   /**
    * Requires both a current product and a license; with no product, the license is not checked.
    */
   @Override
   public final boolean hasActiveLicense()
   {
      return LaunchApplication.getCurrentProduct() != null && LaunchApplication.hasLicense();
   }

   @Override
   public final boolean hasDarkTheme()
   {
      return true;
   }

   @Override
   public final boolean usesDarkTheme()
   {
      return true;
   }

   /**
    * Sizes a non-animated box from the view: 84% of its width, and 70% of its height in landscape
    * (orientation 2) or 60% otherwise. A 1000×600 landscape view gives 840×420, and a 600×1000
    * portrait view gives 504×600. The int cast drops any fraction.
    */
   @Override
   public final ViewBounds getViewBounds(View view)
   {
      boolean flag = view.getContext().getResources().getConfiguration().orientation == 2;
      return new ViewBounds(false, (int)((double)view.getWidth() * 0.84D),
              (int)((double)view.getHeight() * (flag ? 0.7D : 0.6D)));
   }

   /**
    * The subtitle is the item's transcription, returned unchanged.
    */
   @Override
   public CharSequence getSubtitleText(WordItem worditem, Context context)
   {
      return worditem.getTranscription();
   }

   @Override
   protected final boolean showsWordCount()
   {
      return false;
   }

   @Override
   public final boolean showsHeader()
   {
      return false;
   }

   /**
    * Passes two texts for the entry at index getDictionaryCount() to diffSuffix: its plain word
    * text and its text within list 15.
    */
   @Override
   public final String dictionaryLabel(Dictionary dictionary)
   {
      return diffSuffix(dictionary.getWordText(dictionary.getDictionaryCount()),
              dictionary.getWordTextInList(dictionary.getDictionaryCount(),
                      15));
   }

   /**
    * Reads the string at slot 3 of the engine settings for the locale id that AppUtils reports.
    */
   @Override
   public final String getSubtitle(Dictionary dictionary, Context context)
   {
      int i = AppUtils.getLocaleId();
      return dictionary.getEngineSettings().getStringAt(i, 3);
   }

   @Override
   public final boolean supportsInlineTranslation()
   {
      return true;
   }

   public final boolean isOnline()
   {
      return true;
   }

   @Override
   public final boolean isRestrictedMode()
   {
      return true;
   }

   /**
    * A known lookup result is shown by its word id; otherwise the word at the index where the
    * search landed is shown.
    */
   @Override
   public final String getDisplayWord(Dictionary dictionary, LookupResult lookupresult)
   {
      return dictionary
              .getWordText(lookupresult.isKnown ? lookupresult.wordId : lookupresult.foundIndex);
   }

   @Override
   public final Boolean isStarred()
   {
      return Boolean.valueOf(true);
   }

   /**
    * Picks one of two menu pairs. The product with the fixed name gets the packaged words menus;
    * any other product gets the "_cald" menus, found by name at runtime through getIdentifier,
    * which yields 0 when no such resource exists. Landscape or a tablet gets the "always" variant
    * of the chosen pair.
    */
   @Override
   public final void createOptionsMenu(Activity activity, Menu menu, EngineController enginecontroller,
                                 WordListNavigator wordlistnavigator)
   {
      Dictionary2 dictionary2 = LaunchApplication.getCurrentProduct();
      // Stays false when there is no current product.
      boolean flag = false;
      if (dictionary2 != null)
      {
         boolean flag1 = dictionary2.name.equals("9580");
         flag = false;
         if (flag1)
            flag = true;
      }
      int alwaysMenuId;
      int menuId;
      if (flag)
      {
         alwaysMenuId = R.menu.words_always;
         menuId = R.menu.words;
      }
      else
      {
         alwaysMenuId = activity.getResources().getIdentifier("words_always_cald", "menu",
                 activity.getPackageName());
         menuId = activity.getResources().getIdentifier("words_cald", "menu",
                 activity.getPackageName());
      }
      android.view.MenuInflater menuinflater = activity.getMenuInflater();
      int i;
      if (activity.getResources().getConfiguration().orientation == 2
              || ScreenLayoutUtils.isTablet())
         i = alwaysMenuId;
      else
         i = menuId;
      menuinflater.inflate(i, menu);
      // The direction item appears only when the session is a dictionary and the navigator reports
      // its current list loaded. History and favorites are always shown.
      menu.findItem(R.id.direction)
              .setVisible(
                      enginecontroller.getSession().isDictionary()
                              && wordlistnavigator.isCurrentLoaded());
      menu.findItem(R.id.history).setVisible(true);
      menu.findItem(R.id.favorites).setVisible(true);
      // With cached blocks present, the extra item is shown. Exactly one non-category block lends
      // its own title, so a single entry titled "Grammar" names the item "Grammar". Two entries,
      // or one category, get the generic string resource instead.
      if (!getCachedBlocks(enginecontroller).isEmpty())
      {
         menu.findItem(R.id.wissenwertes).setVisible(true)
                 .setTitle(getCachedBlocks(enginecontroller).size() == 1
                         && !((ProductEntry)getCachedBlocks(enginecontroller).get(0)).isCategory
                         ? ((ProductEntry)getCachedBlocks(enginecontroller).get(0)).title
                         : activity.getString(R.string.wissenwertes));
      }
   }

   /**
    * Builds a new map on every call, from bracketed placeholder tokens to drawable resource ids;
    * TreeMap keeps the keys sorted. One icon is resolved by name at runtime through
    * DictionaryUtils rather than through a generated R constant.
    */
   @Override
   public final Map historyMap(Context context)
   {
      Map map = new TreeMap<>();
      map.put("[icon_headword_search]", Integer.valueOf(R.drawable.icn_search_headword));
      map.put("[icon_full_text_search]", Integer.valueOf(R.drawable.icn_search_fts));
      map.put("[icn_search_wildcard]", Integer.valueOf(R.drawable.icn_search_wildcard));
      map.put("[icn_search_similar]", Integer.valueOf(R.drawable.icn_search_similar));
      map.put("[icn_search_anagram]", Integer.valueOf(R.drawable.icn_search_anagram));
      map.put("[icn_info]", Integer.valueOf(R.drawable.icn_info));
      map.put("[ic_btn_speak_now]", Integer.valueOf(R.drawable.ic_btn_speak_now));
      map.put("[icn_input_pen]", Integer.valueOf(R.drawable.icn_input_pen));
      map.put("[icn_input_buf]", Integer.valueOf(R.drawable.icn_input_buf));
      map.put("[icn_input_goggles]", Integer.valueOf(R.drawable.icn_input_goggles));
      map.put("[icn_smart_thesaurus_dark]", Integer.valueOf(DictionaryUtils.getDrawableResId("icn_smart_thesaurus_dark")));
      map.put("[icn_tb_flashcard_add]", Integer.valueOf(R.drawable.icn_tb_flashcard_add));
      map.put("[icn_tb_add_favorites]", Integer.valueOf(R.drawable.icn_tb_add_favorites));
      map.put("[icn_history_bck_dark]", Integer.valueOf(R.drawable.icn_history_bck_dark));
      map.put("[icn_history_fwd_dark]", Integer.valueOf(R.drawable.icn_history_fwd_dark));
      map.put("[icn_delete_dark]", Integer.valueOf(R.drawable.icn_delete_dark));
      return map;
   }

   /**
    * Passes the headword and its alternative transcription to diffSuffix.
    */
   @Override
   public final String labelFor(WordItem worditem)
   {
      return diffSuffix(worditem.getWord(), worditem.getTranscriptionAlt());
   }

   /**
    * The product with the fixed name keeps the superclass display modes; every other product,
    * including no product, gets this fixed list.
    */
   @Override
   public int[] defaultDisplayModes()
   {
      Dictionary2 product = LaunchApplication.getCurrentProduct();
      if (product != null && product.name.equals("9580"))
         return super.defaultDisplayModes();
      else
         return (new int[] {
                 0, 3, 4, 15
         });
   }

}
