/*
 * Shows one dictionary article in a web view and keeps its controls in step with the shown word: a
 * handheld action bar with a bottom bar or a tablet bar, result tabs, a popup web view, and trial
 * and demo banners. onAttach picks the layout and the engine controller. The first onResume runs
 * initContent, which builds the toolbars and the TranslationView, registers observers and replays
 * any Bundle that showFromArguments stored too early. showFromArguments hands each request to the
 * engine controller, and every menu invalidation lets onPrepareOptionsMenu recompute which word
 * actions are offered. actionMode blocks input and freezes the menu while busy, and onDestroy
 * undoes the registrations.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.http_downloader.DownloadTask;
import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.evrivo.analytics.AppIndexClient;
import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.SwitchBlockInfo;
import com.evrivo.branding.crossref.CrossRefDialog;
import com.evrivo.branding.favorites.ImportFavouritesDialog;
import com.evrivo.core.AppUtils;
import com.evrivo.core.MetadataImageSource;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.FlashcardsState;
import com.evrivo.core.Language;
import com.evrivo.core.PronunciationLink;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.TranslateArgs;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListener;
import com.evrivo.core.folders.FavoritesTable;
import com.evrivo.core.folders.FolderDialogs;
import com.evrivo.core.folders.SpellStatisticsStore;
import com.evrivo.translation.ArticleTranslations;
import com.evrivo.translation.ListLinkState;
import com.evrivo.translation.LinkType;
import com.evrivo.translation.TranslationView;
import com.evrivo.translation.block.TranslationCloseAction;
import com.evrivo.translation.block.TranslationHeader;
import com.evrivo.widget.WebView;
import com.evrivo.wrappers.engine.Alphabet;
import com.evrivo.wrappers.engine.JNIEngine.eWordListType;

import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.AccountSignInManager;
import tr.com.velriza.dictionaries.CatalogActivity;
import tr.com.velriza.dictionaries.DeviceHelper;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.DownloadCallbacks;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.HiddenBlocks;
import tr.com.velriza.dictionaries.PendingAction;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.Price;
import tr.com.velriza.dictionaries.PriceComparison;
import tr.com.velriza.dictionaries.ProductProperty;
import tr.com.velriza.dictionaries.PurchaseManager;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.SettingsActivity;
import tr.com.velriza.dictionaries.SettingsFontActivity;
import tr.com.velriza.dictionaries.SettingsMyViewActivity;
import tr.com.velriza.dictionaries.SettingsMyViewFragment;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.TypefaceUtils;
import tr.com.velriza.dictionaries.download.DownloadListener;
import tr.com.velriza.dictionaries.download.DownloadState;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;
import tr.com.velriza.dictionaries.flashcard.ui.FCAddingCardsActivity;
import tr.com.velriza.dictionaries.flashcard.ui.FlashcardPopup;
import tr.com.velriza.dictionaries.evrivo_games.GameUtils;
import tr.com.velriza.dictionaries.engine.RandomWordPicker;

/**
 * Shows an article together with its toolbars (action bar, bottom bar or tablet bar), tabs and popup.
 */
public class TranslationFragment extends Fragment implements WordListener, DownloadListener, DownloadCallbacks {
    /**
     * Created in initContent by createTranslation and null until then. This is why
     * showFromArguments only stores its Bundle early on, and why onPrepareOptionsMenu returns at
     * once while it is missing.
     */
    public TranslationView translationController;
    /**
     * Set in onAttach by casting the host, so the host activity must be an ActionBarActivity.
     */
    protected ActionBarActivity activity;
    View rootView;
    /**
     * initContent creates either tabletToolbar or handheldToolbar, chosen by handheldLayout, never
     * both. bottomToolbar exists only alongside handheldToolbar, which is why each use checks for
     * null.
     */
    TabletButtonBar tabletToolbar;
    BottomButtonBar bottomToolbar;
    SearchActionBar handheldToolbar;
    protected WebView webView;
    /**
     * Shown in place of the web view by setNoMatchState, so that exactly one of the two is
     * visible.
     */
    private TextView noMatchView;
    /**
     * promoView carries the trial message and buy button from showTrialPromo. demoView carries the
     * locked-entry banner from showDemoBanner, and its visibility goes through setDemoVisibility.
     */
    protected View promoView, demoView;
    protected View popupView;
    /**
     * idle stays true until showFromArguments runs and becomes true again in reset. While idle,
     * updateToolbar hides the action icons and refreshWordState does nothing. menuBlocked is set
     * only by lockMenu, after which onPrepareOptionsMenu returns without touching the menu.
     */
    boolean idle = true, menuBlocked;
    /**
     * One hint provider is shared by the handheld search bar and the tablet toolbar.
     */
    private final HintProvider toolbarListener = new WordTitleProvider(this);
    /**
     * Decided once in onAttach. It selects which toolbars initContent builds, whether a menu is
     * inflated, and which branch onPrepareOptionsMenu takes.
     */
    protected boolean handheldLayout;
    /**
     * The last Bundle given to showFromArguments, kept even when that call came too early, so
     * initContent, or onResume with needsRestore, can replay it. The keys read here are "type",
     * "item", "items" and a nested "flags" Bundle.
     */
    public Bundle pendingArgs;
    TranslationTabs tabBar;
    /**
     * Taken from the activity in initContent when it has a loading view. applyFocusMode and
     * registerListeners use it.
     */
    protected View loadingView;
    /**
     * Host hooks set through setCallbacks. Every use checks for null, falling back to tablet mode
     * in updateToolbar, to default activity classes, and to no extra permission checks.
     */
    TranslationHost callbacks;
    /**
     * Three states: null when the current word has no hideable blocks, true when they are hidden
     * so the expand action is offered, and false when they are shown so collapse is offered.
     * initHideBlockState and setHideBlock write it.
     */
    Boolean hideBlockExpanded;
    /**
     * When set, first and second are Integer list and entry ids. The voice action loads that entry
     * instead of the current word, and the pair alone is enough to make voice count as available.
     */
    Pair pronunciationPair;
    /**
     * Integer list and entry ids, as with pronunciationPair. The morphology action then opens that
     * entry as an article, and the pair alone satisfies the morphology-data check.
     */
    Pair morphoPair;
    /**
     * Kept after acceptWord shows it, so onConfigurationChanged can reapply its touch padding.
     */
    private CrossRefDialog chooserDialog;
    /**
     * Opened anew in every onResume and closed in onPause. It answers whether a word is stored and
     * selected for spelling practice.
     */
    private SpellStatisticsStore spellingHelper;
    /**
     * One observer is shared by font, hidden-block, my-view and both settings-screen registrations
     * made in initContent.
     */
    private ContentObserver settingsObserver;
    private TranslationRefreshListener eventsListener;
    /**
     * When true, onPrepareOptionsMenu recomputes the items even in action mode. It is cleared at
     * the start of every full recompute and by reset.
     */
    boolean menuDirty;
    /**
     * Ids of the menu items that were visible after the last full recompute. In action mode only
     * these stay visible, all disabled.
     */
    private LinkedList menuVisibleIds;
    /**
     * Registered on the favourites content uri only when no favourites import is running at
     * initContent time; otherwise eventsListener is used. onDestroy unregisters whichever one was
     * set.
     */
    ContentObserver dataObserver;
    /**
     * Obtained from the application in onAttach, and shared with the controller, which registers
     * and clears translation views and listeners on it.
     */
    protected EngineController dictionaryManager;
    /**
     * The menu last seen by onCreateOptionsMenu or onPrepareOptionsMenu; updateSwitchMenu writes
     * its switch items into it.
     */
    private Menu optionsMenu;
    /**
     * Cached by updateSwitchMenu, so that the null-argument call made on each menu recompute can
     * reapply the last state the article reported.
     */
    private boolean showExpandItem = false;
    private boolean showCollapseItem = false;
    /**
     * When set, onResume clears it and replays pendingArgs through showFromArguments.
     */
    boolean needsRestore;
    /**
     * Created in onAttach; initContent builds its own handlers for the observers.
     */
    Handler handler;
    /**
     * The TranslationView bound to the popup's web view when the brand supports inline
     * translation. stopAudio cancels recording on it in preference to the main controller.
     */
    TranslationView embeddedTranslation;
    /**
     * True while the fragment is busy. applyFocusMode then blocks touches and shows the loading
     * overlay, and onPrepareOptionsMenu freezes the menu. Change it through setActionMode so those
     * effects run.
     */
    boolean actionMode;
    /**
     * Opened in initContent and closed in onDestroy. Favourite buttons and menu items are hidden
     * while it is null.
     */
    protected FavoritesTable favoritesDb;
    /**
     * Makes onResume call initContent only on the first resume.
     */
    private boolean initialized;

