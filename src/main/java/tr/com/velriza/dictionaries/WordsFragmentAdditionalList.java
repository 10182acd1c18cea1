/*
 * Browses the engine's first additional list instead of the activity's entries: loadRoot makes
 * that list the current history entry, and articles and nested entries open through the inherited
 * openItem, openEntry and goBack logic. Opening items and stepping back keep a link to the newest
 * item in private preferences, so onResume can replay it through showTranslation, which rebuilds
 * the path step by step; links into other lists are handed off as a pending OPEN_PATH action while
 * the activity finishes. Back and the Home menu item only step back while the current entry has a
 * path, and a one-crumb bar shows the first step.
 */
package tr.com.velriza.dictionaries;

import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.ListLinkState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WordsFragmentAdditionalList extends WissenwertesFragment {

    /**
     * Id of the Home menu item resolved by resource name in onCreateOptionsMenu; 0 until then.
     */
    private int homeMenuId;

    private MenuItem homeMenuItem;

    @Override
    protected final int getLayoutId() {
        return R.layout.words_frag_additional_list_view;
    }

    @Override
    public final void showTranslation(ListLinkState state) {
        if (activity.dictionaryManager.getEngine()
                .getAdditionalLists().contains(state.listId)) {
            // Does nothing until loadRoot has set up history and a current entry.
            if (history == null || history.current == null) {
                return;
            }

            // Unwinds to the root list first so the replayed path starts from it.
            while (history.current.state.hasPath()) {
                goBack();
            }

            saveState(state);

            final Dictionary catalog = activity.dictionaryManager.getEngine()
                    .getDefaultDictionary();
            LinkedList path = null;
            // Each item on the way to the target is pushed as a pending step with no scroll state
            // and extends the path; the path after the last step drives the new adapter.
            for (final WordItem item : (ArrayList<WordItem>) catalog
                    .getItemsForGlobalIndex(state.listId, state.entryId)) {
                history.current.state.pushPending(item, null);
                path = history.current.state
                        .extendPath(item.getListItems(), item.getSourceId());
            }

            adapter = createAdapter(
                    activity,
                    activity.dictionary
                            .selectAndGet(adapter.variant)
                            .selectWordIndex(-1)
                            .selectLists(path));
            listView.setAdapter2(adapter);

            // The target itself: a flipped item just runs openRoot(true), while an article is
            // selected and opened through selectLevel.
            final WordItem item = catalog.getItemByGlobalIndex(state.listId, state.entryId, false);
            if (item.isFlipped()) {
                openRoot(true);
            } else {
                selectLevel(item.getSourceId());
            }

            updateBreadcrumbs();
        } else {
            // Links outside the additional lists are stored as a pending OPEN_PATH link, which the
            // base onResume consumes, and the activity closes.
            PendingAction.setPending(PendingAction.OPEN_PATH, state);
            activity.finish();
        }
    }

    @Override
    protected final boolean handleBack(int keyCode) {
        boolean handled = false;
        // Back is consumed only while a path exists, and the translation pane is reset before
        // stepping back; at the root list the key is left to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && history.current != null && history.current.state.hasPath()) {
            clearTranslation();
            goBack();
            handled = true;
        }

        return handled;
    }

    @Override
    protected final void loadRoot() {
        history = new WordHistory();
        history.adapter = null;

        List<Integer> additionalList = activity.dictionaryManager.getEngine().getAdditionalLists();
        // Only the first additional list is used, and an engine without any throws
        // IllegalStateException.
        if (additionalList == null || additionalList.isEmpty()) {
            throw new IllegalStateException("Additional list not found");
        }

        int listNumber = additionalList.get(0);
        // The root entry is a flipped item with an empty word, set as current at once so
        // showTranslation and the breadcrumbs have an entry to work from.
        history.current = new WordHistoryEntry(new WordItem().setFlipped(true).setListNumber(listNumber).setWord(""));

        adapter = createAdapter(activity, activity.dictionary
                .selectAndGet(listNumber).selectWordIndex(-1));
        listView.setAdapter2(adapter);

        openRoot(true);
    }

    @Override
    protected final void goBack() {
        super.goBack();

        // The saved link follows the navigation: it points at the item peekPending returns, or is
        // removed at the root.
        if (history.current.state.hasPath()) {
            ListLinkState link = new ListLinkState((WordItem) history.current.state
                    .peekPending().first);
            saveState(link);
        } else {
            clearState();
        }
    }

    @Override
    protected final void openItem(WordItem item) {
        if (item == null) {
            return;
        }

        if (item.isFlipped()) {
            openEntry(item);
        } else {
            Bundle open = new Bundle();
            Bundle flags = new Bundle();
            if (BrandConfig.getInstance().isActionsAllowed(item) == false) {
                flags.putBoolean("flag_no_actions", true);
            }

            // The title is always the wissenwertes string rather than the open entry's word.
            flags.putString("flag_title", getString(R.string.wissenwertes));
            flags.putBoolean("flag_no_swipe_no_running_heads", true);

            open.putBundle("flags", flags);

            if (ScreenLayoutUtils.isTablet()) {
                activity.translationFragment.showFromArguments(AppUtils
                        .createItemBundleWithExtras(item.copy(), open));
            } else {
                AppUtils.startTranslation(activity, AppUtils
                        .createItemBundleWithExtras(item.copy(), open));
            }

            // The opened article's link is saved afterwards so the next resume can show it again.
            ListLinkState link = new ListLinkState(item);
            saveState(link);
        }
    }

    @Override
    protected final void updateBreadcrumbs() {
        // Refreshes the Home item, then shows a single crumb with the first pending step's word,
        // whose tap goes to WordsAdditionalClickListener; at the root the bar is hidden.
        updateHomeMenuItem();
        View breadcrumbs = getView().findViewById(R.id.bread_crumbs_view);
        if (history.current != null && history.current.state.hasPath()) {
            Pair selected = (Pair) history.current.state.pending.getFirst();

            TextView crumbs = (TextView) breadcrumbs.findViewById(R.id.bread_crumbs_text);
            crumbs.setText(((WordItem) selected.first).getWord());

            View crumbsClickable = breadcrumbs.findViewById(R.id.bread_crumbs_view_clickable);
            crumbsClickable.setOnClickListener(new WordsAdditionalClickListener(this));

            breadcrumbs.setVisibility(View.VISIBLE);
        } else {
            breadcrumbs.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void openEntry(WordItem item) {
        // The locked check is repeated here so a locked item does not overwrite the saved link
        // before the base method rejects it.
        if (item.isLocked()) {
            return;
        }

        saveState(new ListLinkState(item));
        super.openEntry(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The home menu and its item id are looked up by name at runtime; getIdentifier returns 0
        // when a name is missing.
        inflater.inflate(activity.getResources().getIdentifier("home", "menu",
                activity.getPackageName()), menu);
        homeMenuId = activity.getResources().getIdentifier("ab_home", "id",
                activity.getPackageName());
        homeMenuItem = menu.findItem(homeMenuId);

        updateHomeMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        // Home unwinds every path step and then runs openRoot(true) on the root list.
        if (homeMenuId == item.getItemId()) {
            while (history.current != null && history.current.state.hasPath()) {
                goBack();
            }

            openRoot(true);
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    final void clearTranslation() {
        if (activity.translationFragment != null) {
            activity.translationFragment.reset();
        }
    }

    private void updateHomeMenuItem() {
        // Null until the options menu has been created; once it exists the item is visible only
        // while a path exists.
        if (homeMenuItem == null) {
            return;
        }

        if (history != null && history.current != null && history.current.state.hasPath()) {
            homeMenuItem.setVisible(true);
        } else {
            homeMenuItem.setVisible(false);
        }
    }

}
