/*
 * Loads the app's product catalog once from a raw JSON resource and serves products, branding and
 * localized about texts from a lazily created singleton. The constructor parses the catalog and
 * splits products into sale, bundled and trial lists. It then links trial products to the sale
 * list and reorders the sale list by the catalog's order array; any parse failure becomes a
 * RuntimeException. Static helpers query the singleton's sale list, and localized strings fall
 * back from the system locale to the catalog default, English and then the first listed language.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.Language;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DictionaryCatalog
{
  /**
   * Catalog preferences; LanguageFilter reads and writes its saved language choices here.
   */
  SharedPreferences prefs;
  private static DictionaryCatalog instance;
  /**
   * Static cache from standalone package name to product, filled on the first findProductByCode
   * call with a non-empty code and not rebuilt afterwards.
   */
  private static HashMap productsByCode;
  /**
   * Language codes whose products isAvailable hides on API level 16 and below unless the product
   * is of a known type.
   */
  private static Set complexScriptLanguages = new TreeSet();

  static
  {
    complexScriptLanguages.add(Language.Arabic.code);
    complexScriptLanguages.add(Language.Hebrew.code);
    complexScriptLanguages.add(Language.Hindi.code);
    complexScriptLanguages.add(Language.Urdu.code);
  }
  /**
   * Products on sale, excluding bundles and trial products, reordered by applyProductOrder.
   */
  ArrayList products;

  private String id;
  private LinkedList bundledProducts;
  private LinkedList trialProducts;
  private String brand;
  private JSONObject appstoreMeta;
  private String sdcardBasesDir;
  private JSONObject locale;
  private JSONObject genericData;
  private JSONObject about;
  private JSONObject info;
  private JSONArray order;
  private String fingerprint;
  private JSONArray games;
  private JSONObject descriptions;
  private ResultComparator listSorter;
  private Context context;

  /**
   * Order matters: applyProductOrder needs the lists built by loadCatalog, and the sorter is sized
   * from the final product count.
   */
  private DictionaryCatalog(final Context context)
  {
    this.context = context;
    prefs = SharedPrefsType.getPrefs(context,
        SharedPrefsType.Catalog);
    try
    {
      loadCatalog();
      applyProductOrder();
    }
    catch (final Exception e)
    {
      throw new RuntimeException(e);
    }
    listSorter = new ResultComparator(products.size());
  }

  /**
   * Created on first use with the application context, so later calls share one parsed catalog.
   */
  public static DictionaryCatalog getInstance()
  {
    if (instance == null)
      instance = new DictionaryCatalog(
          LaunchApplication.getContext());
    return instance;
  }

  /**
   * Stops at the first sale product whose isKnownType is true; bundled and trial products are not
   * checked, and an empty list gives false.
   */
  public static boolean hasDownloadedProducts()
  {
    boolean result = false;
    for (final Dictionary2 product : (ArrayList<Dictionary2>)getInstance().products)
    {
      if (product.isKnownType())
      {
        result = true;
        break;
      }
    }
    return result;
  }

  public static boolean hasDictionaries()
  {
    boolean result = false;
    for (final Dictionary2 product : (ArrayList<Dictionary2>)getInstance().products)
    {
      // Like hasDownloadedProducts, but DictionaryType.detectFrom must also report a dictionary.
      if (product.isKnownType() && com.evrivo.core.DictionaryType.detectFrom(
          product) == com.evrivo.core.DictionaryType.DICTIONARY)
      {
        result = true;
        break;
      }
    }
    return result;
  }
  public static boolean hasSerialProducts()
  {
    boolean result = false;
    for (final Dictionary2 product : (ArrayList<Dictionary2>)getInstance().products)
    {
      // True as soon as one sale product is typed SERIAL by DictionaryManager.
      boolean serialCheck = DictionaryManager.typeOf(product) ==
          DictionaryManager.SERIAL;
      if (serialCheck)
      {
        result = true;
        break;
      }
    }
    return result;
  }
  public static boolean hasIvsSerialProducts()
  {
    boolean result = false;
    for (final Dictionary2 product : (ArrayList<Dictionary2>)getInstance().products)
    {
      // Same scan as hasSerialProducts, looking for IVS_SERIAL instead.
      boolean serialCheck = DictionaryManager.typeOf(product) ==
          DictionaryManager.IVS_SERIAL;
      if (serialCheck)
      {
        result = true;
        break;
      }
    }
    return result;
  }

  public static LinkedList getDownloadedProducts()
  {
    final LinkedList products = new LinkedList();
    // Starts from the filtered, sorted visible list, so the result keeps that order.
    for (final Dictionary2 product : (ArrayList<Dictionary2>)getInstance().getVisibleProducts())
    {
      if (product.isKnownType())
        products.add(product);
    }
    return products;
  }

  /**
   * Missing id, brand, appstore_meta, locale, about or products entries throw JSONException; the
   * other entries are read with opt methods and may be absent.
   */
  private void loadCatalog() throws IOException, JSONException
  {
    final Resources res = context.getResources();
    final JSONObject catalog = new JSONObject(DictionaryUtils.readText(
        res.openRawResource(R.raw.catalog)));
    id = catalog.getString("id");
    brand = catalog.getString("brand");
    sdcardBasesDir = catalog.optString("sdcard_bases_dir",
        null);
    genericData = catalog.optJSONObject("generic_data");
    // The promo period comes from generic_data when that object has a promo entry, otherwise from
    // the catalog root.
    TrialManager.getInstance().loadPeriod((genericData.has(
        "promo") ? genericData : catalog).optJSONObject(
            "promo"));
    appstoreMeta = catalog.getJSONObject("appstore_meta");
    locale = catalog.getJSONObject("locale");

    about = catalog.getJSONObject("about");
    info = catalog.optJSONObject("info");

    order = catalog.optJSONArray("order");

    fingerprint = catalog.optString("fingerprint");

    final JSONObject productList = catalog.getJSONObject("products");
    products = new ArrayList(productList.length());
    bundledProducts = new LinkedList();
    trialProducts = new LinkedList();

    final Iterator<String> i_keys = productList.keys();
    while (i_keys.hasNext())
    {
      final String code = i_keys.next();
      final Dictionary2 product = new Dictionary2(code,
          productList.getJSONObject(code));
      // Each product lands in exactly one list: collections first, then discounted products, and
      // the rest go on sale.
      if (product.isCollection())
        bundledProducts.add(product);
      else if (product.hasDiscount())
        trialProducts.add(product);
      else
        products.add(product);
    }

    // Runs after every product exists so each trial product is linked against the complete sale
    // list.
    fillProductLists(products, trialProducts);

    games = catalog.optJSONArray("games");
    // Games default to an empty array so getGames never returns null.
    if (games == null)
      games = new JSONArray();
  }

  /**
   * Walks the order array backwards and moves each listed product to the front, so listed products
   * come first in array order, followed by unlisted ones in load order. Example: order [b, a] with
   * products [a, c, b]: i=1 moves a giving [a, c, b], then i=0 moves b giving [b, a, c]. A demo
   * Dictionary2 built from the code is the lookup key, and codes not on sale are skipped.
   */
  private void applyProductOrder() throws JSONException
  {
    if (order != null)
    {
      for (int i = order.length() - 1; i >= 0; i--)
      {
        final Dictionary2 product = Dictionary2.createDemo(
            order.getString(i));
        if (products.contains(product))
        {
          // The moved product is replaced by its withIndex copy, which carries its position i in
          // the order array.
          products.add(0, ((Dictionary2)products.remove(
              products.indexOf(product))).withIndex(i));
        }
      }
    }
  }

  private static void fillProductLists(final ArrayList products,
      final LinkedList trialProducts)
  {
    // Hands each trial product to DiscountOffer.link together with the sale list.
    for (final Dictionary2 product : (LinkedList<Dictionary2>)trialProducts)
    {
      DiscountOffer.link(products, product);
    }
  }

  /**
   * Null input gives null. With use_system set, the lookup tries the code from the locale string
   * resource, then the catalog default, then en, then the object's first key; without it the first
   * step is skipped.
   */
  private String localize(final JSONObject locales)
  {
    String result;
    if (locales == null)
      result = null;
    else if (locale.optBoolean("use_system"))
    {
      final String code = context.getString(
          R.string.locale);
      result = locales.has(code) ?
          locales.optString(code) : locales.has(
              locale.optString("default")) ?
                  locales.optString(locale.optString(
                      "default")) : locales.has(
                          "en") ? locales.optString(
                              "en") : locales.optString(
                                  locales.names()
                                    .optString(
                                      0));
    }
    else
      result = locales.has(locale.optString(
          "default")) ? locales.optString(locale.optString(
              "default")) : locales.has("en") ?
                  locales.optString("en") :
                    locales.optString(locales.names().optString(
                        0));
    return result;
  }

  public static String getProductCode(final Dictionary2 product)
  {
    return ProductProperty.getStandalonePackageName(
        product);
  }

  public final String getLocalizedString(final JSONObject localized)
  {
    // The catalog's use_system flag decides whether the system locale is tried first.
    return getLocalizedString(localized,
        locale.optBoolean("use_system"));
  }

  public final String getLocalizedString(final JSONObject localized,
      final boolean use_system)
  {
    // Same fallback chain as localize, but the caller picks use_system and the object must not be
    // null.
    if (use_system)
    {
      final String code = context.getString(
          R.string.locale);
      if (localized.has(code))
        return localized.optString(code);
    }

    return localized.has(locale.optString(
        "default")) ? localized.optString(locale.optString(
            "default")) : localized.has("en") ?
                localized.optString("en") :
                  localized.optString(localized.names().optString(0));
  }

  public final String getProductLabel(final Dictionary2 product)
  {
    // The about products entry is a semicolon-separated list from which BrandConfig picks the
    // entry for this product; null when the entry is absent.
    return about.has("products") ?
        BrandConfig.getInstance().pickByDictionary(
            about.optString("products", null)
              .split(";"), product) : null;
  }

  public final ArrayList getProducts()
  {
    // Returns the live list, not a copy, so changes made by callers affect the catalog.
    return products;
  }

  public final Dictionary2 findProduct(final String name)
  {
    // Searches sale, then bundled, then trial products by name and returns the first match, or
    // null.
    for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
    {
      if (product.name.equals(name))
        return product;
    }
    for (final Dictionary2 product : (LinkedList<Dictionary2>)bundledProducts)
    {
      if (product.name.equals(name))
        return product;
    }
    for (final Dictionary2 product : (LinkedList<Dictionary2>)trialProducts)
    {
      if (product.name.equals(name))
        return product;
    }
    return null;
  }

  public final LinkedList getBundledProductList()
  {
    return bundledProducts;
  }

  public final Dictionary2 findProductByCode(final String code)
  {
    // Empty or null codes return null without building the cache.
    if (TextUtils.isEmpty(code))
      return null;

    if (productsByCode == null)
    {
      productsByCode =
        new HashMap(products.size());
      // Only sale products with a non-empty package name are cached, and a later product with the
      // same name replaces an earlier one.
      for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
      {
        final String productCode = ProductProperty.getStandalonePackageName(
            product);
        if (!TextUtils.isEmpty(productCode))
          productsByCode.put(productCode, product);
      }
    }

    return (Dictionary2)productsByCode.get(code);
  }

  final String getDescription(final Dictionary2 product)
  {
    // The descriptions resource is parsed once on first use; a product with no entry gets an empty
    // string.
    if (descriptions == null)
    {
      final Resources res = context.getResources();
      try
      {
        descriptions = new JSONObject(DictionaryUtils.readText(
            res.openRawResource(R.raw.descriptions)));
      }
      catch (final Exception e)
      {
        throw new RuntimeException(e);
      }
    }
    final JSONObject description = descriptions.optJSONObject(
        product.name);
    return description == null ? "" : getLocalizedString(description);
  }

  public final LinkedList getTrialProducts()
  {
    return trialProducts;
  }

  public final LinkedList getProductsByCategory(final String category)
  {
    final LinkedList categoryProducts = new LinkedList();
    for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
    {
      // A product matches when the category equals either its DICT product code or its PRC id.
      if (category.equals(DictionaryType.DICT.getProductCode(
          product)) || category.equals(ProductProperty.getPrcId(
              product)))
        categoryProducts.add(product);
    }
    return categoryProducts;
  }

  public final boolean hasSingleProduct()
  {
    return products.size() == 1;
  }

  /**
   * Filters out products that cannot be used on current device
   * (complex script languages require Android API level above 16)
   * and sorts the rest.
   * @return filtered list of dictionaries.
   */
  public final ArrayList getVisibleProducts()
  {
    final ArrayList visibleProducts = new ArrayList(products);
    for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
    {
      if (!isAvailable(product))
        visibleProducts.remove(product);
    }
    // listSorter was sized in the constructor from the full sale list.
    return listSorter.sort(visibleProducts);
  }

  static boolean isAvailable(final Dictionary2 product)
  {
    // Known types are always available. Otherwise the product must still be on sale and, on API
    // level 16 or lower, neither language may be in complexScriptLanguages; an Urdu to English
    // product is hidden there but shown on API 17.
    return product.isKnownType() || (!product.removedFromSale &&
        (Build.VERSION.SDK_INT > 16 || (!complexScriptLanguages.contains(product.langFrom)
            && !complexScriptLanguages.contains(product.langTo))));
  }

  public final String getBrand()
  {
    return brand;
  }

  public final JSONObject getAppstoreMeta()
  {
    return appstoreMeta;
  }

  public final String getId()
  {
    return id;
  }
  public final String getFingerprint()
  {
    return fingerprint;
  }

  public final String getContainer()
  {
    return about.optString("container");
  }

  public final String getName()
  {
    return DictionaryUtils.replaceApostrophe(
        localize(about.optJSONObject("name")));
  }

  public final String getWebUrl()
  {
    return localize(about.optJSONObject("web"));
  }

  public final String getDeveloperWebUrl()
  {
    return localize(about.optJSONObject("developer_web"));
  }

  public final String getSupportUrl()
  {
    return localize(about.optJSONObject("support"));
  }

  public final String getCopyright()
  {
    return DictionaryUtils.replaceApostrophe(
        localize(about.optJSONObject("copyright")));
  }

  public final String getFaqUrl()
  {
    return localize(about.optJSONObject("faq"));
  }

  public final String getDefaultLocale()
  {
    return locale.optString("default");
  }

  public final String getProvided()
  {
    return DictionaryUtils.replaceApostrophe(
        localize(about.optJSONObject("provided")));
  }

  /** 
   * Checks whether application has products with set codes.
   * @return true if there are products with non-empty codes.
   */
  public final boolean hasProductCodes()
  {
    boolean result = false;
    for (final Dictionary2 product : (ArrayList<Dictionary2>)products)
    {
      if (!TextUtils.isEmpty(
          ProductProperty.getStandalonePackageName(
              product)))
      {
        result = true;
        break;
      }
    }
    return result;
  }

  public final String getHelpUrl()
  {
    // Returns null when the catalog has no info object.
    return info == null ? null : localize(
        info.optJSONObject("help"));
  }

  public final String getInfoUrl()
  {
    return info == null ? null : localize(
        info.optJSONObject("url"));
  }

  public final JSONArray getGames()
  {
    return games;
  }

  public final JSONObject getGenericData()
  {
    return genericData;
  }

}
