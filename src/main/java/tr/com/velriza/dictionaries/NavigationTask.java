/*
 * Carries out one drawer navigation as a Runnable: the type selects a branch, and the object
 * carries that branch's argument, such as a Dictionary2, a FilterType, an Integer or a String
 * extra name. Most branches start an activity through Navigator, which either replaces the current
 * screen or stacks on it. Several branches record the destination with Navigator.savePosition so
 * the next launch can restore it. Product branches that cannot go ahead swap type and object and
 * loop again. A type with no branch, null included, falls through to the catalog filtered by ALL.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.FavoritesActivity;
import com.torvibex.dictionary.HistoryActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.TermsOfUseActivity;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.license.LicenseManager;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.Oald9Branding;
import com.evrivo.branding.favorites.ImportFavouritesDialog;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.IntentHelper;
import com.evrivo.core.WordItem;

import java.util.Date;

import tr.com.velriza.dictionaries.flashcard.ui.FCMainActivity;
import tr.com.velriza.dictionaries.irr_verbs.IrregularVerbsActivity;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivity;
import tr.com.velriza.dictionaries.evrivo_games.HangmanStartActivity;
import tr.com.velriza.dictionaries.games.PreviewActivity;
import tr.com.velriza.dictionaries.spell_game.SpellingGameStartActivity;

final class NavigationTask implements Runnable
{
    final Activity activity;
    final AnalyticsEvent type;
    /**
     * Branch-specific argument whose expected class depends on type; an object of the wrong class
     * fails on the cast inside run.
     */
    final Object object;

    NavigationTask(Activity activity, AnalyticsEvent type, Object object)
    {
        this.activity = activity;
        this.type = type;
        this.object = object;
    }

    @Override
    public final void run()
    {
        // Locals are used because fallback branches reassign type and object; the fields keep
        // their constructed values, so running the same task again starts from the original
        // request.
        final Activity activity = this.activity;
        AnalyticsEvent type = this.type;
        Object object = this.object;

        // fallback branches change the type and dispatch again
        while (true)
        {
            if (type == AnalyticsEvent.MY_DICTIONARIES_PRODUCT) // My Dictionaries: Product
            {
                final Dictionary2 dictionary = (Dictionary2)object;
                // A product that is not open goes to managing owned products when some are
                // downloaded, otherwise to the catalog with the ALL filter; with nothing
                // downloaded this takes a second pass and ends in FIND_DICTIONARY_STATE.
                if (!BrandConfig.getInstance().isDictionaryOpen(activity, dictionary))
                {
                    if (DictionaryCatalog.hasDownloadedProducts()) type = AnalyticsEvent.MY_DICTIONARIES_MANAGE;
                    else
                    {
                        object = FilterType.ALL;
                        type = AnalyticsEvent.FIND_DICTIONARY_STATE;
                    }
                    continue;
                }
                // The license check runs before the product opens; the last argument to
                // openProduct is true only when the object is identical to
                // LaunchApplication.getDefaultProduct().
                LicenseManager.checkLicense(activity, false);
                if (object != LaunchApplication.getDefaultProduct())
                {
                    ProductLauncher.openProduct(activity,dictionary, LicenseType.fromDictionary(dictionary), false);
                }
                else
                {
                    ProductLauncher.openProduct(activity, dictionary, LicenseType.fromDictionary(dictionary), true);
                }
                // After opening the product, the catalog activity starts with "force" set and
                // replaces the current screen, and the product name is saved under
                // MY_DICTIONARIES_PRODUCT.
                Navigator.startFromDrawer(activity, new Intent(activity, CatalogActivity.class).putExtra("force", true));
                Navigator.savePosition(type, dictionary.name);
            }
            else if (type == AnalyticsEvent.MY_DICTIONARIES_MANAGE) // My Dictionaries: Manage
            {
                // Without downloaded products there is nothing to manage, so this falls back to
                // the catalog with the ALL filter.
                if (!DictionaryCatalog.hasDownloadedProducts())
                {
                    object = FilterType.ALL;
                    type = AnalyticsEvent.FIND_DICTIONARY_STATE;
                    continue;
                }
                // Shows the bought filter; a Dictionary2 argument is also stored as the pending
                // SELECT_PRODUCT action.
                CatalogFilter.getInstance().setFilter(FilterType.BUYED);
                if (object instanceof Dictionary2) PendingAction.setPending(PendingAction.SELECT_PRODUCT, object);

                Dictionary2 activeDictionary = BrandConfig.getInstance().activeDictionary();
                // With an active dictionary, the product screen opens for it by name under
                // "product_id"; with none, the catalog screen opens.
                Intent intent = new Intent(activity, activeDictionary != null ? ProductActivity.class : CatalogoActivity.class);
                if (activeDictionary != null) intent.putExtra("product_id", activeDictionary.name);

                // start as child activity if required
                if (activeDictionary != null && BrandConfig.getInstance().isChildProduct(activeDictionary))
                {
                    intent.putExtra("as_child", true);
                    Navigator.startWithoutAnimation(activity, intent);
                }
                else Navigator.startFromDrawer(activity, intent);
                // Saved with a null tag, so restoring this state does not depend on which product
                // was shown.
                Navigator.savePosition(type, null);
            }
            else if (type == AnalyticsEvent.FIND_DICTIONARY) // Find Dictionary: dictionary page
            {
                final Dictionary2 dictionary = (Dictionary2) object;

                // detect if product was just downloaded and open it
                if (dictionary.isStoreOnly() && DownloadManager.isDownloadSuccessful(activity.getIntent())
                        && ProductLauncher.isAvailable(dictionary))
                {
                    // open new dictionary
                    ProductLauncher.openProduct(activity, dictionary, LicenseType.PROMO);
                    // go to catalog as current activity
                    Navigator.startFromDrawer(activity, new Intent(activity, CatalogActivity.class).putExtra("force", true));
                }
                else
                {
                    // just open dictionary description
                    CatalogFilter.getInstance().setFilter(FilterType.ALL);
                    PendingAction.setPending(PendingAction.SELECT_PRODUCT, dictionary);
                    Navigator.startFromDrawer(activity, new Intent(activity, CatalogoActivity.class));
                }
                // Both outcomes save the catalog state with the ALL label rather than the product,
                // so a later restore reopens the catalog and not this product page.
                Navigator.savePosition(AnalyticsEvent.FIND_DICTIONARY_STATE, FilterType.ALL.label);
            }
            else if (type == AnalyticsEvent.FIND_DICTIONARY_STATE) // Find Dictionary: catalog page
            {
                // A null object keeps the catalog's current filter; a restore passes the
                // FilterType it resolved.
                FilterType filter = (FilterType) object;
                if (filter == null) filter = CatalogFilter.getInstance().getFilter();

                CatalogFilter.getInstance().setFilter(filter);
                Navigator.startFromDrawer(activity, new Intent(activity, CatalogoActivity.class));
                Navigator.savePosition(type, filter.label);
            }

            else if (type == AnalyticsEvent.SPELLING_GAME) // Spelling Game
            {
                // Game start screens stack on the current one without animation, except the
                // settings-games screen below, which replaces it.
                Navigator.startWithoutAnimation(activity, new Intent(activity, SpellingGameStartActivity.class));
            }
            else if (type == AnalyticsEvent.PONS_GAMES) // PONS Games
            {
                Navigator.startFromDrawer(activity, new Intent(activity, SettingsGamesActivity.class));
            }
            else if (type == AnalyticsEvent.HANGMAN) // Hangman
            {
                Navigator.startWithoutAnimation(activity, new Intent(activity, HangmanStartActivity.class));
            }
            else if (type == AnalyticsEvent.FLASHCARD) // Flashcard
            {
                // The child-check launch lets BrandConfig's navigation mode for this type decide
                // between stacking and replacing.
                Navigator.startWithChildCheck(activity, new Intent(activity, FCMainActivity.class), type);
            }
            else if (type == AnalyticsEvent.WISSENSWERTES) // WISSENSWERTES
            {
                EngineController engine = ((LaunchApplication) activity.getApplication()).getEngineController(activity);
                // With exactly one cached block that is not a category, a word item built from
                // that block's dictionary is shown directly as a translation; otherwise the list
                // screen opens with the activity's app mode under "w".
                if (BrandConfig.getInstance().getCachedBlocks(engine).size() == 1
                        && !((ProductEntry) BrandConfig.getInstance().getCachedBlocks(engine).get(0)).isCategory)
                {
                        Bundle translationBundle = new Bundle();
                        Bundle itemBundle = new Bundle();
                        Dictionary dictionary = engine.getDictionary(
                                ((ProductEntry) BrandConfig.getInstance().getCachedBlocks(engine).get(0)).listNumber);
                        WordItem tempWordItem = dictionary.selectWordIndex(-1).buildItemWithOptions(null, 0, false, false);

                            tempWordItem.setNotFromDictionary();

                        // The flags bundle turns off actions, swiping and running heads and sets
                        // the item's word as the title; it travels under "flags" together with a
                        // copy of the item.
                        itemBundle.putBoolean("flag_no_actions", true);
                        itemBundle.putString("flag_title", tempWordItem.getWord());
                        itemBundle.putBoolean("flag_no_swipe_no_running_heads", true);
                        translationBundle.putBundle("flags", itemBundle);
                        AppUtils.startTranslation(activity, AppUtils.createItemBundleWithExtras(tempWordItem.copy(), translationBundle));
                }
                else
                {
                    activity.startActivity(new Intent(activity, WissenwertesActivity.class).
                            putExtra("w", ((ActionBarActivity) activity).getAppMode()));
                }
            }
            else if (type == AnalyticsEvent.GAMES_WORD_OF_THE_DAY) // Word of the Day
            {
                // On 5 March "dd.MM" yields "05.03"; both parts lose a leading zero, giving "5.3",
                // which is looked up as text in list 2, while "10.12" stays as it is.
                String today = DateFormat.format("dd.MM", new Date()).toString();
                Dictionary dictionary = LaunchApplication.getInstance().getEngineController().getCurrentDictionary();
                dictionary.selectList(2);

                String[] mas = today.split("\\.");
                if (mas[0].startsWith("0")) mas[0] = "" + mas[0].charAt(1);
                if (mas[1].startsWith("0")) mas[1] = "" + mas[1].charAt(1);
                today = mas[0] + "." + mas[1];
                // The match in list 2 becomes a global index before the switch back to list 0, and
                // the word item is built from list 0 at that index.
                int word_today = dictionary.getRealGlobalIndex(dictionary.findWordIndexForText(today));
                dictionary.selectList(0);
                WordItem word_item_selected = dictionary.buildItemWithOptions(null, word_today, false, false);
                AppUtils.startTranslationItem(activity, word_item_selected);
            }
            else if (type == AnalyticsEvent.GAMES_WORDQUIZ) // Word Quiz
            {
                // Both quiz games share one preview screen, and the "gamename" extra picks the
                // game.
                Navigator.startWithoutAnimation(activity, new Intent(activity, PreviewActivity.class).putExtra("gamename", "WORDQUIZ"));
            }
            else if (type == AnalyticsEvent.IRREGULAR_VERBS) // Irregular Verbs
            {
                Navigator.startWithChildCheck(activity, new Intent(activity, IrregularVerbsActivity.class), type);
            }
            else if (type == AnalyticsEvent.GAMES_PICTUREQUIZ) // Picture Quiz
            {
                Navigator.startWithoutAnimation(activity, new Intent(activity, PreviewActivity.class).putExtra("gamename", "PICTUREQUIZ"));
            }
            else if (type == AnalyticsEvent.FAVORITES) // Favorites
            {
                // While favourites are still loading, the import dialog is shown and
                // FavoritesAction opens the screen when the dialog calls onOpen; otherwise the
                // screen opens at once.
                if (BrandConfig.getInstance().isFavouritesLoading())
                {
                    final ImportFavouritesDialog dialog = new ImportFavouritesDialog(activity, new FavoritesAction(activity, type));
                    dialog.show();
                }
                else Navigator.startWithChildCheck(activity, new Intent(activity, FavoritesActivity.class), type);
            }
            else if (type == AnalyticsEvent.HISTORY) // History
            {
                Navigator.startWithChildCheck(activity, new Intent(activity, HistoryActivity.class), type);
            }
            else if (type == AnalyticsEvent.INFO_SOFTWARE) // Software
            {
                // A null object passes 0; any other object must be an Integer.
                Navigator.startWithChildCheck(activity,
                                    BrandConfig.getInstance().createSoftwareIntent(activity, object == null ? 0 : (Integer)object),
                                    type);
            }
            else if (type == AnalyticsEvent.INFO_ACKNOWLEDGEMENTS) // Acknowledgements
            {
                Navigator.startWithChildCheck(activity, new Intent(activity, AboutActivity.class), type);
            }
            else if (type == AnalyticsEvent.INFO_EULA) // EULA
            {
                // With no extra entries nothing happens, with exactly one it is opened as a URL,
                // and with two or more the terms screen opens.
                switch (BrandConfig.getInstance().extraLanguages().length)
                {
                    case 0: // do nothing
                        break;
                    case 1:
                        AppUtils.openUrl(activity, BrandConfig.getInstance().extraLanguages()[0]);
                        break;
                    default:
                        Navigator.startWithChildCheck(activity, new Intent(activity, TermsOfUseActivity.class), type);
                }
            }
            else if (type == AnalyticsEvent.INFO_OALD8_UPGRADE) // Upgrade from OALD8
            {
                Oald9Branding.showUpgradeSteps(activity);
            }
            else if (type == AnalyticsEvent.INFO_NEWS) // News
            {
                Intent intent = new Intent(activity, NewsActivity.class);
                // Only a String object is used, as the name of a boolean extra set to true, such
                // as "ads_from_notification" from the launch handler.
                if (object != null && object instanceof String) intent.putExtra((String)object, true);
                Navigator.startWithChildCheck(activity, intent, type);
            }

            else if (type == AnalyticsEvent.SETTINGS) // Settings
            {
                Navigator.startWithChildCheck(activity, new Intent(activity, SettingsActivity.class), type);
            }
            else if (type == AnalyticsEvent.INFO_REPORT_PROBLEM) // Report a Problem
            {
                try
                {
                    // The version string includes the default product only when the report starts
                    // from a words or about screen; an ActivityNotFoundException from sending is
                    // caught and ignored.
                    boolean eReader = activity instanceof WordsActivity ||
                            activity instanceof com.torvibex.dictionary.AboutActivity;
                    String message = AppUtils.buildVersionString(activity, eReader ? LaunchApplication.getDefaultProduct() : null);
                    AppUtils.sendEmail(activity,
                                       DictionaryCatalog.getInstance().getSupportUrl(),
                                       message,
                                       AppUtils.buildSupportEmailBody(activity));
                }
                catch (ActivityNotFoundException ignored)
                {
                }
            }
            else if (type == AnalyticsEvent.INFO_RATE_APP) // Rate this App
            {
                AppUtils.openMarketPage(activity, activity.getPackageName());
            }
            else if (type == AnalyticsEvent.INFO_ADDITIONAL_BRAND_WEB) // Additional Brand Web
            {
                IntentHelper.openUrl(activity, DictionaryCatalog.getInstance().getInfoUrl());
            }
            else if (type == AnalyticsEvent.INFO_HELP) // External Help
            {
                Navigator.startWithChildCheck(activity, new Intent(activity, HelpActivity.class), type);
            }
            else if (type == AnalyticsEvent.FIND_DICTIONARY_SERIAL) // Enter Serial
            {
                // This branch and the two after it cast the activity to ActionBarActivity, so they
                // need one.
                new tr.com.velriza.dictionaries.registration.EnterSerialDialog((ActionBarActivity) activity).show();
            }
            else if (type == AnalyticsEvent.MY_DICTIONARIES_RESTORE) // My Dictionaries: Restore Purchases
            {
                DictionaryUtils.restorePurchases((ActionBarActivity) activity, false, null);
            }
            else if (type == AnalyticsEvent.IVS_LOGIN) // IVS Login
            {
                new tr.com.velriza.dictionaries.iap.LoginDialog((ActionBarActivity) activity).show();
            }
            else
            {
                // show Catalog filtered by ALL option
                CatalogFilter.getInstance().setFilter(FilterType.ALL);
                // Also records FIND_DICTIONARY_STATE with ALL, so an unhandled type is later
                // restored as the full catalog.
                Navigator.startFromDrawer(activity, new Intent(activity, CatalogoActivity.class));
                Navigator.savePosition(AnalyticsEvent.FIND_DICTIONARY_STATE, FilterType.ALL.label);
            }

            // Every branch that does not continue ends here. An unopened product leads to manage
            // or the catalog, manage without downloads leads to the catalog, and the catalog
            // branch never continues, so the loop ends.
            return;
        }
    }
}
