/*
 * Specialises CaldBranding for dictionaries searched through a DICTIONARY_FOR_SEARCH word list,
 * with headword-only search, a two-step index lookup and titles built from numbered
 * StyledTextBuilder fields. Row binding layers on the parent's: each override calls super first,
 * then recolours headwords, swaps the detail text or picks an icon. Visibility and blocking
 * decisions read the type of the list an item belongs to, fetched through the application's engine
 * controller. The visible field set holds the same numbers that the title and subtitle builders
 * pass to StyledTextBuilder.
 */
package com.evrivo.branding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.View;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsFragment;
import com.evrivo.branding.wordsfragments.WordsFragmentCambridgeRuPlTr;
import com.evrivo.core.Dictionary;
import com.evrivo.core.DictionaryDescriptor;
import com.evrivo.core.EngineController;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListNavigator;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.StyledTextBuilder;
import com.evrivo.core.folders.SpellWordRecord;
import com.evrivo.jni.engine.EngineUtils;
import com.evrivo.search.SearchMode;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;
import com.evrivo.wrappers.engine.WordList;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;

/** Branding for the Cambridge Russian, Polish and Turkish dictionaries. */
public final class CambridgeRuPlTrBranding extends CaldBranding
{
   /**
    * Offers headword search only, as a one-element list.
    */
   @Override
   public final List getSearchModes()
   {
      ArrayList arraylist = new ArrayList(1);
      arraylist.add(SearchMode.HEADWORD);
      return arraylist;
   }

   /**
    * Unlike the parent, stops after two lookups: an exact match, then the extended text search
    * started at 1. There is no superclass fallback, so a negative index means both failed.
    */
   @Override
   public final int findWordIndex(Dictionary dictionary, String filterStr)
   {
      int index = dictionary.indexOfWordExact(filterStr);
      if (index < 0)
         index = dictionary.findWordByTextExtended(filterStr, 1);
      return index;
   }

   /**
    * A row whose entry is a headword with subwords gets a two-state background: pressedColor while
    * pressed and highlightColor2 otherwise. All other rows use the superclass background.
    */
   @Override
   public final Drawable itemBackground(WordItem worditem, Context context,
                                              Dictionary dictionary, int position)
   {
      int state = dictionary.checkSubwordsState(position);
      if (EngineUtils.hasSubwords(state) && EngineUtils.isHeadword(state))
      {
         StateListDrawable statelistdrawable = new StateListDrawable();
         // The pressed state must be added before the wildcard, because StateListDrawable uses the
         // first matching entry and the wildcard matches every state.
         statelistdrawable.addState(new int[] {
               android.R.attr.state_pressed
         }, new ColorDrawable(pressedColor));
         statelistdrawable.addState(StateSet.WILD_CARD, new ColorDrawable(
                 highlightColor2));
         return statelistdrawable;
      }

      return super.itemBackground(worditem, context, dictionary, position);
   }

   @Override
   public final WordsFragment createWordsFragment(Dictionary dictionary)
   {
      return new WordsFragmentCambridgeRuPlTr();
   }

   /**
    * Builds the title from numbered StyledTextBuilder fields: field 9 when the item has a phonetic
    * form, otherwise field 0. In both cases a non-empty part 2 adds ", " followed by field 19. Any
    * exception is printed and yields an empty title instead of propagating.
    */
   @Override
   public final CharSequence buildItemTitle(WordItem worditem, Context context)
   {
      CharSequence charsequence;
      try
      {
         StyledTextBuilder spans = new StyledTextBuilder();

         SpannableStringBuilder spannablestringbuilder;
         if (!TextUtils.isEmpty(worditem.getPhonetic()))
         {
            spannablestringbuilder = spans.buildItemText(worditem, 9);
            charsequence = spannablestringbuilder;
            if (!TextUtils.isEmpty(worditem.getPart(2)))
               charsequence = ((SpannableStringBuilder)(spannablestringbuilder))
                       .append(spans.buildText(", ").append(spans.buildItemText(worditem, 19)));
         }
         else
         {
            spannablestringbuilder = spans.buildItemText(worditem, 0);
            charsequence = spannablestringbuilder;
            // fall back to the plain word when the formatted headword is empty
            if (TextUtils.isEmpty(charsequence))
               ((SpannableStringBuilder)(spannablestringbuilder)).append(worditem.getWord());
            if (!TextUtils.isEmpty(worditem.getPart(2)))
               charsequence = ((SpannableStringBuilder)(spannablestringbuilder))
                       .append(spans.buildText(", ").append(spans.buildItemText(worditem, 19)));
         }

      }
      catch (Exception exception)
      {
         exception.printStackTrace();
         charsequence = "";
      }
      return charsequence;
   }

