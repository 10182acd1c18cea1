/*
 * Keeps the user's source and target language choices for filtering the product list, stored in
 * the catalog preferences, and builds option lists and filtered lists from them. Languages are
 * collected from available catalog products, and the marker _all_languages means no constraint on
 * that side. Getters and option builders call ensureLoaded, so after clearLanguages the next call
 * rebuilds the list and revalidates both saved choices.
 */
package tr.com.velriza.dictionaries;

import android.content.res.Resources;
import android.util.Pair;

import com.evrivo.branding.BrandConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/*
 * Language filter support functions
 */

final class LanguageFilter
{
  private String sourceLanguage;
  private String targetLanguage;
  /**
   * Every language seen on either side of an available product, in first-seen order, led by
   * _all_languages when there are two or more.
   */
  private LinkedList languages = new LinkedList();
  private static LanguageFilter instance;

  private LanguageFilter()
  {
    loadLanguages();
  }

  static
  LanguageFilter getInstance()
  {
    if (instance == null)
      instance = new LanguageFilter();
    return instance;
  }

  private void loadLanguages()
  {
    for (final Dictionary2 product : (ArrayList<Dictionary2>)DictionaryCatalog.getInstance().products)
    {
      if (DictionaryCatalog.isAvailable(product))
      {
        if (!languages.contains(product.langFrom))
          languages.add(product.langFrom);
        if (!languages.contains(product.langTo))
          languages.add(product.langTo);
      }
    }

    // With a single language there is no all-languages entry, so both selections become that
    // language.
    if (languages.size() > 1)
      languages.addFirst(
          "_all_languages");

    final String langFrom = DictionaryCatalog.getInstance().prefs.getString(
        "flf",
        null);
    final String langTo = DictionaryCatalog.getInstance().prefs.getString(
        "flt",
        BrandConfig.getInstance().nullLabel());

    // A stored code is kept only if it is still offered; otherwise the first entry is used, which
    // is the all-languages marker whenever more than one language exists.
    sourceLanguage = langFrom == null ||
        !languages.contains(langFrom) ?
            (languages.isEmpty() ? "_all_languages" : (String)languages.getFirst()) : langFrom;
    targetLanguage = langTo == null ||
        !languages.contains(langTo) ?
            (languages.isEmpty() ? "_all_languages" : (String)languages.getFirst()) : langTo;
  }

  private void ensureLoaded()
  {
    if (languages.isEmpty())
      loadLanguages();
  }

  final ArrayList getSourceLanguageOptions(final Resources res, final ArrayList products,
      final FilterType filterType)
  {
    ensureLoaded();
    final ArrayList lang_list;
    // When every product type is shown and no source is chosen, all catalog languages are offered;
    // otherwise only languages found in the given products, with the marker added for two or more.
    if (filterType == FilterType.ALL &&
        "_all_languages".equals(sourceLanguage))
    {
      lang_list = buildLanguageList(res, languages);
    }
    else
    {
      final LinkedList langs = new LinkedList();

      for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
      {
        if (!langs.contains(product.langFrom))
          langs.add(product.langFrom);
        if (!langs.contains(product.langTo))
          langs.add(product.langTo);
      }

      if (langs.size() > 1)
        langs.addFirst("_all_languages");
      lang_list = buildLanguageList(res, langs);
    }
    return lang_list;
  }

  final void clearLanguages()
  {
    languages.clear();
  }

  final void setSourceLanguage(final String language)
  {
    sourceLanguage = language;

    // The choice is saved at once and is not checked against the language list.
    DictionaryCatalog.getInstance().prefs.edit().putString("flf",
        language).commit();
  }

  final boolean shouldShowLanguageFilter(final ArrayList filtered)
  {
    ensureLoaded();
    // Requires more than one language entry and more than ten products.
    return languages.size() > 1 && filtered.size() > 10;
  }

  final String getSourceLanguage()
  {
    ensureLoaded();
    return sourceLanguage;
  }

  final ArrayList getTargetLanguageOptions(final Resources res, final ArrayList products,
      final FilterType filterType)
  {
    ensureLoaded();
    final ArrayList lang_list;
    if (filterType == FilterType.ALL &&
        "_all_languages".equals(targetLanguage))
    {
      lang_list = buildLanguageList(res, languages);
    }
    else
    {
      final LinkedList langs = new LinkedList();

      for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
      {
        if (!langs.contains(product.langFrom))
          langs.add(product.langFrom);
        if (!langs.contains(product.langTo))
          langs.add(product.langTo);
      }

      if (langs.size() > 1)
        langs.addFirst("_all_languages");

      lang_list = buildLanguageList(res, langs);
    }
    return lang_list;
  }

  final ArrayList filterByLanguages(ArrayList products)
  {
    ensureLoaded();
    // Both sides unconstrained returns the input unchanged. With both chosen, a product matches in
    // either direction: source de and target fr keep de to fr and fr to de. With one side chosen,
    // any product containing that language matches.
    if (!"_all_languages".equals(sourceLanguage) 
        || !"_all_languages".equals(targetLanguage))
    {
      ArrayList lang_filtered = new ArrayList(products.size());

      if (!"_all_languages".equals(sourceLanguage)
          && !"_all_languages".equals(targetLanguage))
      {
        for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
        {
          if (sourceLanguage.equals(product.langFrom) && targetLanguage.equals(product.langTo)
              || sourceLanguage.equals(product.langTo) && targetLanguage.equals(product.langFrom))
          {
            lang_filtered.add(product);
          }
        }
      }
      else
      {
        final String langSelected = "_all_languages".equals(sourceLanguage) ?
            targetLanguage : sourceLanguage;
        for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
        {
          if (langSelected.equals(product.langFrom) || langSelected.equals(product.langTo))
            lang_filtered.add(product);
        }
      }
      if (!lang_filtered.isEmpty())
      {
        products = lang_filtered;
      }
      else
      {
        // No match: the result becomes a not-found marker followed by a group of products
        // containing the source language and, when the target differs, a second group for the
        // target language.
        lang_filtered.add(new NullDictionary("lang_not_found", null, null));
        lang_filtered.add(new NullDictionary("lang_results", sourceLanguage, null));
        for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
        {
          if (sourceLanguage.equals(product.langFrom) || sourceLanguage.equals(product.langTo))
            lang_filtered.add(product);
        }
        // Skips the second group when both sides are the same, since it would repeat the first.
        if (targetLanguage.equals(sourceLanguage))
        {
          products = lang_filtered;
        }
        else
        {
          lang_filtered.add(new NullDictionary("lang_results", null, targetLanguage));
          for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
          {
            if (targetLanguage.equals(product.langFrom) || targetLanguage.equals(product.langTo))
              lang_filtered.add(product);
          }
          products = lang_filtered;
        }
      }
    }
    return products;
  }

  final void setTargetLanguage(final String language)
  {
    targetLanguage = language;
    DictionaryCatalog.getInstance().prefs.edit().putString("flt",
        language).commit();
  }

  final String getTargetLanguage()
  {
    ensureLoaded();
    return targetLanguage;
  }

  private static ArrayList buildLanguageList(final Resources res, final LinkedList langs)
  {
    final ArrayList lang_list = new ArrayList(langs.size());
    for (final String language : (LinkedList<String>)langs)
    {
      // The marker is labelled with the lang_all string; other codes get their language name
      // resource.
      lang_list.add(new Pair(language, res.getString("_all_languages".equals(language) ?
          R.string.lang_all : DictionaryUtils.getLanguageNameResId(res, language))));
    }

    Collections.sort(lang_list, new LanguagePairComparator());
    return lang_list;
  }
}
