/*
 * Lists the current flashcard set's cards for editing, sorted by score or alphabetically according
 * to a radio group. Selection uses a multi-choice action mode from Honeycomb onward and a floating
 * context menu with delete below it. The options menu toggles selection of every card or shows an
 * info dialog. Changes are saved on pause and after each context-menu delete. A broadcast receiver
 * for FlashcardStorage.invalidateAction is registered with the activity in onCreate and removed in
 * onDestroy. The host activity must implement CardSelectListener and SettingsCallback.
 */
package tr.com.velriza.dictionaries.flashcard.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ThemeChooser;
import tr.com.velriza.dictionaries.registration.DialogBuilder;
import tr.com.velriza.dictionaries.registration.DialogButton;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.flashcard.FlashcardManager;
import tr.com.velriza.dictionaries.flashcard.FlashcardStorage;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;
import tr.com.velriza.dictionaries.flashcard.ui.adapter.FlashcardSettingsAdapter;

public class FCSettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private FlashcardManager manager;
	
	private SettingsArgs args;
	
	private ViewMode viewMode;

	/**
	 * Sorted copy of the manager's cards, rebuilt by loadSortedCards after each sort change or
	 * deletion.
	 */
	List items;
	FlashcardSettingsAdapter adapter;

	private View root;
	CardSelectListener cardSelectListener;
	private SettingsCallback settingsCallback;
    private ItemClickHandler itemClickListener = new ItemClickHandler(this);
    /**
     * The score order comes from branding; the alphabetical order is AlphaComparator, built with
     * this fragment.
     */
    private Comparator scoreComparator = BrandConfig.getInstance().wordComparator();
    private Comparator alphaComparator = new AlphaComparator(this);
    
	private BroadcastReceiver receiver;
    MenuItem selectAllItem;
	ActionMode actionMode;
	ListView listView;
	private RadioGroup sortGroup;
	
	public static FCSettingsFragment newInstance() {
		return new FCSettingsFragment();
	}
	
	/**
	 * A null item is ignored; the flag picks both the icon and the title together.
	 */
	public static void setSelectAllState(MenuItem item, boolean select) {
		if (item != null) {
			item.setIcon(DictionaryUtils.resolveResourceId(LaunchApplication.getInstance(), 
					select ? R.drawable.ic_action_reset_all : R.drawable.ic_action_select_all));
			item.setTitle(select ? R.string.flashcard_ab_select_all : R.string.flashcard_ab_clear_selection);
		}
	}
	
	/**
	 * Builds a new adapter each time, with the shared click handler as its listener.
	 */
	private void showItems(final List items) {
		adapter = new FlashcardSettingsAdapter(getActivity(), items);
		adapter.listener = itemClickListener;
		listView.setAdapter(adapter);
	}
	
	private void applyTheme() {
		ThemeChooser themeChooser = BrandConfig.getInstance().getEngineHolder();
		if (themeChooser != null) {
			themeChooser
					.applyBackground(true, root)
					.applyBackground(true, listView);
		}
	}
	
	
	/**
	 * Sorts a copy, so the manager's own set is never reordered. Any checked id other than
	 * rb_score_sort, including none, falls back to alphabetical order.
	 */
	private List loadSortedCards() {
        List ret = new ArrayList(manager.getCards());
        
        if (sortGroup.getCheckedRadioButtonId() == R.id.rb_score_sort) {
            Collections.sort(ret, scoreComparator);
        } else {
            Collections.sort(ret, alphaComparator);
        }
        
        return ret;
    }
	
	/**
	 * The sort buttons are enabled only in ViewMode.NORMAL, then the host is notified.
	 */
	public final void setViewMode(final ViewMode aviewMode) {
		this.viewMode = aviewMode;
		
        for (int i = 0; i < sortGroup.getChildCount(); i++) {
            View view = sortGroup.getChildAt(i);
            view.setEnabled(aviewMode.equals(ViewMode.NORMAL));
        }

        settingsCallback.onViewModeChanged(this.viewMode);
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}
	
	public final void saveCards() {
		this.manager.save();
	}
	
	/**
	 * Needs the adapter built in onCreateView. An empty result tells the host, which may close the
	 * screen.
	 */
	public final void refreshItems() {
		items = loadSortedCards();
		adapter.setItems(items);
		if (items.isEmpty()) {
			settingsCallback.onListEmpty();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		items = loadSortedCards();

        // Any open action mode is ended before the list is rebuilt with a new adapter.
        if (actionMode != null) {
            actionMode.finish();
        }

		showItems(items);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean ret;

        if (item.getItemId() == R.id.delete) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The card at the long-pressed row is removed by id and saved at once. The list is
            // then rebuilt, and the host is told if it became empty.
            FlashCard card = (FlashCard) adapter.getCard(menuInfo.position);
            
            manager.removeCardById(card.getId());
    		manager.save();
    		items = loadSortedCards();
    		adapter.setItems(items);
    		if (items.isEmpty()) {
    			settingsCallback.onListEmpty();
    		}
    		
            ret = true;
        } else {
            ret = super.onContextItemSelected(item);
        }

        return ret;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = LaunchApplication.getInstance().getEngineController().getCurrentFlashcard();
		// Registered with the activity in onCreate and removed in onDestroy, so it listens for the
		// fragment's whole life.
		receiver = new InvalidateReceiver(this);
		getActivity().registerReceiver(receiver, new IntentFilter(FlashcardStorage.invalidateAction));
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.flashcard_settings_contextual_float, menu);
    }

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		// The menu exists only when SettingsArgs.showMenu is set. The select-all state is on when
		// the card count differs from countDueCards.
		if (args.showMenu) {
            inflater.inflate(BrandConfig.getInstance().getSettingsMenu(getActivity()), menu);
            selectAllItem = menu.findItem(R.id.select_all);
            setSelectAllState(selectAllItem, manager.getCards().size() != manager.countDueCards());
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		args = new SettingsArgs(getArguments());
        
		if (args.showMenu) {
		    setHasOptionsMenu(true);
		}
		
		root = inflater.inflate(R.layout.mflashcard_settings_view, null);
		
		sortGroup = (RadioGroup) root.findViewById(R.id.radio_group_sort);
        sortGroup.setOnCheckedChangeListener(this);
		
		listView = (ListView) root.findViewById(R.id.list);
		
		// Both casts are checked, and a host that does not implement an interface fails fast with
		// IllegalArgumentException.
		if (getActivity() instanceof CardSelectListener) {
		    this.cardSelectListener = (CardSelectListener) getActivity();
		} else {
		    throw new IllegalArgumentException("Parent activity of " + getClass().getCanonicalName() 
		            + " must implements " + CardSelectListener.class.getCanonicalName());
		}
		
		if (getActivity() instanceof SettingsCallback) {
		    this.settingsCallback = (SettingsCallback) getActivity();
        } else {
            throw new IllegalArgumentException("Parent activity of " + getClass().getCanonicalName() 
                    + " must implements " + SettingsCallback.class.getCanonicalName());
        }

		items = loadSortedCards();
		

		showItems(items);
		
		
		// Honeycomb and later use the multi-choice action mode; older versions use single choice
		// with a context menu instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {		    
		    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		    listView.setMultiChoiceModeListener(new MultiChoiceListener(this));
		} else {
		    listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		    registerForContextMenu(listView);
		}
		
		listView.setOnItemClickListener(itemClickListener);
		// The row count is exposed as the list's content description, for example "12" for twelve
		// cards.
		listView.setContentDescription(String.valueOf(adapter.getCount()));
		adapter.listener = itemClickListener;
		
		applyTheme();
		
		return root;
	}
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;

        // If countDueCards differs from the card count, every card is set selected; if they match,
        // every card is cleared. For example, with 10 cards and 4 due, all 10 become selected and
        // the menu state is set to false.
        if (item.getItemId() == R.id.select_all) {
            Set<FlashCard> cards = manager.getCards();
            boolean selected = (manager.countDueCards() != cards.size());

            for (FlashCard card : cards) {
                card.setSelected(selected);
            }
            
            setSelectAllState(item, !selected);
            adapter.notifyDataSetChanged();
        } else {
            // The info text first has %breakline% turned into line breaks, then each image token
            // is replaced with its drawable by insertIcons.
            final DialogBuilder builder = new DialogBuilder().setMessage(
                    DictionaryUtils.insertIcons(
                            getActivity(),
                            getString(BrandConfig.getInstance().getSettingsInfoText()).replaceAll(
                                    "%breakline%", "\n"),
                            new Pair[]{
                            new Pair<String, Integer>("%img_check_item%",
                                    R.drawable.flashcard_check),
                            new Pair<String, Integer>("%img_select_all%",
                                    R.drawable.flashcard_info_select_all),
                            new Pair<String, Integer>("%img_chevron%",
                                    R.drawable.flashcard_info_chevron),
                            new Pair<String, Integer>("%img_trash%",
                                    R.drawable.flashcard_info_trash),
                            new Pair<String, Integer>("%img_mark_delete%",
                                    R.drawable.flashcard_mark),
                            new Pair<String, Integer>("%img_bucket%",
                                    R.drawable.flashcard_info_bucket)})).setTitle(
                    getString(R.string.flashcard_dialog_what_to_do)).setButtons(
                    DialogButton.okOnly());

            CommonDialog.create(getActivity(), builder).showWithTag("FLASHCARD_SETTINGS_INFO_DIALOG");
        }
        
        // True for every item, so super.onOptionsItemSelected is never consulted.
        return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Persists selection changes made while the screen was visible.
		manager.save();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The select-all icon is resynced in case the counts changed while paused.
		if (selectAllItem != null) {
			setSelectAllState(selectAllItem, manager.getCards().size() != manager.countDueCards());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		this.applyTheme();
	}
	
	
}