    /**
     * Builds the request string for TranslationView.switchStateInfo, using the same keys
     * handleAction later reads from its "context" object. For example, ("icon_tablet", false,
     * "bottom") gives an object with action "icon_tablet", no_actions false and toolbar "bottom".
     * A null noActions or toolbar leaves that key out, and a JSONException yields null.
     */
    private static String buildActionJson(String action, Boolean noActions, String toolbar) {
        String data = null;
        try {
            JSONObject result = new JSONObject();
            result.put("action", action);
            if (noActions != null) {
                result.put("no_actions", noActions);
            }
            if (toolbar != null) {
                result.put("toolbar", toolbar);
            }
            data = result.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Opens the popup when text is non-null and closes it when text is null. A close request while
     * the popup is already gone does nothing. Both paths first empty and rescale the popup web
     * view, so the previous content is gone before anything new is loaded.
     */
    void showPopup(WordItem item, String title, String text) {
        if (text != null || popupView.getVisibility() != View.GONE) {
            android.webkit.WebView wv = (android.webkit.WebView) popupView.findViewById(R.id.web);
            TextView t = (TextView) popupView.findViewById(R.id.title);

            TranslationView.clearView(wv);
            TranslationView.applyFontScale(wv.getContext(), wv);
            wv.loadDataWithBaseURL("shdd:/clear", "", "text/html", null, null);

            // prepare content
            if (text != null) {
                // stopAudio runs before embeddedTranslation is replaced, because it cancels
                // recording on the current embeddedTranslation. The new view is then bound to the
                // popup web view for the given item.
                if (BrandConfig.getInstance().supportsInlineTranslation()) {
                    stopAudio();

                    embeddedTranslation = new TranslationFragmentView(this, activity, dictionaryManager, wv);
                    embeddedTranslation.setUpWebView();
                    embeddedTranslation.setCurrentWord(item);
                }

                // The view that had focus is parked in the popup's tag and gets focus back when
                // the popup closes.
                popupView.setTag(activity.getCurrentFocus());
                if (BrandConfig.getInstance().showsTitle()) {
                    t.setVisibility(View.VISIBLE);
                    t.setText(title);
                } else {
                    t.setVisibility(View.GONE);
                }
                // After the article HTML is loaded, both search bars are collapsed.
                wv.loadDataWithBaseURL("shdd:/translation", text, "text/html", null, null);

                if (handheldToolbar != null) {
                    handheldToolbar.searchBar.setBarVisible(false);
                }
                if (tabletToolbar != null) {
                    tabletToolbar.searchPanel.setBarVisible(false);
                }
            } else if (popupView.getTag() instanceof View) {
                ((View)popupView.getTag()).requestFocus();
                popupView.setTag(null);
            }

            popupView.setVisibility(text != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both managers always see the result, because the non-short-circuit | evaluates the second
     * call even when the first returns true. The method returns true when either of them handled
     * it.
     */
    static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return AccountSignInManager.getInstance().onActivityResult(requestCode, resultCode, data)
                | PurchaseManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter shadows the field of the same name, so every reference below goes to whichever
     * bar the caller passed, tabletToolbar or bottomToolbar. The result is true only when the
     * fragment is not idle and a current word with an article listener is shown.
     */
    private boolean updateToolbar(ButtonBar bottomToolbar, boolean noActions) {
        // updates the toolbar icons; returns true when the options menu needs updating

        boolean invalidate = false, inTabletMode = true;

        // Without callbacks the layout counts as tablet, so an idle fragment hides the whole bar.
        if (callbacks != null) {
            inTabletMode = callbacks.isTablet();
        }

        // hide all icons while idle
        if (idle) {
            promoView.setVisibility(View.GONE);
            setDemoVisibility(View.GONE);

            // On a tablet an idle bar is hidden entirely and false is returned. On a handheld the
            // bar stays visible with every action button gone.
            if (inTabletMode) {
                bottomToolbar.hide();
                return invalidate;
            }

            bottomToolbar.hideButton.setVisibility(View.GONE);
            bottomToolbar.switchButton.setVisibility(View.GONE);
            bottomToolbar.morphoButton.setVisibility(View.GONE);
            bottomToolbar.flashcardButton.setVisibility(View.GONE);
            if (bottomToolbar.pronunciationButton != null) {
                bottomToolbar.pronunciationButton.setVisibility(View.GONE);
            }
            bottomToolbar.voiceButton.setVisibility(View.GONE);
            bottomToolbar.favoritesButton.setVisibility(View.GONE);
            bottomToolbar.spellingButton.setVisibility(View.GONE);
            bottomToolbar.view.setVisibility(View.VISIBLE);
        }

        WordItem word = translationController.getCurrentWord();

        // On a tablet with no current word, the buttons keep whatever state they had.
        if (!inTabletMode || word != null) {

            if (word != null && translationController.getArticleListener() != null) {
                invalidate = !idle;

                // The hide button needs actions allowed, hideable blocks (hideBlockExpanded
                // non-null), an unlocked word and brand block settings. Its id then switches
                // between the expand and collapse ids that onOptionsItemSelected handles.
                boolean hideIconVisible = (!noActions && hideBlockExpanded != null && !word.isLocked()) & BrandConfig.getInstance().showsBlockSettings();
                bottomToolbar.hideButton.setVisibility(hideIconVisible ? View.VISIBLE : View.GONE);

                if (bottomToolbar.hideButton.getVisibility() == View.VISIBLE) {
                    bottomToolbar.setHideIcon(hideBlockExpanded);
                    bottomToolbar.hideButton.setId(hideBlockExpanded ? R.id.hideblock_expand : R.id.hideblock_collapse);
                    bottomToolbar.hideButton.setClickable(true);
                }

                // Asks the article for its switch-block state. handleAction's "icon_tablet"
                // branch, matching the toolbar name sent here, later sets the switch button. A
                // locked word, or one without switch blocks, loses the button immediately below.
                translationController.switchStateInfo(buildActionJson("icon_tablet", noActions, bottomToolbar.getPosition()));

                if (word.isLocked() || !word.hasSwitchBlocks()) {
                    bottomToolbar.switchButton.setVisibility(View.GONE);
                }

                bottomToolbar.morphoButton.setClickable(true);
                // Morphology needs every condition: actions allowed, morphology available on the
                // word, morphology features in the product, brand permission, a resolved entry
                // outside the special lists, an unlocked word, and either morphoPair or brand
                // morphology data. onPrepareOptionsMenu repeats the same test for the handheld
                // menu item.
                bottomToolbar.morphoButton.setVisibility(!noActions && word.isMorphoAvailable() && ProductProperty.showMorphologyFeatures(LaunchApplication.getCurrentProduct()) && BrandConfig.getInstance().isActionsAllowed(word)
                        && !this.dictionaryManager.isInSpecialList(BrandConfig.getInstance().resolveEntry(word).getRealListId()) && !word.isLocked() && (morphoPair != null || BrandConfig.getInstance().hasMorphology(word, this.dictionaryManager)) ? View.VISIBLE : View.GONE);

                if (bottomToolbar.pronunciationButton != null) {
                    bottomToolbar.pronunciationButton.setClickable(true);
                    bottomToolbar.pronunciationButton.setVisibility(!noActions && BrandConfig.getInstance().hasPracticalPronunciation(word) && BrandConfig.getInstance().isActionsAllowed(word) ? View.VISIBLE : View.GONE);
                }

                bottomToolbar.voiceButton.setClickable(true);
                // && binds tighter than ||. Sound therefore counts as present through
                // pronunciationPair alone, or through a word whose position is not -1 and which
                // has sound. The remaining checks then apply in both cases.
                final boolean voiceVisible = !noActions && (pronunciationPair != null || word.getPosition() != -1 && word.hasSound())
                        && BrandConfig.getInstance().isActionsAllowed(word)  && !this.dictionaryManager.isInSpecialList(BrandConfig.getInstance().resolveEntry(word).getRealListId()) && (!BrandConfig.getInstance().isSoundDisabled() && !word.isLocked());
                bottomToolbar.voiceButton.setVisibility(voiceVisible ? View.VISIBLE : View.GONE);


                // With noActions the normalized word is null, which hides the favourites button.
                // Flashcards are already excluded by canShowActions in that case.
                final WordItem normalizedWord = !noActions ? this.dictionaryManager.normalizeWordItem(BrandConfig.getInstance().resolveEntry(word)) : null;


                bottomToolbar.favoritesButton.setVisibility(!noActions && this.favoritesDb != null && !word.isLocked() && BrandConfig.getInstance().isActionsAllowed(word) && normalizedWord != null ? View.VISIBLE : View.GONE);

                if (bottomToolbar.favoritesButton.getVisibility() == View.VISIBLE) {
                    // With spacing 0 the button toggles: add when the word is not in the root
                    // folder, delete when it is. With any other spacing it always offers add; for
                    // example, spacing 1 shows add even for a saved word.
                    boolean forAdd = (BrandConfig.getInstance().spacing() == 0) ? !this.favoritesDb.isItemInRoot(normalizedWord) : true;
                    bottomToolbar.setFavoriteIcon(forAdd);
                    bottomToolbar.favoritesButton.setId(forAdd ? R.id.favorites_add : R.id.favorites_del);
                    bottomToolbar.favoritesButton.setClickable(true);
                }

                // canShowActions gates on noActions, the global flashcard switch and the lock. The
                // card kind, brand switches and host permission then narrow the result further.
                boolean showFlashCards = canShowActions(noActions, word);

                BrandConfig.getInstance();
                CardKind cardKind = BrandConfig.getCardKind(this.translationController.getArticleListener().getArticleData());
                showFlashCards &= (cardKind == CardKind.MANY_CARDS_FOR_ARTICLE || BrandConfig.getInstance().isActionsAllowed(word)) & BrandConfig.getInstance().isFlashcardsEnabled();
                if (showFlashCards && callbacks != null) {
                    showFlashCards &= callbacks.isFlashcardsAllowed();
                }

                bottomToolbar.flashcardButton.setVisibility(showFlashCards ? View.VISIBLE : View.GONE);
                if (showFlashCards) {
                    // True selects the add icon and the flashcards_add id. That happens always for
                    // MANY_CARDS_FOR_ARTICLE, and otherwise when no card exists for the normalized
                    // word or its card is inactive.
                    boolean hasCard = cardKind == CardKind.MANY_CARDS_FOR_ARTICLE || !this.dictionaryManager.getCurrentFlashcard().hasCardFor(normalizedWord, cardKind) || !this.dictionaryManager.getCurrentFlashcard().getCardFor(normalizedWord, cardKind).isActive();

                    bottomToolbar.setFlashcardIcon(hasCard);
                    bottomToolbar.flashcardButton.setId(hasCard ? R.id.flashcards_add : R.id.flashcards_del);
                    bottomToolbar.flashcardButton.setClickable(true);
                }

                if (BrandConfig.getInstance().isSpellingGameEnabled()) {
                    // Spelling works on getSpellingWord's copy of the word. Its language is the
                    // source language of that copy's real list.
                    final WordItem spellingWord = getSpellingWord();

                    Language ll = Language.fromId(AppUtils.reverseBytes(this.dictionaryManager.getCurrentDictionary().getWordList(spellingWord.getRealListId()).getSourceLanguage()));
                    // For Chinese, spelling also needs the voice button visible. isSpellingEnabled
                    // already returns false outside Dictionary2.commonLanguages, so the icon and
                    // id set below cover every case that can be shown.
                    boolean showSpelling = !(ll.code.equals(Language.Chinese.code) && !voiceVisible) && isSpellingEnabled(spellingWord);

                    if (Dictionary2.commonLanguages.contains(ll.code) && showSpelling) {
                        // A word counts as known only when it is both stored and selected in the
                        // spelling statistics; known words get the delete id.
                        boolean spellingKnown = spellingHelper.containsWord(spellingWord) && spellingHelper.isSelected(spellingWord);
                        bottomToolbar.setSpellingIcon(!spellingKnown);
                        bottomToolbar.spellingButton.setId(spellingKnown ? R.id.spelling_del : R.id.spelling_add);
                        bottomToolbar.spellingButton.setClickable(true);
                    }
                    bottomToolbar.spellingButton.setVisibility(showSpelling && !spellingWord.isLocked() ? View.VISIBLE : View.GONE);

                } else {
                    bottomToolbar.spellingButton.setVisibility(View.GONE);
                }

                bottomToolbar.updateVisibility();
            }
        }

        return invalidate;
    }

    /**
     * True only when pendingArgs holds a "flags" Bundle containing flagName; the flag's value is
     * not read.
     */
    private boolean hasFlag(String flagName) {
        return pendingArgs != null && pendingArgs.containsKey("flags") && pendingArgs.getBundle("flags").containsKey(flagName);
    }

    /**
     * True only when noActions is false, flashcards are enabled in FlashcardsState and the word is
     * unlocked.
     */
    private static boolean canShowActions(boolean noActions, WordItem word) {
        BrandConfig.getInstance();
        BrandConfig.prepareDefaults();
        return !noActions && FlashcardsState.getInstance().isEnabled() && !word.isLocked();
    }

    /**
     * Throws UnsupportedOperationException for zero blocks as well as for two or more, so each
     * caller needs JSON describing exactly one switch.
     */
    private static SwitchBlockInfo parseSwitch(JSONObject jsonObject) {
        List<SwitchBlockInfo> blocks = BrandConfig.getInstance().parseSwitchBlocks(jsonObject);
        if (blocks.size() != 1) { // WARNING: only one switch is supported
            throw new UnsupportedOperationException("Only one switch supported.");
        }
        return blocks.get(0);
    }

    /**
     * Given JSON, it recomputes the cached expand and collapse flags; given null, it just
     * reapplies the cached ones. optionsMenu must already contain both switch items, which the
     * handheld translation menu provides.
     */
    private void updateSwitchMenu(JSONObject jsonObject) {
        if (jsonObject != null) {
            Boolean expand = null;

            final boolean hasSwitch = translationController.getCurrentWord().hasSwitchBlocks() & BrandConfig.getInstance().isSwitchBlocksEnabled();
            final SwitchBlockInfo switchBlockInfo = parseSwitch(jsonObject);
            if (hasSwitch && switchBlockInfo.available) {
                // expand is true when the switch's state id is switchblock_expand and false
                // otherwise. It stays null when the word has no enabled, available switch, which
                // hides both items.
                expand = switchBlockInfo.stateId == R.id.switchblock_expand;
            }

            final boolean hideOptions = jsonObject.optJSONObject("context").optBoolean("no_actions");

            showExpandItem = !hideOptions && (expand != null && expand);
            showCollapseItem = !hideOptions && (expand != null && !expand);
        }

        optionsMenu.findItem(R.id.switchblock_expand).setEnabled(true).setVisible(showExpandItem);
        optionsMenu.findItem(R.id.switchblock_collapse).setEnabled(true).setVisible(showCollapseItem);
    }

    /**
     * The state is recorded before the view hides or shows the blocks. hidden true puts the
     * toolbar and menu into their expand state.
     */
    private void setHideBlock(boolean hidden) {
        hideBlockExpanded = hidden;
        if (hidden) {
            this.translationController.hideBlocks();
        } else {
            this.translationController.showBlocks();
        }
    }


    /**
     * True only for a language in Dictionary2.commonLanguages whose spelling game is installed.
     * Chinese then always qualifies; other languages need some random-word picker that has an
     * engine and accepts the word.
     */
    private boolean isSpellingEnabled(WordItem w) {
        Language ll = Language.fromId(AppUtils.reverseBytes(dictionaryManager.getCurrentDictionary().getWordList(w.getRealListId()).getSourceLanguage()));

        if (Dictionary2.commonLanguages.contains(ll.code)) {

            DictionaryType spellDt = DictionaryType.findGame(LaunchApplication.getCurrentProduct(), ll.code);
            // When no game dictionary type exists for the language, installation is checked by
            // language code; otherwise it is checked for that type.
            if (spellDt == null && GameUtils.isGameInstalled(LaunchApplication.getCurrentProduct(), ll.code) || spellDt != null && GameUtils.isGameInstalled(LaunchApplication.getCurrentProduct(), spellDt)) {

                if (ll.code.equals(Language.Chinese.code)) {
                    return true;
                }

                for (Object entry : dictionaryManager.getEngine().getPickers()) {
                    RandomWordPicker picker = (RandomWordPicker) entry;
                    if ((picker.getEngine() != null) && picker.accepts(w)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Acts only in the handheld layout. It selects the item's list in the default dictionary and
     * passes the result to updateTitle.
     */
    void refreshTitle(WordItem item) {
        if (handheldLayout) {
            updateTitle(activity, dictionaryManager.getDefaultDictionary().selectList(dictionaryManager.getListIdFor(item)));
        }
    }

    /**
     * Hide blocks start hidden only when the word does not ask to show all hidden content and the
     * stored blocks setting is Close. A word without hide blocks gets null.
     */
    void initHideBlockState() {
        if (!translationController.getCurrentWord().hasHideBlocks()) {
            hideBlockExpanded = null;
        } else {
            hideBlockExpanded = !translationController.getCurrentWord().showAllHidden
                    && SettingsStore.getBlocksState() == TranslationCloseAction.Close;
        }
    }

    /**
     * Runs only for trial builds. Inside the trial period, and outside ShareActivity, it fills and
     * shows the promo; otherwise the promo is hidden.
     */
    private void showTrialPromo() {
        if (LaunchApplication.isTrial()) {
            Dictionary2 product = LaunchApplication.getCurrentProduct();
            if (Dictionary2.getCatalog().isInPeriod() && !(getActivity() instanceof ShareActivity)) {
                TextView message = (TextView) promoView.findViewById(R.id.message);
                // More than 7 days left shows the brand's free-until text for the period end. For
                // example, 3 days left formats free_days_left with 3.
                message.setText(Dictionary2.getCatalog().getDaysRemaining() > 7
                        ? BrandConfig.getInstance().getFreeUntilSpecial(getResources(), Dictionary2.getCatalog().getPeriodEnd())
                        : getString(R.string.free_days_left, Integer.valueOf(Dictionary2.getCatalog().getDaysRemaining())));
                TypefaceUtils.setTypeface(message, AppUtils.getDefaultTypeface(activity));
                PriceComparison price = DictionaryManager.getPrice(product);
                // A parent product may adjust the price. A regular price that is the Price.ZERO
                // instance shows the generic in_app_buy label instead of an amount.
                if (product.hasParent()) {
                    price = product.getParent().adjustPrice(price);
                }
                ((Button) promoView.findViewById(R.id.buy))
                        .setText(price.regular == Price.ZERO ? getString(R.string.in_app_buy) : price.regular.display);
                promoView.findViewById(R.id.buy).setOnClickListener(new OpenStoreClickListener(this));
                promoView.setVisibility(View.VISIBLE);
                // The demo banner's buy button gets the same price and another store listener
                // here, but this method leaves the banner's visibility unchanged.
                Button button = (Button) demoView.findViewById(R.id.buy);
                button.setText(BrandConfig.getInstance().formatPrice(getActivity(), price));
                button.setOnClickListener(new OpenStoreAltClickListener(this));
            } else {
                promoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Demo builds show the banner only for a locked current word and hide it for an unlocked one.
     * The icon and name views may be missing from a layout, hence the null checks.
     */
    private void showDemoBanner() {
        if (LaunchApplication.isDemo()) {
            Dictionary2 product = LaunchApplication.getCurrentProduct();
            if (!translationController.getCurrentWord().isLocked()) {
                setDemoVisibility(View.GONE);
            } else {
                ImageView icon = (ImageView) demoView.findViewById(R.id.icon);
                if (icon != null) {
                    icon.setImageResource(product.resolveIconId(getResources(), activity.getPackageName()));
                    if (BrandConfig.getInstance().isDemoIconClickable()) {
                        icon.setOnClickListener(new ProductOpenClickListener(this, product));
                    }
                }
                TextView name = (TextView) demoView.findViewById(R.id.name);
                if (name != null) {
                    name.setText(Html.fromHtml(product.getNamesJoined("<br/>")));
                }
                Typeface typeface = AppUtils.getDefaultTypeface(activity);
                TextView message = (TextView) demoView.findViewById(R.id.message);
                TypefaceUtils.setTypeface(message, typeface);
                // the second message view exists only in some layouts
                int identifier = getResources().getIdentifier("message2", "id", activity.getPackageName());
                TextView message2 = null;
                // getIdentifier returns 0 when the layout resources have no such id, which selects
                // the single-message text.
                if (identifier != 0) {
                    message2 = (TextView) demoView.findViewById(identifier);
                }
                if (message2 == null) {
                    message.setText(BrandConfig.getInstance().getDemoMessage(getActivity()));
                } else {
                    message.setText(getString(R.string.demo_entry_buy_info_part1, getString(R.string.in_app_buy)));
                    message2.setText(getString(R.string.demo_entry_buy_info_part2));
                    TypefaceUtils.setTypeface(message2, typeface);
                }
                BrandConfig.getInstance().styleFooter(demoView);
                // The displayed price is the parent-adjusted one when the product has a parent.
                PriceComparison price = DictionaryManager.getPrice(product);
                PriceComparison shownPrice = product.hasParent() ? product.getParent().adjustPrice(price) : price;
                Button button = (Button) demoView.findViewById(R.id.buy);
                button.setText(BrandConfig.getInstance().formatPrice(getActivity(), shownPrice));
                button.setOnClickListener(new ItemClickListener(this, product));
                ((Button) demoView.findViewById(R.id.restore)).setOnClickListener(new ShowDialogClickListener(this));
                setDemoVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up today's entry in list 2 under a "day.month" key without leading zeros; for example,
     * parts "07" and "09" become "7.9". The first link of that entry supplies a word index. That
     * index is built into an item only after list 0 is selected again on the shared default
     * dictionary.
     */
    public static WordItem getWordOfTheDay() {
        String date = DateFormat.format("dd.MM", new Date()).toString();
        Dictionary dictionary = LaunchApplication.getInstance().getEngineController().getDefaultDictionary();
        dictionary.selectList(2);
        String[] parts = date.split("\\.");
        // strip leading zeros of day and month
        if (parts[0].startsWith("0")) {
            parts[0] = "" + parts[0].charAt(1);
        }
        if (parts[1].startsWith("0")) {
            parts[1] = "" + parts[1].charAt(1);
        }
        int index = dictionary.getEngine().getLink(dictionary.findWordIndexForText(parts[0] + "." + parts[1]), 0).wordIndex;
        dictionary.selectList(0);
        return dictionary.buildItemWithOptions(null, index, false, false);
    }

    /**
     * The search action bar takes its handheld form only on non-tablet screens in the handheld
     * layout.
     */
    protected final void setupHandheldToolbar() {
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        handheldToolbar = new SearchActionBar(activity, webView, new TranslationControlListener(this), this.toolbarListener, !ScreenLayoutUtils.isTablet() && handheldLayout);
        handheldToolbar.attach();
    }


    /**
     * Returns a copy whose text is replaced by GameUtils' game form, so the current word itself is
     * not modified. For a Chinese source, the word and secondary text are ordered by which side
     * uses hieroglyphs and looked up in the Chinese game dictionary. A negative result falls back
     * to the normalized resolved entry.
     */
    private WordItem getSpellingWord() {
        WordItem item = this.translationController.getCurrentWord();

        String code = Language.fromId(AppUtils.reverseBytes(dictionaryManager.getCurrentDictionary().getWordList(item.getRealListId()).getSourceLanguage())).code;

        if (code.equals(Language.Chinese.code)) {
            final Dictionary chinesDictionary = GameUtils.getDictionary(code);
            final boolean isEng2Chin = chinesDictionary.getAlphabetForList(item.getRealListId()) == Alphabet.EAlphabet_Chin_Hierogliph;
            final List<String> list = isEng2Chin ? Arrays.asList(new String[]{ item.getWord(), item.getSecondary() }) : Arrays.asList(new String[]{ item.getSecondary(), item.getWord() });
            int article = GameUtils.findWordIndex(chinesDictionary, list, true);
            item = article < 0 ? this.dictionaryManager.normalizeWordItem(BrandConfig.getInstance().resolveEntry(item)) : chinesDictionary.buildItemWithOptions((String) null, article, false, false);
        }

        final WordItem gameTypeWord = item.copy();
        gameTypeWord.setWord(GameUtils.getWordText(gameTypeWord, this.dictionaryManager.getCurrentDictionary()));
        return gameTypeWord;
    }

    void hideKeyboardAll() {
        // make sure keyboards are not blocking when returning
        if (handheldToolbar != null) {
            DictionaryUtils.hideKeyboard(handheldToolbar.searchBar.input);
        }
        if (tabletToolbar != null) {
            DictionaryUtils.hideKeyboard(tabletToolbar.searchPanel.input);
        }
    }

    /**
     * Runs before onCreateView. Because && binds tighter than ||, TranslationActivity is always
     * handheld, while ShareActivity is handheld only on a non-tablet screen; any other host uses
     * the tablet layout.
     */
    @Override
    public void onAttach(Activity activity_) {
        super.onAttach(activity_);
        handheldLayout = (activity_ instanceof TranslationActivity) || (activity_ instanceof ShareActivity) && !ScreenLayoutUtils.isTablet();
        activity = (ActionBarActivity) activity_;

        handler = new Handler();

        // menuVisibleIds and the handler are created here, so they exist before any menu callback
        // reaches them.
        this.dictionaryManager = LaunchApplication.getInstance().getEngineController(activity_);
        menuVisibleIds = new LinkedList();

        // Connected in onStart and disconnected in onStop.
        audioSession = new AppIndexClient(activity_);

        // Without this call the fragment's own menu callbacks are not invoked. The volume keys are
        // also pointed at the music stream for this host.
        setHasOptionsMenu(true);
        activity_.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Runs once, from the first onResume, after the view exists. Toolbars come first, then the
     * TranslationView, and only then the replay of pendingArgs, because showFromArguments returns
     * early while translationController is null.
     */
    void initContent() {
        final View loadingView_ = activity.findViewById(R.id.loading);
        if (loadingView_ != null) {
            this.loadingView = loadingView_;
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.findViewById(R.id.progress).setVisibility(View.GONE);
        }

        // The favourites table is opened here and closed in onDestroy through closeConnector.
        this.favoritesDb = new FavoritesTable(this.activity.getApplicationContext());
        this.favoritesDb.open();
        // Favorites are watched through their content uri; while the favourites import runs,
        // through its progress listener.
        if (!BrandConfig.getInstance().isFavouritesLoading()) {
            // The choice between the content observer and the progress listener is made once, at
            // this call.
            final ContentResolver cresv = this.activity.getContentResolver();
            final Uri uri = this.favoritesDb.contentUri;
            final Handler handler = new Handler();
            final MenuInvalidateObserver obs = new MenuInvalidateObserver(this, handler);
            this.dataObserver = obs;
            cresv.registerContentObserver(uri, false, dataObserver);
        } else {
            eventsListener = new TranslationRefreshListener(this);
            BrandConfig.getInstance().getProgressDispatcher().addListener(eventsListener);
        }

        // A single ItemChangeObserver is registered with five settings sources.
        Handler handler = new Handler();
        settingsObserver = new ItemChangeObserver(this, handler);
        SettingsFontActivity.registerObserver(settingsObserver);
        HiddenBlocks.registerObserver(settingsObserver);
        SettingsMyViewActivity.registerObserver(settingsObserver);
        SettingsActivity.registerObserver(SettingsActivity.ARTICLE_SETTINGS, settingsObserver);
        SettingsActivity.registerObserver(SettingsActivity.MAIN_SETTINGS, settingsObserver);

        // create toolbars; each layout keeps only its own
        if (handheldLayout) {
            // The unused toolbar view is removed from the layout. The handheld layout also drops
            // any custom action bar view before attaching its own search bar.
            DictionaryUtils.removeViewById(R.id.toolbar_tablet, getView());
            activity.getSupportActionBar().setCustomView(null);
            setupHandheldToolbar();

            View bottomView = activity.findViewById(R.id.toolbar_handheld_bottom);
            ThemeChooser itemStyle = BrandConfig.getInstance().getEngineHolder();
            if (itemStyle != null) {
                itemStyle.applyActionBarBackground(bottomView);
            }
            ViewMenuClickListener menuListener = new ViewMenuClickListener(this);
            new NavigationCallback(this);
            // The bottom bar is styled with the brand's action bar background when a theme chooser
            // exists; its clicks go to a ViewMenuClickListener.
            bottomToolbar = new BottomButtonBar(activity, bottomView, menuListener, (byte) 0);

        } else {
            // tablet layout.
            DictionaryUtils.removeViewById(R.id.toolbar_handheld_bottom, getView());
            // The tablet toolbar is built through createTabletToolbar, which subclasses may
            // override.
            tabletToolbar = this.createTabletToolbar(getView(),  webView);
        }

        // The engine controller gets this controller as its translation view. onResume sets it
        // again, and onDestroy clears it only if it is still this one.
        this.translationController = this.createTranslation();
        this.dictionaryManager.setTranslationView(translationController);
        translationController.setUpWebView();
        translationController.setSwitchListener(new TranslationStateListener(this));

        // set text if view is recreated
        if (pendingArgs != null) {
            showFromArguments(pendingArgs);
        }

        // Must follow the view lookups, because registerListeners attaches to loadingView,
        // popupView and webView.
        registerListeners();
    }

    /**
     * The host may supply its own morphology activity through callbacks; otherwise
     * TranslationMorphoActivity is used. The app mode travels as "w".
     */
    private Intent createMorphoIntent() {
        Class target = callbacks != null ? callbacks.getActivityClass() : null;

        if (target == null) {
            target = TranslationMorphoActivity.class;
        }

        return new Intent(activity, target).putExtra("w", activity.getAppMode());
    }

    /**
     * The article's word, resolved by the brand and normalized by the engine controller.
     * Favourites, flashcards and their menu actions use this form.
     */
    final WordItem getCurrentWord() {
        return this.dictionaryManager.normalizeWordItem(BrandConfig.getInstance().resolveEntry(translationController.getCurrentWord()));
    }

    /**
     * Re-translates after a position update, and is used when sounds or pictures were downloaded
     * or a picture source was dropped. The item passed on is the one in pendingArgs under "item",
     * not the current word.
     */
    private void refreshWordState() {
        // no need to refresh if idle
        if (idle || actionMode) {
            return;
        }

        if (translationController.getCurrentWord() != null) {
            dictionaryManager.getDefaultDictionary().updateItemPosition(translationController.getCurrentWord());
            dictionaryManager.translateWord((WordItem)pendingArgs.getSerializable("item"), translationController);
        }
    }

    /**
     * Null when nothing is pending or the Bundle has no "item" key.
     */
    public final WordItem getArgItem() {
        return pendingArgs != null && pendingArgs.containsKey("item") ? ((WordItem) pendingArgs.get("item")) : null;
    }

    /**
     * Subclasses can supply a different tablet bar; the default wires menu clicks and the shared
     * hint provider.
     */
    protected TabletButtonBar createTabletToolbar(final View rootView,  final WebView web) {
        return new TabletButtonBar(this.activity, rootView.findViewById(R.id.toolbar_tablet), web, new ClickableMenuListener(this), this.toolbarListener);
    }

    /**
     * Subclasses may override. showDemoBanner and updateToolbar change demo visibility only
     * through this method.
     */
    protected void setDemoVisibility(int visible) {
        demoView.setVisibility(visible);
    }

    /**
     * Always stores args. Without a translation view it stops there and initContent replays them
     * later; otherwise it leaves idle, clears the tabs and dispatches on the ItemKind stored under
     * "type".
     */
    public final void showFromArguments(Bundle args) {
        this.pendingArgs = args;
        if (this.translationController == null) {
            // too early
            return;
        }
        this.idle = false;

        if (tabBar != null) {
            tabBar.setWords(null);
        }

        switch ((ItemKind)args.getSerializable("type")) {
            // ITEM and ITEMS send WordItems to the engine controller. WORD sends the word text
            // with its dictionary id and position. ADD only selects the word's position in its
            // real list.
            case ITEM: {
                final WordItem item = (WordItem)args.getSerializable("item");
                this.dictionaryManager.sendWordMessage(item);
                break;
            }
            case ITEMS: {
                // The tab strip is created on the first multi-result request and reused
                // afterwards. The first item is translated and the rest are shown as tabs.
                if (tabBar == null) {
                    View vw = getView();
                    tabBar = new TranslationTabs(activity, (HorizontalScrollView)vw.findViewById(R.id.tabs), new ResultSelectionListener(this));
                }
                // work on a copy of the stored list
                LinkedList<WordItem> items = new LinkedList<WordItem>((LinkedList<WordItem>) args.getSerializable("items"));

                tabBar.setWords(items);
                this.dictionaryManager.sendWordMessage(items.getFirst());
                break;
            }
            case WORD: {
                final WordItem item = (WordItem)args.getSerializable("item");
                this.dictionaryManager.sendMessageFor(item.getWord(), item.getDictionaryId(), item.getPosition());
                break;
            }
            case ADD: {
                final WordItem oriWord = (WordItem)args.getSerializable("item");
                this.dictionaryManager.selectPositionByWord(oriWord.getRealListId(), oriWord.getWord());
                break;
            }
            default:
                break;
        }
    }

    /**
     * With a flag_title flag, the article keeps that title with no subtitle when flag_from names
     * HistoryActivity or FavoritesActivity, or when the current word list is not a dictionary
     * list. Every other case gets the brand's dictionary name and subtitle.
     */
    public void updateTitle(ActionBarActivity host, Dictionary item) {
        if (hasFlag("flag_title")) {
            // if the article originates from explicitly set location, use the title.
            String title = pendingArgs.getBundle("flags").getString("flag_title");
            String from = hasFlag("flag_from") ? pendingArgs.getBundle("flags").getString("flag_from") : null;
            if (Arrays.asList(HistoryActivity.class.getName(), FavoritesActivity.class.getName()).contains(from) || item.getCurrentWordList().getType() != eWordListType.DICTIONARY) {
                host.getSupportActionBar().setTitle(title);
                host.getSupportActionBar().setSubtitle(null);
                return;
            }
        }
        host.getSupportActionBar().setTitle(BrandConfig.getInstance().getDictionaryName(item, host.getApplicationContext()));
        host.getSupportActionBar().setSubtitle(BrandConfig.getInstance().getSubtitle(item, host.getApplicationContext()));
    }

    /**
     * Called from onCreateView, onStart and onConfigurationChanged. It restyles the root, the
     * article web view, the popup web view and, when present, the bottom bar.
     */
    protected void refreshBranding() {
        BrandConfig.getInstance().applyBranding(rootView, false);
        final ThemeChooser itemStyle = BrandConfig.getInstance().getEngineHolder();
        if (itemStyle != null) {
            itemStyle.applyBackground(true, rootView)
                     .applyBackground(true, webView)
                     .applyBackground(true, popupView.findViewById(R.id.web));
            if (bottomToolbar != null) {
                itemStyle.applyActionBarBackground(bottomToolbar.view);
            }
        }
    }

    /**
     * Handles answers to switchStateInfo requests, keyed by the "action" in their "context"
     * object. "icons_handheld" updates the switch menu items, "icon_tablet" updates the switch
     * button on the named bar, and "clicked" stores and applies new block states. Unknown actions
     * and toolbar names are ignored.
     */
    final void handleAction(JSONObject jsonObject) {
        String action = jsonObject.optJSONObject("context").optString("action");
        if (action.equals("icons_handheld")) {
            updateSwitchMenu(jsonObject);

        } else if (action.equals("icon_tablet")) {

            ButtonBar navbar;
            String ctx = jsonObject.optJSONObject("context").optString("toolbar");
            if (ctx.equals("tablet")) {
                navbar = tabletToolbar;
            } else if (ctx.equals("bottom")) {
                navbar = bottomToolbar;
            } else {
                return;
            }

            boolean hasSwitch = translationController.getCurrentWord().hasSwitchBlocks();
            // A locked word hides the switch button, just as the no-actions flag, a missing or
            // disabled switch, or an unavailable switch do.
            Boolean showingTranslation = translationController.getCurrentWord().isLocked();
            hasSwitch &= BrandConfig.getInstance().isSwitchBlocksEnabled();
            final boolean hideOptions = jsonObject.optJSONObject("context").optBoolean("no_actions");
            final SwitchBlockInfo switchInfo = parseSwitch(jsonObject);
            navbar.switchButton.setVisibility(!hideOptions && !showingTranslation && hasSwitch && switchInfo.available ? View.VISIBLE : View.GONE);
            if (navbar.switchButton.getVisibility() == View.VISIBLE) {
                boolean expand = switchInfo.stateId == R.id.switchblock_expand;
                navbar.setSwitchIcon(expand);
                navbar.switchButton.setId(expand ? R.id.switchblock_expand : R.id.switchblock_collapse);
                navbar.switchButton.setClickable(true);
            }


            navbar.updateVisibility();
        } else if (action.equals("clicked")) {
            final SwitchBlockInfo switchInfo = parseSwitch(jsonObject);
            if (switchInfo.values != null && switchInfo.selected != null) {

                // Builds one entry per selected flag. A selected index takes values[i], or the
                // brand's extra status when i is past the values array; an unselected index keeps
                // its stored state. For example, selected [true,false,true] with two values gives
                // values[0], the stored state of 1, then extraStatus().
                JSONArray array = new JSONArray();
                for (int i = 0; i < switchInfo.selected.length; i++) {
                    array.put(switchInfo.selected[i] ? i < switchInfo.values.length ? switchInfo.values[i] : BrandConfig.getInstance().extraStatus() : SettingsStore.getBlockState(i));
                }

                String jsonData = array.toString();
                // The states are stored and the brand notified before the article switches its
                // blocks, and the search bars are then collapsed.
                SettingsStore.saveBlockStates(jsonData);
                BrandConfig.getInstance().onSwitchSettingsChanged();
                this.translationController.switchBlocks(jsonData);

                if (handheldToolbar != null) {
                    handheldToolbar.searchBar.setBarVisible(false);
                }
                if (tabletToolbar != null) {
                    tabletToolbar.searchPanel.setBarVisible(false);
                }
            }
        }
    }

    @Override
    public final void onDownloadUpdate(final DownloadTask download, final DownloadEvent state) {
        Object dt = download.request.extras.get("type");

        if (state == DownloadEvent.STATE && download.status == DownloadStatus.SUCCESSFULL
                && (dt == DictionaryType.SOUND1 || dt == DictionaryType.SOUND2 || dt == DictionaryType.SOUND3 || dt == DictionaryType.SOUND4 || dt == DictionaryType.PICT)) {
            if (download.needsReload()) {
                dictionaryManager.loadSounds();
                dictionaryManager.loadPictures();
            }
            refreshWordState();
        }
    }

    public final void setCallbacks(TranslationHost callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void showTranslation(ListLinkState state) {
        DictionaryUtils.hideKeyboard(getView());

        Dictionary dictionaryWrapper = dictionaryManager.getDictionary(state.listId).resetCurrentPath();

        final LinkedList itemPath = dictionaryWrapper.getPathsForList(state.entryId);

        boolean canBrowse;

        if (state.type == LinkType.PATH) {
            canBrowse = dictionaryWrapper.allIdsValid(itemPath);
        } else {
            // For example, a path [4, 12, 30] for an article link checks 4 and 12 as ids and needs
            // 30 to be less than getWordCount().
            canBrowse = dictionaryWrapper.allIdsValid((List) itemPath.subList(0, itemPath.size() - 1));
            // final item can browsed but should not be navigated
            canBrowse = canBrowse && ((Integer) itemPath.getLast()).intValue() < dictionaryWrapper.getWordCount();
        }

        if (canBrowse) {
            // Only a non-simple entry reached by an ARTICLE link is shown in this fragment. Simple
            // entries and PATH links are handed over as a pending OPEN_PATH action.
            if (state.type == LinkType.ARTICLE && !dictionaryWrapper.getEngine().isSimpleEntry(((Integer) itemPath.getLast()).intValue())) {

                WordItem target = createArticleItem(state, dictionaryWrapper, itemPath);
                // a pane that shows no dictionary article yet (verb tables on a tablet) gives the target its own
                final WordItem curr = translationController.getCurrentWord() != null ? translationController.getCurrentWord() : target;
                // The target gets a copy of the current attributes. Sound autoplay is switched off
                // for special lists, interactive-info lists and anything opened from favourites.
                target.setAttributes(new TranslateArgs(curr.getAttributes()));
                boolean playSound = (!this.dictionaryManager.getEngine().getSpecialListIds().contains(state.listId));
                playSound &= !this.dictionaryManager.getEngine().getLists(eWordListType.INTERACTIVE_INFO).contains(state.listId);
                playSound &= !curr.getAttributes().isFromFavourites();

                if (!playSound) {
                    target.getAttributes().setPlaySound(false);
                }

                // Entries of morphology lists open in the morphology activity as an article,
                // identified by list and entry id together with the current word's text. The host
                // sees the intent through startIntent before it is started.
                if (dictionaryManager.getEngine().getMorphoLists().contains(target.getRealListId())) {

                    ActionBarActivity currActivity = activity;

                    Intent intent = createMorphoIntent()
                            .putExtra("as", TranslationMode.ARTICLE)
                            .putExtra("item", new WordItem().setWord(translationController.getCurrentWord().getWord()).setListNumber(state.listId).setSourceId(state.entryId));
                    if (callbacks != null) {
                        callbacks.startIntent(intent);
                    }
                    currActivity.startActivity(intent);

                } else {
                    dictionaryManager.updateWordItem(target);
                }

            } else {
                // From ShareActivity, the app's launch intent is started in a new, cleared task
                // carrying the pending action and link uri, and the share screen closes. Elsewhere
                // the state is stored with PendingAction and the activity finishes with result
                // code 1100.
                if (activity instanceof ShareActivity) {
                    ShareActivity native_activity = (ShareActivity) activity;

                    Bundle pendingAction = WordsActivity.createLaunchBundle(LaunchApplication.getCurrentProduct(), state.listId, null);
                    if (pendingAction == null) {
                        pendingAction = new Bundle();
                    }

                    PendingAction.withPending(pendingAction, PendingAction.OPEN_PATH);
                    pendingAction.putString("KEY_BUNDLE_URI_LINK", state.toUri());

                    native_activity.startActivity(native_activity.getPackageManager().getLaunchIntentForPackage(native_activity.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtras(pendingAction));
                    native_activity.finish();

                } else {
                    PendingAction.setPending(PendingAction.OPEN_PATH, state);
                    activity.setResult(1100);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Builds the item from the last path element; a non-empty link label becomes its
     * transcription.
     */
    protected WordItem createArticleItem(ListLinkState state, Dictionary dictionaryWrapper, LinkedList itemPath) {
        final WordItem target = dictionaryWrapper.buildItemWithOptions((String) null, ((Integer) itemPath.getLast()).intValue(), false, true);

        if(!TextUtils.isEmpty(state.label)) {
            target.setTranscription(state.label);
        }

        return target;
    }

    @Override
    public final void onDownload(DownloadState state) {
        if (state.type != DownloadEvent.STATE || state.status != DownloadStatus.SUCCESSFULL || !EnumSet.of(DictionaryType.SOUND1, DictionaryType.SOUND2, DictionaryType.SOUND3, DictionaryType.SOUND4, DictionaryType.PICT).contains(state.baseType)) {
            return;
        }

        if(state.isUpdated()) {
            DownloadManager.clearFailures();
            dictionaryManager.loadSounds();
            dictionaryManager.loadPictures();
        }
        refreshWordState();
    }

    @Override
    public final boolean acceptWord(WordItem item) {
        final Dictionary dictionaryWrapper = this.dictionaryManager.getDefaultDictionary();
        if (item.getPosition() < 0) {
            return true;
        }

        BrandConfig.getInstance();
        List<WordItem> langPairs = BrandConfig.findLinkedItems(dictionaryWrapper, item, 100);
        WordItem target = langPairs.size() > 1 || langPairs.get(0).isFlipped() ?
                null :
                langPairs.get(0);

        if (target == null) {
            // more than one item found
            this.chooserDialog = new CrossRefDialog(getActivity(), dictionaryWrapper, langPairs, item.getListItems(), new HistoryAddListener(this));
            this.chooserDialog.show();
            this.setActionMode(false);
            return false;
        }

        if (item.isFromRegularSearch()) {
            return true;
        }

        dictionaryManager.getListener().showTranslation(new ListLinkState(LinkType.ARTICLE, item.getDictionaryId(), item.getSourceId(), null));

        return false;
    }

    /**
     * Both branches return the value actionMode had before the call. applyFocusMode runs only when
     * the value really changes.
     */
    final boolean setActionMode(boolean enabled) {
        if (enabled == actionMode) {
            return actionMode;
        }
        actionMode = enabled;
        applyFocusMode();
        return !actionMode;
    }

    /**
     * The download registration matches the one onDestroy removes: a receiver for ShareActivity
     * and a download listener otherwise.
     */
    protected final void registerListeners() {
        if (getActivity() instanceof ShareActivity) {
            DownloadManager.getInstance().addReceiver(this);
        } else {
            DownloadManager.getInstance().addDownloadListener(this);
        }
        loadingView.setOnClickListener(new NoOpClickListener(this));
        popupView.setOnClickListener(new ClearClickListener(this));
        webView.setOnScrollListener(new TapDebounceListener(this));
    }

    /**
     * Applies actionMode to every control. Entering it collapses the search bars; in any case an
     * open popup closes, the toolbar buttons receive the flag, the menu is invalidated, the
     * article gains or loses its touch blocker, and the loading overlay and host loading state
     * follow.
     */
    final void applyFocusMode() {
        if (actionMode) {
            if (this.handheldToolbar != null) {
                this.handheldToolbar.searchBar.setBarVisible(false);
            }
            if (tabletToolbar != null) {
                tabletToolbar.searchPanel.setBarVisible(false);
            }
        }

        if (this.popupView.getVisibility() == View.VISIBLE) {
            // close the popup
            showPopup(null, null, null);
        }

        if (this.handheldToolbar != null) {
            handheldToolbar.searchBar.setControlsClickable(actionMode);
            handheldToolbar.historyBar.setButtonsClickable(actionMode);
        }

        if (tabletToolbar != null) {
            tabletToolbar.setButtonsClickable(actionMode);
        }
        if (bottomToolbar != null) {
            bottomToolbar.setButtonsClickable(actionMode);
        }

        activity.supportInvalidateOptionsMenu();
        TranslationView touch;
        touch = this.translationController;
        if (actionMode) {
            touch.setTouchBlocker();
        } else {
            touch.clearTouchListener();
        }

        // The overlay appears only in action mode and only when the brand asks for it; leaving
        // action mode also hides its progress view.
        loadingView.setVisibility(actionMode && BrandConfig.getInstance().showLoadingOverlay() ? View.VISIBLE : View.GONE);
        if (!actionMode) {
            loadingView.findViewById(R.id.progress).setVisibility(View.GONE);
        }

        if (callbacks != null) {
            callbacks.setLoading(actionMode);
        }
    }

    /**
     * Hook for subclasses; the default stops any recording of the existing controllers before
     * creating the new one.
     */
    protected TranslationView createTranslation() {
        stopAudio();
        return new TranslationViewListener(this, activity, dictionaryManager, webView);
    }

    /**
     * Returns the fragment to its idle state: pending args and tabs are cleared and the content
     * reloaded. Setting actionMode to true first makes setActionMode(false) a real change, so
     * applyFocusMode always runs and re-enables the controls.
     */
    public final void reset() {
        if (translationController == null || idle) {
            return;
        }
        pendingArgs = null;
        idle = true;
        if (tabBar != null) {
            tabBar.reset();
        }
        this.translationController.reloadContent();
        this.actionMode = true;
        this.setActionMode(false);
        this.menuDirty = false;

    }


    @Override
    public final void onDownloadError() {
        Dictionary2 context = LaunchApplication.getCurrentProduct();
        if (DictionaryType.PICT.hasProduct(context) && DictionaryStatus.MISSED == DownloadManager.getInstance().getDownloadState(context, DictionaryType.PICT)) {
            String name = DictionaryType.PICT.getFileName(context);
            Map imgMap = dictionaryManager.getEngine().getSettings();
            if (imgMap.get(name) != null) {
                ((MetadataImageSource) imgMap.get(name)).close();
                imgMap.remove(name);
                refreshWordState();
            }
        }
    }

    /**
     * Outside action mode it closes an open popup and toggles whichever search bar exists. The
     * result is always true.
     */
    final boolean expandToolbars() {

        if (!actionMode) {
            if (popupView.getVisibility() == View.VISIBLE) {
                showPopup(null, null, null);
            }

            if (this.handheldToolbar != null) {
                handheldToolbar.searchBar.setBarVisible(!handheldToolbar.searchBar.isBarVisible());
            }
            if (tabletToolbar != null) {
                tabletToolbar.searchPanel.setBarVisible(!tabletToolbar.searchPanel.isBarVisible());
            }
        }
        return true;
    }


    boolean isTranslationActivity() {
        return activity instanceof TranslationActivity;
    }

    /**
     * WordListener callback with nothing to do in this fragment.
     */
    @Override
    public final void wordPicked(WordItem item) {
    }

    /**
     * Exactly one of the article web view and the no-match text is visible after this call.
     */
    final void setNoMatchState(boolean noMatch) {
        webView.setVisibility(noMatch ? View.GONE : View.VISIBLE);
        noMatchView.setVisibility(noMatch ? View.VISIBLE : View.GONE);
    }

    final boolean isNoMatchShown() {
        return noMatchView.getVisibility() == View.VISIBLE;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.translation_view, null);
        webView = (WebView)rootView.findViewById(R.id.web);
        noMatchView = (TextView)rootView.findViewById(R.id.nomatch);
        popupView = rootView.findViewById(R.id.popup);
        getActivity();
        PageSwitcher.setupPopupPanel(rootView);
        demoView = rootView.findViewById(R.id.demo);
        promoView = rootView.findViewById(R.id.promo);

        if (DeviceHelper.isOverride() && DeviceHelper.isKnownDevice(getActivity())) {
            DeviceHelper.addHiddenButtons(getActivity(), webView);
        }

        refreshBranding();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (favoritesDb != null) {
            favoritesDb.closeConnector();
        }
        if (this.translationController != null) {
            this.translationController.releaseSpeech();
        }
        if (dataObserver != null) {
            activity.getContentResolver().unregisterContentObserver(dataObserver);
        }
        if (eventsListener != null) {
            BrandConfig.getInstance().getProgressDispatcher().removeListener(eventsListener);
        }
        if (this.dictionaryManager != null && this.dictionaryManager.getTranslationView() == translationController) {
            this.dictionaryManager.setTranslationView(null);
        }
        if (settingsObserver != null) {
            SettingsActivity.unregisterObserver(settingsObserver);
        }
        if (getActivity() instanceof ShareActivity) {
            DownloadManager.getInstance().removeReceiver(this);
        } else {
            DownloadManager.getInstance().removeDownloadListener(this);
        }

        if (this.dictionaryManager != null && this.dictionaryManager.getListener() == this) {
            this.dictionaryManager.setListener(null);
        }

        super.onDestroy();
    }


    /**
     * Back closes the first open one of: the popup, the handheld search bar, the tablet search
     * panel, and returns true. Otherwise audio stops and false leaves back handling to the host.
     */
    public final boolean onBackKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            stopAudio();
            showPopup(null, null, null);
            return true;
        } else if (handheldToolbar != null && handheldToolbar.searchBar.isBarVisible()) {
            handheldToolbar.searchBar.setBarVisible(false);
            return true;
        } else if (tabletToolbar != null && tabletToolbar.searchPanel.isBarVisible()) {
            tabletToolbar.searchPanel.setBarVisible(false);
            return true;
        }

        stopAudio();
        return false;
    }

    public final void lockMenu() {
        menuBlocked = true;
    }

    @Override
    public boolean isActive() {
        return !idle && !hasFlag("flag_no_swipe_no_running_heads") && translationController.getCurrentWord().isFromDictionary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (popupView.getVisibility() == View.VISIBLE) {
            showPopup(null, null, null);
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home only collapses an open handheld search bar; otherwise audio stops and false
                // leaves home to the host.
                if (handheldToolbar != null && handheldToolbar.searchBar.isBarVisible()) {
                    handheldToolbar.searchBar.setBarVisible(false);
                    return true;
                }
                stopAudio();
                return false;
            case R.id.pract_pron:
                // Only the first pronunciation candidate is used. On tablets it opens in the popup
                // through the engine controller; elsewhere it is followed as an ARTICLE link.
                List urls = translationController.getCurrentWord().getCandidates();
                if (urls != null && !urls.isEmpty()) {
                    final int dictId = ((PronunciationLink) urls.get(0)).dictionaryId;
                    final int highwordIndex = ((PronunciationLink) urls.get(0)).articleIndex;
                    if (ScreenLayoutUtils.isTablet()) {
                        dictionaryManager.showPopup(dictId, highwordIndex);
                    } else {
                        dictionaryManager.getListener().showTranslation(new ListLinkState(LinkType.ARTICLE, dictId, highwordIndex, null));
                    }
                }
                return true;
            case R.id.back:
                translationController.goBack();
                break;
            case R.id.forward:
                translationController.goForward();
                break;
            case R.id.direction:
                translationController.setCurrentWord(null);
                activity.supportInvalidateOptionsMenu();
                break;
            case R.id.morpho: {

                ActionBarActivity activity = this.activity;

                Intent intent = createMorphoIntent();
                // With morphoPair, the linked entry opens as an article; without it, the current
                // word opens in morphology mode.
                if (this.morphoPair != null) {
                    intent.putExtra("as", TranslationMode.ARTICLE).putExtra("item", new WordItem().setWord(translationController.getCurrentWord().getWord()).setListNumber(((Integer) morphoPair.first).intValue()).setSourceId(((Integer) morphoPair.second).intValue()));
                } else {
                    intent.putExtra("as", TranslationMode.MORPHO).putExtra("item", this.translationController.getCurrentWord());
                }

                if (callbacks != null) {
                    callbacks.startIntent(intent);
                }
                activity.startActivity(intent);
                if (handheldToolbar != null) {
                    handheldToolbar.searchBar.setBarVisible(false);
                }
                if (tabletToolbar != null) {
                    tabletToolbar.searchPanel.setBarVisible(false);
                }
                return true;
            }
            case R.id.voice: {
                // With pronunciationPair, the linked entry is loaded by its list and entry ids;
                // otherwise the current word goes to selectWord.
                if (this.pronunciationPair != null) {
                    dictionaryManager.loadDataForDictionary(((Integer) pronunciationPair.first).intValue(), ((Integer) pronunciationPair.second).intValue());
                } else {
                    dictionaryManager.selectWord(translationController.getCurrentWord());
                }
                return true;
            }
            case R.id.hideblock_expand: {
                // The stored setting is written first, and the value it returns drives the view,
                // so the view follows what the store reports.
                final boolean isHidden = SettingsStore.setBlocksHidden(false);
                setHideBlock(isHidden);
                if (handheldToolbar != null) {
                    handheldToolbar.searchBar.setBarVisible(false);
                }
                if (tabletToolbar != null) {
                    tabletToolbar.searchPanel.setBarVisible(false);
                }

                activity.supportInvalidateOptionsMenu();
                return true;
            }
            case R.id.hideblock_collapse: {
                final boolean isHidden = SettingsStore.setBlocksHidden(true);
                setHideBlock(isHidden);

                if (handheldToolbar != null) {
                    handheldToolbar.searchBar.setBarVisible(false);
                }
                if (tabletToolbar != null) {
                    tabletToolbar.searchPanel.setBarVisible(false);
                }

                activity.supportInvalidateOptionsMenu();
                return true;
            }
            case R.id.switchblock_expand:
            case R.id.switchblock_collapse: {
                // Both ids send the same "clicked" request, and the new block states come back
                // through handleAction. The brand may first open the my-view settings once.
                if (BrandConfig.getInstance().consumeFirstMyViewDialog()) {
                    SettingsMyViewFragment.open(this.activity);
                }

                translationController.switchStateInfo(buildActionJson("clicked", null, null));
                return true;
            }
            case R.id.favorites_add: {
                // While favourites are being imported, an import dialog is shown instead of the
                // folder chooser.
                if (BrandConfig.getInstance().isFavouritesLoading()) {
                    ImportFavouritesDialog dialog = new ImportFavouritesDialog(getActivity(), new ShareListener(this));
                    dialog.show();
                } else {


                    FolderDialogs.showFolderDialog(getActivity(), favoritesDb, getCurrentWord(), BrandConfig.getInstance().spacing());

                    activity.supportInvalidateOptionsMenu();
                }
                return true;
            }
            case R.id.favorites_del: {
                // Removal works only with spacing 0. With any other spacing, neither the menu nor
                // updateToolbar offers the delete action.
                if (BrandConfig.getInstance().spacing() == 0) {
                    favoritesDb.removeItem(getCurrentWord());
                    activity.supportInvalidateOptionsMenu();
                }
                return true;
            }
            case R.id.flashcards_add: {
                final WordItem w = this.getCurrentWord();

                BrandConfig.getInstance();
                CardKind ck = BrandConfig.getCardKind(this.translationController.getArticleListener().getArticleData());
                // ONE_CARD_FOR_ARTICLE reactivates an existing card or adds a new one and saves at
                // once. Other kinds merge the article's card into an existing one, or select the
                // new card, then let the user finish in a popup on the tablet bar, or in the
                // host's detail activity or FCAddingCardsActivity elsewhere.
                if (ck == CardKind.ONE_CARD_FOR_ARTICLE) {
                    FlashCard card = dictionaryManager.getCurrentFlashcard().getCardFor(w, ck);
                    if (card == null) {
                        card = FlashCard.create(w);
                        dictionaryManager.getCurrentFlashcard().addCard(card);
                    } else {
                        card.setActive(true);
                    }

                    dictionaryManager.getCurrentFlashcard().save();
                } else {

                    final FlashCard card = FlashCard.create(w, this.translationController.getArticleListener().getArticleData());
                    final FlashCard c = dictionaryManager.getCurrentFlashcard().getCardFor(w, ck);
                    if (c != null) {
                        c.merge(card);
                        dictionaryManager.getCurrentFlashcard().selectedCard = c;
                    } else {
                        dictionaryManager.getCurrentFlashcard().selectedCard = card;
                    }

                    if (ScreenLayoutUtils.isTablet() && tabletToolbar != null) {
                        DictionaryUtils.hideKeyboard(getView());

                        FlashcardPopup wordSelectionListener = new FlashcardPopup(this);
                        wordSelectionListener.show(this.tabletToolbar.flashcardButton);
                    } else {
                        Intent intent = new Intent(activity, callbacks != null ? callbacks.getDetailClass() : FCAddingCardsActivity.class).putExtra("w", activity.getAppMode());
                        if (callbacks != null) {
                            callbacks.startIntent(intent);
                        }
                        activity.startActivity(intent);
                    }

                }
                activity.supportInvalidateOptionsMenu();
                return true;
            }
            case R.id.flashcards_del:
                BrandConfig.getInstance();
                CardKind cardKind = BrandConfig.getCardKind(translationController.getArticleListener().getArticleData());
                // Only single-card articles are handled here. The card is deactivated rather than
                // deleted, so a later add reactivates it.
                if (cardKind == CardKind.ONE_CARD_FOR_ARTICLE) {

                    final WordItem word = getCurrentWord();
                    FlashCard flashCard = dictionaryManager.getCurrentFlashcard().getCardFor(word, cardKind);
                    if (flashCard != null) {
                        flashCard.setActive(false);

                        dictionaryManager.getCurrentFlashcard().save();
                        activity.supportInvalidateOptionsMenu();
                    }
                }

                return true;
            case R.id.spelling_add: {
                // Toggles: a word not yet stored is recorded through recordAnswer(word, false,
                // true), and a stored one is removed.
                final WordItem word = getSpellingWord();
                if (!spellingHelper.containsWord(word)) {
                    spellingHelper.recordAnswer(word, false, true);
                } else {
                    spellingHelper.remove(word);
                }
                activity.supportInvalidateOptionsMenu();
                return true;
            }
            case R.id.spelling_del: {
                final WordItem word = getSpellingWord();
                spellingHelper.remove(word);
                activity.supportInvalidateOptionsMenu();
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onConfigurationChanged(Configuration config) {

        if (handheldToolbar != null) {
            handheldToolbar.searchBar.ensureHidden();
            handheldToolbar.historyBar.setButtonsVisibility(translationController.hasPrevious(), translationController.hasNext());
        }

        if (tabletToolbar != null)  {
            tabletToolbar.searchPanel.ensureHidden();
        }

        super.onConfigurationChanged(config);

        if (this.chooserDialog != null) {
            chooserDialog.applyTouchPadding();
        }

        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }

        refreshBranding();
    }

    /**
     * Needs the handheld toolbar. After moving next, the history buttons reflect whether previous
     * and next entries exist.
     */
    public final void reloadIfChanged() {
        this.translationController.moveNext();
        this.handheldToolbar.historyBar.setButtonsVisibility(translationController.hasPrevious(), translationController.hasNext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.optionsMenu = menu;
        if (handheldLayout) {
            inflater.inflate(R.menu.translation, menu);

            if (this.callbacks != null && this.callbacks.isFavorite()) {
                for (int i = 0; i < menu.size() ; i++) {
                    MenuItem item = menu.getItem(i);
                    MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }

        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        if (menuBlocked || translationController == null || activity.isFinishing() || menu.size() == 0 || !this.dictionaryManager.isEngineReady()) {
            return;
        }
        if (actionMode && !menuDirty) {
            // in action mode keep only the previously visible items, all disabled
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(menuVisibleIds.contains(item.getItemId()));
                item.setEnabled(false);
            }
            if (tabletToolbar != null) {
                tabletToolbar.setButtonsClickable(true);
            }
            if (bottomToolbar != null) {
                bottomToolbar.setButtonsClickable(true);
            }
        } else {
            menuDirty = false;
            if (handheldLayout) {
                final boolean hideOptions = hasFlag("flag_no_actions");
                WordItem currentWord = translationController.getCurrentWord();

                // False without callbacks.
                boolean notTablet = callbacks != null ? !callbacks.isTablet() : false;
                // idleContext is true on a handheld host or whenever a word is shown. A tablet
                // host without a word skips the handheld controls.
                boolean idleContext = notTablet || currentWord != null;

                if (idleContext) {
                    // The brand decides per configuration whether the actions live in the options
                    // menu, with the bottom bar hidden, or on the bottom bar through
                    // updateToolbar.
                    if (BrandConfig.getInstance().useOptionsMenu(getResources().getConfiguration())) {
                        bottomToolbar.view.setVisibility(View.GONE);
                        // An open search bar hides the actions only when the brand asks for it;
                        // without a handheld toolbar the bar counts as closed.
                        boolean searchExpanded = handheldToolbar != null ? handheldToolbar.searchBar.isBarVisible() && BrandConfig.getInstance().hideMenuWhenSearching() : false;
                        boolean hiddenMenu = hideOptions || searchExpanded;
                        if (currentWord != null) {
                            // The two hide-block items are exclusive: true shows expand, false
                            // shows collapse, and null shows neither.
                            boolean visible = BrandConfig.getInstance().showsBlockSettings() && !hiddenMenu && hideBlockExpanded != null && hideBlockExpanded;
                            menu.findItem(R.id.hideblock_expand).setEnabled(true).setVisible(visible);
                            visible = BrandConfig.getInstance().showsBlockSettings() && !hiddenMenu && hideBlockExpanded != null && !hideBlockExpanded;
                            menu.findItem(R.id.hideblock_collapse).setEnabled(true).setVisible(visible);

                            // Reapplies the cached switch items now, then asks the article for
                            // fresh state, which arrives through handheld handling in
                            // handleAction.
                            updateSwitchMenu(null);

                            translationController.switchStateInfo(buildActionJson("icons_handheld", hiddenMenu, null));

                            MenuItem morphoIcon = menu.findItem(R.id.morpho).setEnabled(true);
                            morphoIcon.setVisible(!hiddenMenu && currentWord.isMorphoAvailable() && ProductProperty.showMorphologyFeatures(LaunchApplication.getCurrentProduct()) && BrandConfig.getInstance().isActionsAllowed(currentWord)
                                    && !this.dictionaryManager.isInSpecialList(BrandConfig.getInstance().resolveEntry(currentWord).getRealListId()) && !currentWord.isLocked() && (morphoPair != null || BrandConfig.getInstance().hasMorphology(currentWord, this.dictionaryManager)));

                            final MenuItem pronIcon = menu.findItem(R.id.pract_pron);
                            if (pronIcon != null) {
                                pronIcon.setEnabled(true).setVisible(!hiddenMenu && BrandConfig.getInstance().hasPracticalPronunciation(currentWord) && BrandConfig.getInstance().isActionsAllowed(currentWord));
                            }
                            MenuItem speakIcon = menu.findItem(R.id.voice).setEnabled(true);
                            speakIcon.setVisible(!hiddenMenu && (pronunciationPair != null || (currentWord.getPosition() != -1 && currentWord.hasSound())) && BrandConfig.getInstance().isActionsAllowed(currentWord) && !this.dictionaryManager.isInSpecialList(BrandConfig.getInstance().resolveEntry(currentWord).getRealListId()) && (!BrandConfig.getInstance().isSoundDisabled() && !currentWord.isLocked()));

                            final WordItem normalizedWord = !hiddenMenu ? this.dictionaryManager.normalizeWordItem(BrandConfig.getInstance().resolveEntry(currentWord)) : null;

                            boolean canFavorite = !hiddenMenu && this.favoritesDb != null && BrandConfig.getInstance().isActionsAllowed(currentWord) && !currentWord.isLocked() && normalizedWord != null;
                            boolean options = canFavorite;
                            // With spacing 0, add and delete swap depending on whether the word is
                            // in the root folder. With other spacing only add shows, as on the
                            // bottom bar.
                            if (canFavorite && BrandConfig.getInstance().spacing() == 0) {
                                options = !favoritesDb.isItemInRoot(normalizedWord);
                            }
                            menu.findItem(R.id.favorites_add).setEnabled(true).setVisible(canFavorite && options);
                            menu.findItem(R.id.favorites_del).setEnabled(true).setVisible(canFavorite && !options);

                            boolean showFlashCards = canShowActions(hiddenMenu, currentWord);

                            BrandConfig.getInstance();
                            CardKind cardKind = BrandConfig.getCardKind(this.translationController.getArticleListener().getArticleData());
                            showFlashCards &= (cardKind == CardKind.MANY_CARDS_FOR_ARTICLE || BrandConfig.getInstance().isActionsAllowed(currentWord)) & BrandConfig.getInstance().isFlashcardsEnabled();

                            // options is computed before the host's isFlashcardsAllowed check and
                            // means add: always for many-card articles, otherwise when the card is
                            // missing or inactive.
                            options = showFlashCards && (cardKind == CardKind.MANY_CARDS_FOR_ARTICLE || !this.dictionaryManager.getCurrentFlashcard().hasCardFor(normalizedWord, cardKind) || !this.dictionaryManager.getCurrentFlashcard().getCardFor(normalizedWord, cardKind).isActive());
                            if (showFlashCards && callbacks != null) {
                                showFlashCards &= callbacks.isFlashcardsAllowed();
                            }
                            menu.findItem(R.id.flashcards_add).setEnabled(true).setVisible(showFlashCards && options);
                            menu.findItem(R.id.flashcards_del).setEnabled(true).setVisible(showFlashCards && !options);

                            // spelling_add and spelling_del are exclusive. Known means the word is
                            // stored and selected in the spelling statistics.
                            final boolean spellingKnown = currentWord.getWord() != null && spellingHelper.containsWord(currentWord) && spellingHelper.isSelected(currentWord);
                            options = BrandConfig.getInstance().isSpellingGameEnabled() && isSpellingEnabled(currentWord);
                            menu.findItem(R.id.spelling_add).setEnabled(true).setVisible(options && !spellingKnown);
                            menu.findItem(R.id.spelling_del).setEnabled(true).setVisible(options && spellingKnown);

                        }
                    } else {
                        updateToolbar(bottomToolbar, hideOptions);
                    }

                    // Search is suppressed by the no-actions flag, a locked word or the brand.
                    // handheldToolbar exists here because initContent builds it for the handheld
                    // layout.
                    boolean searchDisabled = hideOptions || (currentWord != null && currentWord.isLocked()) || BrandConfig.getInstance().isSearchDisabled(translationController.getCurrentWord());

                    FindBar.setSuppressed(handheldToolbar.searchBar, searchDisabled);

                    // The history bar shows only while actions are allowed and the search bar is
                    // closed.
                    boolean historyShown = !hideOptions && !handheldToolbar.searchBar.isBarVisible();
                    handheldToolbar.historyBar.view.setVisibility(historyShown ? View.VISIBLE : View.GONE);
                }
            } else {
                // tablet
                boolean noActions = hasFlag("flag_no_actions");
                // On tablets, the back and forward items change only when updateToolbar reports a
                // shown word and at least one direction exists. Each direction then shows either
                // its enabled item or its disabled counterpart.
                boolean success = updateToolbar(tabletToolbar, noActions);
                // show if either back or forward is available
                if (success) {
                    if (translationController.hasPrevious() || translationController.hasNext()) {
                        menu.findItem(R.id.back).setEnabled(true).setVisible(translationController.hasPrevious());
                        menu.findItem(R.id.back_dis).setVisible(!translationController.hasPrevious());
                        menu.findItem(R.id.forward).setEnabled(true).setVisible(translationController.hasNext());
                        menu.findItem(R.id.forward_dis).setVisible(!translationController.hasNext());
                    }
                    FindBar.setSuppressed(tabletToolbar.searchPanel, noActions || translationController.getCurrentWord().isLocked() || BrandConfig.getInstance().isSearchDisabled(translationController.getCurrentWord()));
                }
            }

            // The visible ids are recorded after every full recompute; the action-mode branch
            // restores exactly this set.
            menuVisibleIds.clear();
            int vsize = menu.size();
            for (int i = 0; i < vsize; i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) {
                    menuVisibleIds.add(item.getItemId());
                }
            }

        }
    }

    /**
     * Only one controller is cancelled: the popup's when it exists, else the main one.
     */
    final void stopAudio() {
        if (embeddedTranslation != null) {
            embeddedTranslation.cancelRecording();
        } else if(translationController != null) {
            translationController.cancelRecording();
        }
    }

    /**
     * Collapses and suppresses both search bars, hides the history bar and dismisses the
     * keyboards.
     */
    final void resetPanels() {
        if (handheldToolbar != null) {
            handheldToolbar.searchBar.setBarVisible(false);
            FindBar.setSuppressed(handheldToolbar.searchBar, true);
        }
        if (tabletToolbar != null) {
            tabletToolbar.searchPanel.setBarVisible(false);
            FindBar.setSuppressed(tabletToolbar.searchPanel, true);
        }

        if (handheldToolbar != null) {
            handheldToolbar.historyBar.view.setVisibility(View.GONE);
        }
        hideKeyboardAll();
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboardAll();

        if (this.spellingHelper != null) {
            this.spellingHelper.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!initialized) {
            initContent();

            initialized = true;
        } else {
            activity.supportInvalidateOptionsMenu();
        }

        this.dictionaryManager.setTranslationView(this.translationController);

        if (needsRestore) {
            needsRestore = false;
            this.showFromArguments(pendingArgs);
        }

        if (isTranslationActivity()) {
            dictionaryManager.setListener(this);
        }

        spellingHelper = new SpellStatisticsStore(getActivity()).open();

    }


    @Override
    public final void onDownloadComplete() {
    }

    /**
     * Created in onAttach and connected only between onStart and onStop.
     */
    AppIndexClient audioSession;

    @Override
    public void onStart() {
        super.onStart();
        refreshBranding();

        audioSession.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        audioSession.disconnect();

        if (ScreenLayoutUtils.isTablet() && popupView.getVisibility() == View.VISIBLE && embeddedTranslation != null
                && embeddedTranslation.getArticleListener() != null) {
            boolean isPractical = false;
            for (Object header : embeddedTranslation.getArticleListener().getHeaders()) {
                if (TextUtils.equals(((TranslationHeader) header).name, "practical_pronunciation")) {
                    isPractical = true;
                    break;
                }
            }
            if (isPractical) {
                stopAudio();
                showPopup(null, null, null);
            }
        }
    }

    /**
     * For an item opened from favourites, the article is shown again when either side of the
     * translation pair is no longer in the article's folder.
     */
    public final void refreshAfterSave() {
        WordItem w = getArgItem();
        if (w.getAttributes().isFromFavourites()) {
            ArticleTranslations translations = translationController.getArticleListener().getTranslations();
            if (translations != null) {

                final Pair translatePair = translations.getPair();

                if (translatePair != null) {
                    final boolean isFavoriteDirect = this.favoritesDb.isItemInFolder((WordItem) translatePair.first, translations.getFolderId());
                    final boolean isFavoriteBack = this.favoritesDb.isItemInFolder((WordItem) translatePair.second, translations.getFolderId());
                    if (!isFavoriteDirect || !isFavoriteBack) {
                        showFromArguments(this.pendingArgs);
                    }
                }
            }
        }
    }
}