   /**
    * Encodes seven fields in this order: word, phonetic, display text, part of speech, part 1,
    * part 2 and transcription.
    */
   @Override
   public final String getItemText(WordItem worditem)
   {
      return com.evrivo.core.folders.WordList.encodeFields(worditem.getWord(), worditem.getPhonetic(),
              worditem.getDisplayText(), worditem.getPartOfSpeech(),
              worditem.getPart(1), worditem.getPart(2),
              worditem.getTranscription());
   }

   /**
    * Shows a grey chevron only when the item's list number is among the engine's search-dictionary
    * lists, and hides it otherwise. A row without a right icon is skipped, and any exception
    * leaves the icon as it was.
    */
   @Override
   protected final void updateSelectionIcon(ClickEvent clickevent, WordItem worditem)
   {
      try
      {
         List list = LaunchApplication.getInstance().getEngineController().getEngine()
                 .getLists(eWordListType.DICTIONARY_FOR_SEARCH);
         if (clickevent.rightIcon != null)
            if (list.contains(Integer.valueOf(worditem.getListNumber())))
            {
               clickevent.rightIcon.setImageResource(R.drawable.ic_chevron_right_grey600_36dp);
               clickevent.rightIcon.setVisibility(View.VISIBLE);
            }
            else
            {
               clickevent.rightIcon.setVisibility(View.GONE);
            }
      }
      catch (Exception exception)
      {
      }
   }

   /**
    * Runs the parent binding first, then overrides its result. An empty part of speech hides the
    * line; otherwise the text is replaced with StyledTextBuilder field 3.
    */
   @Override
   protected final void bindExtraInfo(ClickEvent clickevent, WordItem worditem,
                                             Context context)
   {
      super.bindExtraInfo(clickevent, worditem, context);
      if (TextUtils.isEmpty(worditem.getPartOfSpeech()))
      {
         clickevent.text2View.setVisibility(View.GONE);
      }
      else
      {
         SpannableStringBuilder spannablestringbuilder = new StyledTextBuilder().buildItemText(worditem, 3);
         clickevent.text2View.setText(spannablestringbuilder);
      }
   }

   /**
    * Binds through the parent's four-argument bindItem with no callback, then chooses at most one
    * icon by priority. The word's picture comes first (index not -1), then a lock for locked items
    * in demo mode, then a folder for flipped items.
    */
   @Override
   public final void bindItem(ClickEvent clickevent, WordItem worditem,
                                    Dictionary dictionary)
   {
      super.bindItem(clickevent, worditem, null, dictionary);
      // Hiding first leaves the icon hidden when none of the cases below applies.
      clickevent.icon.setVisibility(View.GONE);
      if (worditem.getPictureIndex() != -1)
      {
         clickevent.icon.setVisibility(View.VISIBLE);
         clickevent.icon.setImageDrawable(dictionary.getWordPicture(worditem));
      }
      else if (LaunchApplication.isDemo() && worditem.isLocked())
      {
         clickevent.icon.setImageResource(R.drawable.lock);
         clickevent.icon.setVisibility(View.VISIBLE);
      }
      else if (worditem.isFlipped())
      {
         clickevent.icon.setImageResource(R.drawable.folder);
         clickevent.icon.setVisibility(View.VISIBLE);
      }
   }

   /**
    * After the parent binding, headwords are drawn bold in headwordColor. The source id is checked
    * against the word count first, so checkSubwordsState only receives an index inside the
    * dictionary.
    */
   @Override
   public final void bindItem(ClickEvent clickevent, WordItem worditem,
                                     ResultCallback resultcallback, Dictionary dictionary)
   {
      super.bindItem(clickevent, worditem, resultcallback, dictionary);
      if (worditem.getSourceId() < dictionary.getWordCount())
      {
         int i = dictionary.checkSubwordsState(worditem.getSourceId());
         if (EngineUtils.isHeadword(i))
         {
            clickevent.textView.setTextColor(headwordColor);
            clickevent.textView.setTypeface(null, 1);
         }
      }
   }

   /**
    * Open means a product is given and ProductLauncher reports it available; the activity is not
    * used.
    */
   @Override
   public final boolean isDictionaryOpen(Activity activity, Dictionary2 dictionary2)
   {
      return dictionary2 != null && ProductLauncher.isAvailable(dictionary2);
   }

