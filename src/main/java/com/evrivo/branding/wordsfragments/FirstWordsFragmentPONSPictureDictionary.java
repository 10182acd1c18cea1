/*
 * Shows a picture dictionary's word list as a grid. When a search word is typed, it also shows a
 * row of two language tabs, and the checked tab decides the search direction. onCreateView wraps
 * the inflated layout with these tabs when the dictionary's language id differs from the
 * localization code, and selectTab then gives every tab one shared WordsCheckedChangeListener.
 * showText saves the trimmed word. It then shows the full list for an empty word, or starts a
 * search with the SearchMode stored in the checked tab's tag. The tab group is found through the
 * static groupId. A separate static builder makes the buy-and-register dialog, and one
 * BuyAndRegDialogHelper handles all of that dialog's events.
 */
package com.evrivo.branding.wordsfragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.Language;
import com.evrivo.core.SettingsStore;
import com.evrivo.core.adapter.IndexedWordAdapter;
import com.evrivo.core.adapter.ItemClickListener;
import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TypefaceUtils;

public class FirstWordsFragmentPONSPictureDictionary extends WordsFragmentPONSPictureDictionary {

	/**
	 * Generated once per process, so every instance gives its tab group the same id; selectTab,
	 * showText and onSearchTextChanged all look the group up by this id.
	 */
	private static final int groupId = AppUtils.generateViewId();

