/*
 * Shows a browsable list of categories and articles next to a translation view. loadRoot builds
 * the top list from the activity's entries; opening a category swaps the adapter to its list,
 * deeper items push steps onto the current history entry's path, and goBack pops them or restores
 * the top list with its saved scroll state. Articles open in the activity's translation fragment
 * on tablets or in a separate translation screen on phones. A link kept in private preferences, or
 * a pending OPEN_PATH link before it, is shown again on resume.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.ItemChecker;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.ResultCallback;
import com.evrivo.core.WordItem;
import com.evrivo.core.WordListener;
import com.evrivo.core.adapter.ClickEvent;
import com.evrivo.core.adapter.ResultListAdapter;
import com.evrivo.core.adapter.ListController;
import com.evrivo.branding.BrandConfig;
import com.evrivo.translation.LinkType;
import com.evrivo.translation.ListLinkState;

import java.util.LinkedList;
import java.util.List;

public class WissenwertesFragment extends Fragment implements
        ResultCallback, WordListener {

    /**
     * Private preferences file holding one link URI under PREF_STATE, written by saveState, read
     * by readSavedState and removed by clearState.
     */
    private static final String PREF_NAME = "AdditionalHierarchyState";

    private static final String PREF_STATE = "state";

    /**
     * Limits the setup in onResume to the first resume, so the scroll position, listeners and root
     * list are not rebuilt on every return.
     */
    private boolean initialized;

    protected WissenwertesActivity activity;

    protected ResultListAdapter adapter;

    protected ListController listView;

    /**
     * Navigation state: the root adapter, the top-level category entries, the entry currently open
     * (null at the top list) and that entry's pending path.
     */
    protected WordHistory history;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted results run there.
     */
    private Handler handler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity type throws ClassCastException.
        this.activity = (WissenwertesActivity) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.back_forward, menu);
    }

    /**
     * Subclasses return their own layout; it must contain R.id.list, and the breadcrumb code here
     * also looks up R.id.bread.
     */
    protected int getLayoutId() {
        return R.layout.wissenwertes_view;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), null);
        listView = ListController.wrap(view.findViewById(R.id.list));
        // Branding is applied when the view is created and again in every onStart.
        syncBranding();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (initialized == false) {
            // Tablets start the list at position 1, phones at position 0.
            if (ScreenLayoutUtils.isTablet()) {
                listView.scrollTo(1);
            } else {
                listView.scrollTo(0);
            }

            if (activity.translationFragment != null) {
                activity.translationFragment
                        .setCallbacks(new WissenwertesItemListener(this));
            }

            listView
                    .setOnItemClickListener(new WissenwertesItemClickListener(
                            this));

            loadRoot();

            initialized = true;
        }

        // A pending OPEN_PATH link wins over the saved state and is consumed by takePending, so it
        // is shown only once.
        if (PendingAction.isPending(PendingAction.OPEN_PATH)) {
            showTranslation((ListLinkState) PendingAction.takePending().second);
        } else if (readSavedState() != null) {
            showTranslation(readSavedState());
        }

        if (activity.translationFragment != null) {
            activity.dictionaryManager.setListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only if this fragment is still the listener, leaving any later-registered
        // listener in place.
        if (activity.dictionaryManager != null
                && activity.dictionaryManager.getListener() == this) {
            activity.dictionaryManager.setListener((WordListener) null);
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        syncBranding();
    }

    protected void syncBranding() {
        final ThemeChooser chooser = BrandConfig.getInstance()
                .getEngineHolder();
        if (chooser != null) {
            chooser.applyBackground(true, listView.getView());
        }
    }

    /**
     * Access check against the current engine; openItem drops items that fail it.
     */
    final boolean isSaved(WordItem item) {
        return ItemChecker.isAccessible(item, activity.dictionaryManager
                .getEngine());
    }

    private ListLinkState readSavedState() {
        // Null when nothing has been saved.
        final String definition = getPreferences().getString(PREF_STATE, null);
        return (definition != null) ? ListLinkState
                .fromUri(Uri.parse(definition)) : null;
    }

    /**
     * The id is an adapter position. Non-flipped items are checked in the list, select selects the
     * row, and animate opens the item in the translation pane, when there is one, without adding
     * it to history; the item is returned either way.
     */
    final WordItem loadItem(int id,
            boolean select, boolean animate) {
        final WordItem item = (WordItem) listView.getItemAt(id);
        if (item.isFlipped() == false) {
            listView.setChecked(id, true);
        }

        if (select) {
            listView.selectItem(id);
        }

        if (animate && activity.translationFragment != null) {
            item.getAttributes().setAddToHistory(false);
            openItem(item);
        }

        return item;
    }

    /**
     * Static route to loadItem with neither selection nor opening.
     */
    static WordItem access$2900(WissenwertesFragment fragment, int id) {
        return fragment.loadItem(id, false, false);
    }

    private SharedPreferences getPreferences() {
        return activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final void wordPicked(WordItem word) {
    }

    @Override
    public final void onResultReady(ClickEvent u) {
        // The result is handled later on the handler's thread, not inside this callback.
        handler.post(new WissenwertesRunnable(this,
                u));
    }

    /**
     * Ignores non-article links and returns silently when the leading path steps are not valid
     * ids, the last index is past the word count, or that list is already selected.
     */
    @Override
    public void showTranslation(ListLinkState state) {
        if (state.type != LinkType.ARTICLE) {
            return;
        }

        final Dictionary list = activity.dictionaryManager
                .getDictionary(state.listId).selectWordIndex(-1);

        final LinkedList path = list.getPathsForList(state.entryId);
        if (list.allIdsValid(path.subList(0, path.size() - 1)) == false) {
            return;
        }

        // With a word count of 5, a last index of 5 or more returns here.
        if ((Integer) path.getLast() >= list.getWordCount()) {
            return;
        }

        if (list.isListSelected((Integer) path.getLast())) {
            return;
        }

        final WordItem item = list
                .buildItemWithOptions(null, (Integer) path.getLast(),
                        false, false);
        // A non-empty label from the link replaces the built item's transcription.
        if (TextUtils.isEmpty(state.label) == false) {
            item.setTranscription(state.label);
        }

        item.getAttributes().setAddToHistory(false);
        if (activity.translationFragment != null) {
            activity.translationFragment.showFromArguments(AppUtils.createItemBundle(item));
        }
    }

    protected final void clearState() {
        // commit writes synchronously before returning.
        getPreferences().edit().remove(PREF_STATE).commit();
    }

    /**
     * Needs an adapter with at least one row once a translation pane exists: a non-flipped first
     * row is checked and opened, while a flipped one only resets the pane, and only when animate
     * is true.
     */
    protected final void openRoot(boolean animate) {
        if (activity.translationFragment != null) {
            if (adapter.itemAt(0).isFlipped() == false) {
                loadItem(0, false, true);
            } else if (animate) {
                activity.translationFragment.reset();
            }
        }
    }

    /**
     * Back is consumed only while an entry is open; at the top list it is left to the caller.
     */
    protected boolean handleBack(int keyCode) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && history.current != null) {
            goBack();

            handled = true;
        }

        return handled;
    }

    @Override
    public final boolean acceptWord(WordItem word) {
        // Phones accept every word; tablets defer to the translation fragment and reject when
        // there is none.
        return !ScreenLayoutUtils.isTablet()
                || (activity.translationFragment != null && activity.translationFragment
                        .acceptWord(word));
    }

    protected void loadRoot() {
        // Starts a fresh history; the adapter is pre-sized to the number of entries.
        history = new WordHistory();
        adapter = new ResultListAdapter(activity, this,
                null, -1, activity.entries.size(),
                false, false);
        history.adapter = adapter;

        for (final ProductEntry entry : (List<ProductEntry>) activity.entries) {
            // Category entries become flipped items and are also stored in history.history, which
            // is how openEntry later tells a top-level category from a nested item.
            if (entry.isCategory) {
                final WordHistoryEntry historyEntry = new WordHistoryEntry(
                        new WordItem().setFlipped(true).setListNumber(entry.listNumber)
                                .setWord(entry.title));
                history.history.add(historyEntry);
                history.adapter.addItem(historyEntry.item);
            } else {
                // Other entries show word 0 of their own dictionary under the entry's title,
                // marked as not from a dictionary.
                final WordItem item = activity.dictionaryManager
                        .getDictionary(entry.listNumber)
                        .buildItemWithOptions(null, 0, false, false)
                        .setNotFromDictionary().setWord(entry.title);
                history.adapter.addItem(item);
            }
        }

        listView.setAdapter2(adapter);
        // Opens the first row if it is an article, or resets the translation pane if it is a
        // category.
        openRoot(true);
    }

    /**
     * An article row is selected and opened; a category row only resets the translation pane.
     */
    protected final void selectLevel(int itemId) {
        if (adapter.itemAt(itemId).isFlipped() == false) {
            loadItem(itemId, true, true);
        } else if (activity.translationFragment != null) {
            activity.translationFragment.reset();
        }
    }

    protected final void saveState(ListLinkState link) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        final String save = link.toUri();
        editor.putString(PREF_STATE, save).commit();
    }

    /**
     * Requires history.current to be set. With no path the current entry is a top-level category,
     * so the root adapter and its saved scroll state come back and current is cleared. Otherwise
     * the list is rebuilt one path step up, and the popped pending pair restores that level's
     * scroll state or, lacking one, selects the item that was opened from it.
     */
    protected void goBack() {
        if (history.current.state.hasPath() == false) {
            adapter = history.adapter;
            listView.setAdapter2(history.adapter);

            listView.restoreState(history.savedState);

            history.current = null;
        } else {
            adapter = createAdapter(
                    activity,
                    activity.dictionary
                            .selectAndGet(adapter.variant)
                            .selectWordIndex(-1)
                            .selectLists(NavigationState.dropLastPathStep(history.current.state)));
            listView.setAdapter2(adapter);

            final Pair<WordItem, Parcelable> selected = NavigationState.popPending(history.current.state);
            if (selected.second != null) {
                listView.restoreState(selected.second);
            } else if (selected.first != null) {
                listView.selectItem(selected.first.getSourceId());
            }
        }

        updateBreadcrumbs();
    }

    protected void openItem(WordItem item) {
        // Null items and items failing isSaved are ignored; flipped items navigate through
        // openEntry and the rest open as a translation.
        if (item == null || isSaved(item) == false) {
            return;
        }

        if (item.isFlipped()) {
            openEntry(item);
        } else {
            final Bundle open = new Bundle();
            final Bundle flags = new Bundle();
            if (BrandConfig.getInstance().isActionsAllowed(item) == false) {
                flags.putBoolean("flag_no_actions", true);
            }

            // The title is the open entry's word, or the item's own word at the top list.
            flags.putString(
                    "flag_title",
                    (history.current == null) ? item.getWord()
                            : history.current.item.getWord());
            flags.putBoolean("flag_no_swipe_no_running_heads", true);

            open.putBundle("flags", flags);
            // On tablets the activity's translation fragment must exist; phones start a separate
            // translation screen.
            if (ScreenLayoutUtils.isTablet()) {
                activity.translationFragment
                        .showFromArguments(AppUtils
                                .createItemBundleWithExtras(
                                        item.copy(), open));
            } else {
                AppUtils.startTranslation(activity,
                        AppUtils
                                .createItemBundleWithExtras(
                                        item.copy(), open));
            }
        }
    }

    /**
     * Requires R.id.bread with an R.id.crumbs text view. Each pending word is inserted at the
     * front, so if pending yields B then A under entry Cat, the text reads "Cat / A / B".
     */
    protected void updateBreadcrumbs() {
        final View breadcrumbs = getView().findViewById(R.id.bread);
        if (history.current != null) {
            final StringBuilder builder = new StringBuilder();

            if (history.current.state.hasPath()) {
                for (final Object entry : history.current.state.pending) {
                    builder.insert(0, " / " + ((WordItem) ((Pair) entry).first).getWord());
                }
            }

            builder.insert(0, history.current.item.getWord());
            ((TextView) breadcrumbs.findViewById(R.id.crumbs))
                    .setText(builder);

            breadcrumbs.setVisibility(View.VISIBLE);
        } else {
            breadcrumbs.setVisibility(View.GONE);
        }
    }

    protected void openEntry(WordItem item) {
        // Locked items do nothing.
        if (item.isLocked()) {
            return;
        }

        // A match in history.history means a top-level category: it becomes current, the top
        // list's scroll state is saved for goBack, and the adapter switches to that category's
        // list.
        if (history.history.contains(WordHistory.findEntry(history, item))) {
            history.current = WordHistory.findEntry(history, item);
            history.savedState = listView.saveState();

            adapter = createAdapter(
                    activity,
                    activity.dictionary
                            .selectAndGet(item.getListNumber())
                            .selectWordIndex(
                                    -1));
            listView.setAdapter2(adapter);
        } else {
            // A nested item is pushed with the current scroll state onto the open entry's path,
            // which then extends by the item's lists; history.current must already be set here.
            history.current.state
                    .pushPending(item, listView.saveState());

            adapter = createAdapter(
                    activity,
                    activity.dictionary
                            .selectAndGet(adapter.variant)
                            .selectWordIndex(-1)
                            .selectLists(history.current.state
                                    .extendPath(item.getListItems(),
                                            item.getSourceId())));
            listView.setAdapter2(adapter);
        }
        // Opens the new level's first row only if it is an article, leaving the pane alone
        // otherwise.
        openRoot(false);
        updateBreadcrumbs();
    }

    /**
     * Adapter over the given list, starting at its current index and spanning its full word count.
     */
    protected final ResultListAdapter createAdapter(
            ActionBarActivity activity, Dictionary list) {
        return new ResultListAdapter(activity, this, list, list.getCurrentListIndex(), list.getWordCount(), true, false);
    }
}