   /**
    * A record without an id is never visible. Otherwise it is visible only when its list is a
    * dictionary, catalog or full-text auxiliary list.
    */
   @Override
   public final boolean isRecordVisible(Dictionary dictionary, SpellWordRecord spellwordrecord)
   {
      boolean flag;
      if (spellwordrecord.getId() != null)
      {
         WordList wordlist = dictionary.getWordList(spellwordrecord.getListId());
         flag = EnumSet.of(eWordListType.DICTIONARY, eWordListType.CATALOG,
                 eWordListType.FULL_TEXT_AUXILIARY).contains(wordlist.getType());
      }
      else
      {
         flag = false;
      }
      return flag;
   }

   @Override
   public final eWordListType wordListType()
   {
      return eWordListType.DICTIONARY_FOR_SEARCH;
   }

   @Override
   public final boolean allowsEditing()
   {
      return true;
   }

   /**
    * Each call creates a new SearchDictionaryLoader for the descriptor.
    */
   @Override
   public final WordListNavigator findNavigator(DictionaryDescriptor dictionarydescriptor)
   {
      return new SearchDictionaryLoader(dictionarydescriptor);
   }

   /**
    * The subtitle is StyledTextBuilder field 18 when part 1 is non-empty. It is an empty string
    * when part 1 is empty or building fails.
    */
   @Override
   public final CharSequence getSubtitleText(WordItem worditem, Context context)
   {
      CharSequence obj;
      try
      {
         if (TextUtils.isEmpty(worditem.getPart(1)))
            obj = "";
         else
            obj = new StyledTextBuilder().buildItemText(worditem, 18);
      }
      catch (Exception exception)
      {
         obj = "";
         exception.printStackTrace();
      }
      return obj;
   }

   /**
    * Returns the instance's own set rather than a copy, so changes made by a caller persist for
    * later calls.
    */
   @Override
   public final Set visibleModeSet()
   {
      return fieldIndices;
   }

   /**
    * Text colour applied to headword rows in the four-argument bindItem.
    */
   public static final int headwordColor = Color.rgb(175, 70, 9);

   /**
    * Background of an expandable headword row while it is pressed.
    */
   public static final int pressedColor = Color.rgb(219, 185, 121);

   /**
    * Background of an expandable headword row when it is not pressed.
    */
   public static final int highlightColor2 = Color.rgb(255, 207, 118);

   /**
    * TreeSet iterates in ascending order, so the initializer below yields 0, 3, 9, 18, 19
    * regardless of insertion order. The initializer runs at construction, before any constructor
    * body.
    */
   Set fieldIndices = new TreeSet();

   {
      fieldIndices.add(Integer.valueOf(0));
      fieldIndices.add(Integer.valueOf(9));
      fieldIndices.add(Integer.valueOf(3));
      fieldIndices.add(Integer.valueOf(18));
      fieldIndices.add(Integer.valueOf(19));
   }

   /**
    * Items are used as given, with no lookup of another entry.
    */
   @Override
   public final WordItem resolveEntry(WordItem worditem)
   {
      return worditem;
   }

   /**
    * Items without the selected flag are always shown; selected ones are shown only when their
    * list is visible.
    */
   @Override
   public final boolean isNotHidden(WordItem worditem)
   {
      EngineController engineController = LaunchApplication.getInstance().getEngineController();
      return !worditem.selectedFlag || isListVisible(worditem.getListNumber());
   }

   /**
    * An item is blocked when the parent says so, or when its real list in the default dictionary
    * is a dictionary, catalog or full-text auxiliary list. The list is fetched before the parent
    * check runs.
    */
   @Override
   public final boolean isBlockedItem(WordItem worditem)
   {
      WordList wordlist = LaunchApplication.getInstance().getEngineController().getEngine()
              .getDefaultDictionary().getWordList(worditem.getRealListId());
      return super.isBlockedItem(worditem)
              || EnumSet.of(eWordListType.DICTIONARY, eWordListType.CATALOG,
                      eWordListType.FULL_TEXT_AUXILIARY).contains(wordlist.getType());
   }

   /**
    * Fixed modes for every product; unlike the parent, the current product is not consulted.
    */
   @Override
   public final int[] defaultDisplayModes()
   {
      return (new int[] {
              0, 9, 11, 3, 18, 19, 4
      });
   }
}