	@Override
	protected final View createItemView(Context context, AttributeSet attributeSet) {
		GridView grid = new GridView(context, attributeSet);

		// Spacing in dps
		int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
				getResources().getDisplayMetrics());
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
		int padding = spacing * 2;
		grid.setPadding(padding, padding, padding, 0);
		return grid;
	}

	/**
	 * Builds a dialog with a header, a subheader, three radio rows and a restore button. The
	 * helper receives radio changes, label clicks, the field's focus changes, the restore click,
	 * the positive button, and show and dismiss. Only the radio whose index equals
	 * preSelectVariant (0 to 2) gets selectedButtonId; any other value leaves that id unassigned.
	 */
	public static AlertDialog createBuyDialog(final ActionBarActivity parent, final int preSelectVariant) {
		final int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, parent
				.getResources().getDisplayMetrics());
		final int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, parent
				.getResources().getDisplayMetrics());

		// The labels are uppercased once here and handed to the helper, so the dialog and the
		// helper use the same text.
		final String buyBtnText = parent.getText(R.string.in_app_buy).toString().toUpperCase();
		final String registerBtnText = parent.getText(R.string.btn_sync_register).toString().toUpperCase();

		TextView title = new TextView(parent);
		// The string is found by name at runtime; getIdentifier returns 0 when no such string
		// exists in the package.
		title.setText(parent.getResources().getIdentifier("buy_and_reg_header", "string",
				parent.getPackageName()));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		title.setPadding(indent, distance * 2, indent, distance);
		TypefaceUtils.setTypefaceStyle(title, null, Typeface.BOLD);

		TextView description = new TextView(parent);
		description.setText(parent.getResources().getIdentifier("buy_and_reg_subheader", "string",
				parent.getPackageName()));
		description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		description.setPadding(indent, distance, indent, distance);
		int curTextCol = description.getCurrentTextColor();
		// Keeps the colour but scales its alpha to 5/8, so the subheader looks fainter than the
		// title; an opaque 255 becomes 1275 / 8 = 159.
		description.setTextColor(Color.argb(Color.alpha(curTextCol) * 5 / 8, Color.red(curTextCol),
				Color.green(curTextCol), Color.blue(curTextCol)));

		BuyAndRegDialogHelper alertListener = new BuyAndRegDialogHelper(buyBtnText, registerBtnText, parent);

		// Each row starts with a radio tagged with its index 0 to 2. Rows 0 and 1 then get a
		// clickable label, and row 2 gets the text field.
		TableRow row[] = new TableRow[3];
		for (int i = 0; i < row.length; ++i) {
			RadioButton radio = new RadioButton(parent);
			if (i == preSelectVariant) {
				radio.setId(selectedButtonId);
			}
			radio.setOnCheckedChangeListener(alertListener);
			radio.setTag(Integer.valueOf(i));
			row[i] = new TableRow(parent);
			row[i].addView(radio, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		TextView firstOptionBtn = new TextView(parent);
		firstOptionBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// indent >> 1 is half the indent; 28dp at density 2.0 is 56 px, giving 28 px.
		firstOptionBtn.setPadding(indent >> 1, 0, 0, distance);
		firstOptionBtn.setOnClickListener(alertListener);
		firstOptionBtn.setId(firstOptionLabelId);
		row[0].addView(firstOptionBtn, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView secondOptionBtn = new TextView(parent);
		secondOptionBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		secondOptionBtn.setPadding(indent >> 1, distance, 0, distance);
		secondOptionBtn.setOnClickListener(alertListener);
		secondOptionBtn.setId(secondOptionLabelId);
		row[1].addView(secondOptionBtn, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 20sp in pixels is used as the height of one text line, so the field below is at least
		// three lines tall.
		int singleLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				parent.getResources().getDisplayMetrics());

		EditText editEmail = new EditText(parent);
		editEmail.setHint(R.string.enter_serial);
		editEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		editEmail.setPadding(indent >> 1, distance, 0, 0);
		editEmail.setMinimumHeight(singleLineHeight * 3);
		editEmail.setOnFocusChangeListener(alertListener);
		editEmail.setId(serialFieldId);
		row[2].addView(editEmail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TableLayout radioPack = new TableLayout(parent);
		radioPack.setFocusable(true);
		radioPack.setFocusableInTouchMode(true);

		for (int i = 0; i < row.length; ++i) {
			radioPack.addView(row[i], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Column 1 holds the labels and the field; letting it shrink makes long text wrap instead
		// of widening the row.
		radioPack.setColumnShrinkable(1, true);
		// Shift binds looser than multiplication, so this is (indent * 3) >> 2, three quarters of
		// the indent; 56 px gives 42 px.
		radioPack.setPadding(indent * 3 >> 2, distance, indent, distance);

		Button restoreBtn = new Button(parent);
		restoreBtn.setText(parent.getText(R.string.drawer_restore_purchases).toString().toUpperCase());
		restoreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		restoreBtn.setPadding(indent, 0, indent, 0);
		restoreBtn.setOnClickListener(alertListener);
		restoreBtn.setId(restoreButtonId);
		LinearLayout.LayoutParams pparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pparams.setMargins(indent, distance * 3, indent, distance * 7);

		LinearLayout body = new LinearLayout(parent);
		body.setOrientation(LinearLayout.VERTICAL);
		body.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		body.addView(description, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		body.addView(radioPack, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		body.addView(restoreBtn, pparams);

		AlertDialog.Builder ab = new AlertDialog.Builder(parent);
		ab.setView(body);
		// A null listener still closes the dialog, because AlertDialog buttons dismiss it by
		// default.
		ab.setNegativeButton(parent.getString(R.string.cancel).toString().toUpperCase(), null);
		ab.setPositiveButton(buyBtnText, alertListener);
		AlertDialog dlg = ab.create();
		dlg.setOnShowListener(alertListener);
		dlg.setOnDismissListener(alertListener);
		return dlg;
	}
	/**
	 * Static ids shared by every dialog this class builds. They are created once when the class is
	 * initialised, so the helper can find the widgets by id.
	 */
	static int selectedButtonId = AppUtils.generateViewId();
	static int serialFieldId = AppUtils.generateViewId();
	static int restoreButtonId = AppUtils.generateViewId();
	static int firstOptionLabelId = AppUtils.generateViewId();
	static int secondOptionLabelId = AppUtils.generateViewId();

	/**
	 * Builds a horizontal group of two equal-width tabs named after the two languages. The first
	 * tab is tagged with the from search mode and the second with the to mode, and the first tab
	 * starts checked.
	 */
	private static RadioGroup createLanguageGroup(Context ctx, final int lang1, final int lang2) {
		final String lang1Str = Language.fromId(lang1).getName();
		final String lang2Str = Language.fromId(lang2).getName();

		RadioGroup container = new RadioGroup(ctx);
		container.setId(groupId);
		container.setOrientation(RadioGroup.HORIZONTAL);
		container.setBackgroundResource(R.color.word_list_background);

		RadioButton[] btn = new RadioButton[2];
		btn[0] = new RadioButton(ctx);
		btn[0].setText(DictionaryUtils.localizedText(ctx, lang1Str, ""));
		btn[0].setTag(SearchMode.PICTURE_DICTIONARY_FROM);
		btn[1] = new RadioButton(ctx);
		btn[1].setText(DictionaryUtils.localizedText(ctx, lang2Str, ""));
		btn[1].setTag(SearchMode.PICTURE_DICTIONARY_TO);

		Resources r = ctx.getResources();
		DisplayMetrics m = r.getDisplayMetrics();
		final int colorTray = r.getColor(R.color.word_list_background);
		final int colorFocus = Color.rgb(0xe8, 0xd9, 0x40);
		final int colorNormal = Color.rgb(203, 234, 253);
		final int fullHeight = RadioGroup.LayoutParams.MATCH_PARENT;
		final int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, m);

		for (int i = 0; i < btn.length; ++i) {
			RadioButton current = btn[i];
			StateListDrawable stld = new StateListDrawable();
			// A StateListDrawable uses the first state that matches, so the checked entry must
			// come before the wildcard or it would never be chosen.
			stld.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(colorFocus));
			stld.addState(StateSet.WILD_CARD, new ColorDrawable(colorTray));

			ColorDrawable borderClr = new ColorDrawable(colorTray);
			// Layer 1 is drawn over layer 0 but is inset from the bottom by distance. This leaves
			// a 2dp strip at the bottom where the state colour shows: the focus colour on the
			// checked tab, the tray colour on the other.
			LayerDrawable layers = new LayerDrawable(new Drawable[]{stld, borderClr});
			layers.setLayerInset(1, 0, 0, 0, distance);
			current.setText(current.getText().toString().toUpperCase());
			current.setGravity(Gravity.CENTER);
			// Removing the radio circle makes the button look like a plain tab.
			current.setButtonDrawable(null);
			current.setBackgroundDrawable(layers);
			current.setPadding(0, distance * 5, 0, distance * 7);

			final int checkedTextColor = Color.WHITE;
			final int normalTextColor = colorNormal;
			// The first match wins here too: a pressed or checked tab gets white text, and any
			// other tab gets light blue.
			final int[][] states = new int[3][];
			states[0] = new int[]{android.R.attr.state_pressed};
			states[1] = new int[]{android.R.attr.state_checked};
			states[2] = StateSet.WILD_CARD;
			final int[] txcolors = new int[]{checkedTextColor, checkedTextColor, normalTextColor};
			ColorStateList csl = new ColorStateList(states, txcolors);
			current.setTextColor(csl);
		}

		// Width 0 with weight 1 on both tabs splits the row into two equal halves.
		container.addView(btn[0], new RadioGroup.LayoutParams(0, fullHeight, 1.f));
		container.addView(btn[1], new RadioGroup.LayoutParams(0, fullHeight, 1.f));

		// This runs before selectTab attaches its listener, so this first check does not reach
		// WordsCheckedChangeListener.
		btn[0].setChecked(true); // select first
		return container;
	}

	/**
	 * Gives every radio child of the tab group the same listener. It does nothing when no group
	 * with groupId exists under xmlRoot.
	 */
	private void selectTab(View xmlRoot) {
		View grp = xmlRoot.findViewById(groupId);
		if (grp instanceof RadioGroup) {
			RadioGroup rgrp = (RadioGroup) grp;
			int cnt = rgrp.getChildCount();
			WordsCheckedChangeListener checkedChangeListener = new WordsCheckedChangeListener(this);
			for (int i = 0; i < cnt; ++i) {
				View select = rgrp.getChildAt(i);
				if (select instanceof RadioButton) {
					RadioButton btn = (RadioButton) select;
					btn.setOnCheckedChangeListener(checkedChangeListener);
				}
			}
		}
	}

	@Override
	protected final IndexedWordAdapter createDictionaryResultAdapter(ActionBarActivity context,
			Dictionary root) {
		return new FirstWordsListAdapter(this, context, root, root.getCurrentListIndex(),
				root.getWordCount(), highlightDictionaryResults());
	}

	/**
	 * Fills a table of three rows by two columns. The true case is used while the grid adapter is
	 * shown; for example, row 1 becomes {1, 2} with the grid and {3, 4} without it.
	 */
	public static void applyStateColors(boolean columnsSpecified, final int[][] countColors) {
		if (columnsSpecified) {
			countColors[0][0] = 1;
			countColors[0][1] = 1;
			countColors[1][0] = 1;
			countColors[1][1] = 2;
			countColors[2][0] = 2;
			countColors[2][1] = 3;
		} else {
			countColors[0][0] = 2;
			countColors[0][1] = 3;
			countColors[1][0] = 3;
			countColors[1][1] = 4;
			countColors[2][0] = 3;
			countColors[2][1] = 4;
		}
	}

	@Override
	protected final void showText(CharSequence keyword, boolean addToHistory) {
		cancelPendingLoad();
		final String searchWord = keyword.toString().trim();
		SettingsStore.setSearchWord(searchWord);
		// The word is saved before the list changes, so the state is stored even if no search
		// follows.
		SettingsStore.saveState(wordsActivity);

		final Dictionary root = wordsActivity.dictionaryHolder.currentDictionary();
		onSearchTextChanged(searchWord);

		// The dictionary's own comparison with "" decides emptiness. An existing grid adapter is
		// kept, and only another adapter type is replaced.
		if (root.compareTexts(searchWord, "") == 0) { // set word list (all list)
			if (!(wordList.getAdapter() instanceof FirstWordsListAdapter)) {
				wordList.setAdapter2(createDictionaryResultAdapter(wordsActivity, root));
			}

			showResultsView();

		} else {
			// search direction follows the checked language tab
			SearchMode searchMode = SearchMode.PICTURE_DICTIONARY_FROM;
			// Without a tab group (both language ids equal) the search falls back to the from
			// mode.
			View root2 = wordsActivity.findViewById(groupId);
			if (root2 instanceof RadioGroup) {
				RadioGroup tabLayout = (RadioGroup) root2;
				View current = wordsActivity.findViewById(tabLayout.getCheckedRadioButtonId());
				Object tag = current.getTag();
				if (tag instanceof SearchMode) {
					searchMode = (SearchMode) tag;
				}
			}
			startSearch(searchMode, searchWord);
		}
	}

	@Override
	protected final void onSearchTextChanged(String s) {
		if (wordsActivity != null) {
			final Dictionary root = wordsActivity.dictionaryHolder.currentDictionary();
			// White background while text is entered, the list background colour otherwise. The
			// drawing cache colour is set to match the list.
			final boolean searchMode = root.compareTexts(s, "") != 0;
			final int bgColor = (searchMode) ? 0xffffffff : wordsActivity.getResources().getColor(
					R.color.word_list_background);
			wordsActivity.findViewById(R.id.listc).setBackgroundColor(bgColor);
			wordList.getListView().setBackgroundColor(bgColor);
			wordList.getListView().setDrawingCacheBackgroundColor(bgColor);
			// No tab group is created when both language ids match.
			final View group = wordsActivity.findViewById(groupId);
			// The tabs are shown only while a search word is present.
			if (group != null) group.setVisibility(searchMode ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected final void onColumnCountsReady(int[][] stateColors) {
		// The true column table is used only when the list exists and shows the grid adapter.
		final boolean gridAdapter = wordList != null && wordList.getAdapter() instanceof FirstWordsListAdapter;
		applyStateColors(gridAdapter, stateColors);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.words_view_dictionary;
	}

	@Override
	protected final ItemClickListener createListAdapter() {
		return new WordsItemClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		if (root != null && wordsActivity != null) {
			// create the panel with two tabs: the base language and a destination language
			final Dictionary parent = wordsActivity.dictionaryHolder.currentDictionary();
			// Tabs are added only when the dictionary's language id and the localization code
			// differ, so one language never gets a tab row.
			final int mainID = parent.getCurrentLanguageId();
			final int otherID = SettingsStore.getLocalizationCode();
			final boolean defaultTab = mainID != otherID;
			if (defaultTab) {
				LinearLayout llt = new LinearLayout(wordsActivity);
				llt.setOrientation(LinearLayout.VERTICAL);
				llt.addView(createLanguageGroup(wordsActivity, mainID, otherID),
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				llt.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				root = llt;
			}
		}
		// Runs whether or not the layout was wrapped; without a tab group it attaches nothing.
		selectTab(root);
		return root;
	}

	@Override
	protected final void showResultsView() {
		// Grid columns are updated before the base class shows the results, and the column counts
		// are reset afterwards.
		updateGridColumns();
		super.showResultsView();
		resetColumnCounts();
	}

}
