package com.torvibex.dictionary;

import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvibex.ChildDrawerActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.adapter.HistoryAdapter;
import com.evrivo.core.adapter.ListController;
import com.evrivo.core.folders.HistoryTable;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DrawerHost;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

/**
 * History of looked-up words, newest first, filtered by the language of the word (source,
 * target or both). Tablets show the tapped word in a translation pane beside the list.
 */
public class HistoryActivity extends ChildDrawerActivity implements DrawerHost {
    /**
     * The empty filter matches every language.
     */
    final String defaultFilter = "";

    EngineController launchSession;
    HistoryTable historyStore;
    HistoryAdapter historyAdapter;
    ListController filterListController;
    PopupWindow filterPopup;
    private ContentObserver historyObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        launchSession = ((LaunchApplication) getApplication()).getEngineController(this);
        if (!launchSession.isEngineReady() && launchSession.ensureEngine(false) != LoadResult.SUCCESS) {
            // no engine - close the screen
            finish();
            return;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
        getLayoutInflater().inflate(ScreenLayoutUtils.isTablet() ? R.layout.history_activity_two_panes : R.layout.history_activity,
                (ViewGroup) contentView.findViewById(R.id.content_frame), true);
        setContentView(contentView);

        historyStore = (HistoryTable) new HistoryTable(getApplicationContext()).open();
        filterListController = ListController.wrap(findViewById(R.id.list));
        filterListController.setOnItemClickListener(new HistoryItemListener(this));
        filterListController.setAdapter2(historyAdapter = new HistoryAdapter(this,
                launchSession.getCurrentDictionary(), historyStore.queryByLanguage(getCurrentFilter())));

        historyObserver = new HistoryChangeObserver(this, new Handler());
        getContentResolver().registerContentObserver(historyStore.contentUri, false, historyObserver);

        if (ScreenLayoutUtils.isTablet() && getSupportFragmentManager().findFragmentById(R.id.translation_fragment) == null) {
            TranslationFragment pane = new TranslationFragment();
            // The pane opens with the newest row, as the word list's pane opens with its first
            // word: a tapped row's article is then shown from the one before it.
            if (!historyAdapter.isEmpty()) {
                pane.showFromArguments(com.evrivo.core.AppUtils.createItemBundle(((com.evrivo.core.WordItem) historyAdapter.getItem(0)).copy()));
            }
            getSupportFragmentManager().beginTransaction().add(R.id.translation_fragment, pane).commit();
        }
        onChildDrawerSetup(contentView);
        refreshView();
    }

    @Override
    protected void onDestroy() {
        if (historyObserver != null) {
            getContentResolver().unregisterContentObserver(historyObserver);
        }
        if (historyAdapter != null) {
            historyAdapter.close();
        }
        if (historyStore != null) {
            historyStore.closeConnector();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem clear = menu.findItem(R.id.clear);
        if (clear != null) {
            clear.setEnabled(historyStore != null && historyStore.hasRows());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filter:
                showFilterPopup();
                return true;
            case R.id.clear:
                BrandConfig.getInstance().confirmClearHistory(this, historyStore);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Rows: source language, both directions, target language (see FilterPopupAdapter).
     */
    private void showFilterPopup() {
        Dictionary2 language = LaunchApplication.getCurrentProduct();
        String filter = getCurrentFilter();
        int selected = filter.equals(language.langFrom) ? 0 : filter.equals(language.langTo) ? 2 : 1;
        ListView list = new ListView(this);
        list.setAdapter(new FilterPopupAdapter(this, this, language, selected));
        list.setOnItemClickListener(new FilterItemClickListener(this, language));
        filterPopup = new PopupWindow(list, getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
        View anchor = findViewById(R.id.filter);
        filterPopup.showAsDropDown(anchor != null ? anchor : findViewById(R.id.list));
    }

    final void saveFilter(String filter) {
        SettingsStore.getSettingsPreferences(this).edit().putString("history_filter", filter).apply();
    }

    final String getCurrentFilter() {
        return SettingsStore.getSettingsPreferences(this).getString("history_filter", defaultFilter);
    }

    /**
     * A new filter shows a new list, so the translation pane no longer belongs to it.
     */
    final void onFilterChanged() {
        if (getSupportFragmentManager().findFragmentById(R.id.translation_fragment) != null) {
            ((TranslationFragment) getSupportFragmentManager().findFragmentById(R.id.translation_fragment)).reset();
        }
        refreshView();
    }

    /**
     * Shows the empty text instead of the list when no word is shown, and updates the menu.
     */
    final void refreshView() {
        boolean empty = historyAdapter == null || historyAdapter.getCount() == 0;
        View emptyView = findViewById(R.id.empty);
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        filterListController.getView().setVisibility(empty ? View.GONE : View.VISIBLE);
        supportInvalidateOptionsMenu();
    }

    @Override
    public final AnalyticsEvent currentType() {
        return AnalyticsEvent.HISTORY;
    }
}
