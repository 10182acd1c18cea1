/*
 * Runs the word list of a dictionary screen. It shows the list, opens items in the translation
 * pane when there is one, and keeps the list current as downloads, settings and pending actions
 * change. Subclasses supply the layout, how an item is shown, key handling and reset2. onAttach
 * binds the host WordsActivity and the analytics client, and onCreateView builds wordList, which
 * methods that touch the list need first. Listeners are registered on the first onResume and
 * removed in onDestroy. Whether the host has a translation fragment decides which observers and
 * callbacks are wired.
 */
package com.torvibex.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.http_downloader.DownloadEvent;
import com.torvibex.component.http_downloader.DownloadListener;
import com.torvibex.component.http_downloader.DownloadStatus;
import com.torvibex.component.http_downloader.DownloadTask;
import com.evrivo.analytics.ActionType;
import com.evrivo.analytics.AppIndexClient;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordItemFilter;
import com.evrivo.core.WordListener;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.ListController;
import com.evrivo.core.adapter.WordAdapter;
import com.evrivo.translation.ListLinkState;

import tr.com.velriza.dictionaries.AccountSignInManager;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.PendingAction;
import tr.com.velriza.dictionaries.PurchaseManager;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.SettingsActivity;
import tr.com.velriza.dictionaries.SettingsFontActivity;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.iap.IvsManager;

public abstract class WordsFragment extends Fragment implements DownloadListener, ResultCallback, WordListener {
  /**
   * Set in onAttach by casting the host. The engine, the title and the translation pane are all
   * reached through it.
   */
  public WordsActivity wordsActivity;
  
  protected ListController wordList;
  /**
   * Set from outside to ask for a redraw. refreshOnResume clears it, but it only redraws when the
   * list view is visible and has an adapter.
   */
  boolean needsRefresh;
  private ContentObserver observer;
  private boolean initialized;
  /**
   * Bound to the looper of the thread that builds the fragment. onResultReady posts WordAddTask to
   * it instead of running it on the caller's thread.
   */
  final Handler handler = new Handler();
  private AppIndexClient tracker;
  
  public final WordItem loadItem(int index, boolean focus, boolean update, boolean open) {
    return loadItem(index, focus, update, open, null);
  }
  
  /**
   * The steps run in a fixed order: fetch the row at index, pass it through the optional filter,
   * check it, select the row, then open it. A null item skips the filter and the check but can
   * still be selected and opened, and openItem ignores null. The returned item is the filtered
   * one, for example the decorator that showTranslation passes.
   */
  final WordItem loadItem(int index, boolean focus, boolean update, boolean open, WordItemFilter filter) {
    WordItem loaded = (WordItem) wordList.getItemAt(index);
    if (loaded != null) {
      if (filter != null) {
        loaded = filter.filter(loaded);
      }
      // Flipped items are never checked here. They can only be focused or opened.
      if (update && !loaded.isFlipped()) {
        wordList.setChecked(index, true);
      }
    }
    if (focus) {
      wordList.selectItem(index);
    }
    if (open) {
      this.openItem(loaded);
    }
    return loaded;
  }
  
  @Override
  public final void onDownloadUpdate(DownloadTask download, DownloadEvent event) {
    Object data = download.request.extras.get("type");
    // Reacts only to a finished state change for one of the four sound types or the picture type.
    // Progress events and other downloads fall through.
    if (event == DownloadEvent.STATE && download.status == DownloadStatus.SUCCESSFULL && (
        data == DictionaryType.SOUND1 || data == DictionaryType.SOUND2 ||  data == DictionaryType.SOUND3 || data == DictionaryType.SOUND4 || data == DictionaryType.PICT) ) {
      // The engine reloads its sounds and pictures only when the task asks for it. The adapter is
      // redrawn either way, so rows reflect the new files.
      if(download.needsReload()) {
        wordsActivity.dictionaryEngine.loadSounds();
        wordsActivity.dictionaryEngine.loadPictures();
      }
      if (this.getAdapter() != null) {
        this.getAdapter().notifyDataSetChanged();
      }
    }
  }
  
  protected abstract void displayItem(WordItem item, boolean glow);
  
  @Override
  public final void onResultReady(ClickEvent event) {
    handler.post(new WordAddTask(this, event));
  }
  
  public final void showText(CharSequence text) {
    showText(text, false);
  }
  
  /**
   * Does nothing by default. The one-argument form always passes force as false.
   */
  protected void showText(CharSequence text, boolean force) {
  }
  
  protected abstract boolean onKeyDown(int keyCode);
  
  boolean handleActivityResult(ActionBarActivity activity, int requestCode, int resultCode, Intent data) {
    // Both helpers always get the result
    return AccountSignInManager.getInstance().onActivityResult(requestCode, resultCode, data)
        | PurchaseManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public boolean acceptWord(WordItem picked) {
    return true;
  }
  
  @Override
  public void wordPicked(WordItem picked) {
  }
  
  /**
   * Applies the brand background to the list view and is skipped when no ThemeChooser is
   * configured. It runs from both onViewCreated and onStart, so wordList must already exist.
   */
  void updateBanner() {
    ThemeChooser tc = BrandConfig.getInstance().getEngineHolder();
    if(tc != null) {
      tc.applyBackground(true, wordList.getView());
    }
  }
  
  void onItemChanged(WordItem current) {
  }
  
  void refreshOnResume() {
    if (needsRefresh) {
      needsRefresh = false;
      if (wordList.getView().getVisibility() == View.VISIBLE && getAdapter() != null) {
        getAdapter().notifyDataSetChanged();
      }
    }
    // Consumes a pending OPEN_PATH action, the one WordsFragmentCald.showTranslation stores. The
    // list is reset first, then the pair's second value is opened as a link state.
    if (PendingAction.isPending(PendingAction.OPEN_PATH)) {
      reset2();
      showTranslation((ListLinkState) PendingAction.takePending().second);
    }
    // In two-pane mode this fragment makes itself the engine listener on every resume. onDestroy
    // clears it only if it is still registered.
    if (wordsActivity.translationFragment != null) {
      wordsActivity.dictionaryEngine.setListener(this);
    }
  }
  
  protected void openItem(WordItem item) {
    if (wordsActivity.translationFragment == null || item == null) {
      return;
    }
    displayItem(item, false);
  }
  
  protected abstract void reset2();
  
  /**
   * Runs from the first onResume only, because its true result sets initialized. The font observer
   * is always registered, while the settings observer is added only when there is no translation
   * pane.
   */
  protected boolean setupListeners() {
    applyOptions();
    observer = new ContentChangeObserver2(this, new Handler());
    SettingsFontActivity.registerFontObserver(observer);
    if (wordsActivity.translationFragment == null) {
      SettingsActivity.registerObserver(SettingsActivity.PREFERENCES_URI, observer);
    }
    
    DownloadManager.getInstance().addDownloadListener(this);
    return true;
  }
  
  void applyOptions() {
    // Scroll offset is 1 on tablets and 0 on phones.
    wordList.scrollTo(ScreenLayoutUtils.isTablet() ? 1 : 0);
    if (wordsActivity.translationFragment != null) {
      wordsActivity.translationFragment.setCallbacks(new WordsFragmentListener(this));
    }
  }
  
  final WordAdapter getAdapter() {
    return (WordAdapter) wordList.getAdapter();
  }
  
  final void updateActivity() {
    wordsActivity.updateTitle();
  }
  
  protected abstract int getLayoutId();
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A host that is not a WordsActivity throws ClassCastException here.
    this.wordsActivity = (WordsActivity) activity;
    tracker = new AppIndexClient(activity);
    this.setHasOptionsMenu(true);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // wordList is created here, before onViewCreated, so updateBanner and loadItem cannot run
    // earlier.
    View root = inflater.inflate(this.getLayoutId(), container, false);
    this.wordList = ListController.wrap(root.findViewById(R.id.list));
    return root;
  }
  
  @Override
  public void onDestroy() {
    // observer is only non-null once setupListeners has run.
    if (observer != null) {
      SettingsActivity.unregisterObserver(observer);
    }
    DownloadManager.getInstance().removeDownloadListener(this);
    // Clears the engine listener only if it still points here, so a listener set by another
    // fragment is left in place.
    if (wordsActivity != null && wordsActivity.dictionaryEngine != null && wordsActivity.dictionaryEngine.getListener() == this) {
      wordsActivity.dictionaryEngine.setListener((WordListener) null);
    }
    
    super.onDestroy();
    IvsManager.getInstance().cancelCheck();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    if (!initialized) {
      initialized = setupListeners();
    }
    refreshOnResume();
  }
  
  @Override
  public void onStart() {
    super.onStart();
    updateBanner();
    this.tracker.connect();
    // Sends a view-dictionary action for the current product after connecting. onStop disconnects
    // the client again.
    this.tracker.startAction(ActionType.VIEW_DICTIONARY,
        DictionaryType.DICT.getProductCode(LaunchApplication.getCurrentProduct()),
        LaunchApplication.getCurrentProduct().getNamesJoined(" "));
  }
  
  @Override
  public void onStop() {
    super.onStop();
    this.tracker.disconnect();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    updateBanner();
  }
}
