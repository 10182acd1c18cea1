/*
 * Drives a two-option purchase dialog. Each option is a row in a TableLayout holding a radio
 * button and, in some rows, a text field. The positive button either starts a store purchase or
 * checks a typed serial number. onShow captures weak references to the positive button and both
 * option labels, checks the preselected radio, registers with BillingManager and fills the labels;
 * onBillingFinished fills them again with prices once billing reports. Checking a radio copies its
 * Integer tag onto the positive button, and the dialog click reads it back: below 2 buys a
 * product, 2 or more submits the serial field. onDismiss unregisters from billing.
 */
package com.evrivo.branding.wordsfragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.PonsPictureBranding;
import com.evrivo.core.AppUtils;
import com.evrivo.core.ExternalApps;

import java.lang.ref.WeakReference;

import tr.com.velriza.dictionaries.BillingCallback;
import tr.com.velriza.dictionaries.BillingManager;
import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.Price;
import tr.com.velriza.dictionaries.PriceComparison;

final class BuyAndRegDialogHelper implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, BillingCallback {
	/**
	 * Held weakly, so get() may return null once the dialog's views are gone; every reader checks
	 * for null before use.
	 */
	private WeakReference buttonRef = null;
	private WeakReference firstTextRef = null;
	private WeakReference secondTextRef = null;
	/**
	 * Label templates loaded in the constructor: the no-price ones take one format argument (the
	 * joined names), the priced ones two (the price display, then the names).
	 */
	private String noPriceOneText = "";
	private String oneText = "";
	private String noPriceAllText = "";
	private String allText = "";
	private WeakReference activityRef;
	/**
	 * Size in sp applied to the negative and positive dialog buttons in onShow.
	 */
	private float textSize = 20.0F;
	private String singleLabel;
	private String multipleLabel;

	/**
	 * Resolves a string resource by name at runtime; an unknown name gives id 0, and getString
	 * then throws Resources.NotFoundException.
	 */
	private static String getStringResource(final Context c, final String aKey) {
		final int id = c.getResources().getIdentifier(aKey, "string", c.getPackageName());
		return c.getString(id);
	}
	/**
	 * Count 1 selects the first bundled product flagged as a collection, or null if there is none;
	 * every other count, including the 0 used for the names in the labels, selects the locale
	 * dictionary from PonsPictureBranding.
	 */
	private static Dictionary2 findDictionaryForCount(final int aCount) {
		Dictionary2 result = null;
		if (aCount == 1) {
			for (final Object o : DictionaryCatalog.getInstance().getBundledProductList()) {
				final Dictionary2 tip = (Dictionary2)o;
				if (tip.isCollection()){
					result = tip;
					break;
				}
			}
		} else
			result = PonsPictureBranding.findLocaleDictionary();
		return result;
	}

	/**
	 * The two labels go on the positive button: singleLabel when the checked option's tag is below
	 * 2, multipleLabel otherwise.
	 */
	public BuyAndRegDialogHelper(final String aSingleLabel, final String aMultipleLabel, final ActionBarActivity aActivity) {
		singleLabel = aSingleLabel;
		multipleLabel = aMultipleLabel;
		activityRef = new WeakReference(aActivity);
		noPriceOneText = getStringResource(aActivity, "buy_and_reg_buy_one_no_price");
		noPriceAllText = getStringResource(aActivity, "buy_and_reg_buy_all_no_price");
		oneText = getStringResource(aActivity, "buy_and_reg_buy_one");
		allText = getStringResource(aActivity, "buy_and_reg_buy_all");
	}

	@Override
	public final void onBillingFinished() {
		final TextView[] texts = new TextView[]{null, null};
		final String[] nops = new String[]{noPriceOneText, noPriceAllText};
		final String[] ops = new String[]{oneText, allText};
		if (firstTextRef != null)
			texts[0]=(TextView)firstTextRef.get();
		if (secondTextRef != null)
			texts[1]=(TextView)secondTextRef.get();
		final Dictionary2 all = findDictionaryForCount(0);
		// Index 0 pairs the "one" templates with count 0, which resolves to the locale dictionary;
		// index 1 pairs the "all" templates with count 1, the bundled collection. A label starts
		// as the no-price text and switches to the priced text only when its product's regular
		// price is not the Price.ZERO instance.
		for (int i = 0; i < 2; ++i) {
			final TextView text = texts[i];
			if (text != null) {
				String label = String.format(nops[i], all.getNamesJoined(" "));
				final Dictionary2 tip = findDictionaryForCount(i);
				if (tip != null) {
					final PriceComparison pc = DictionaryManager.getPrice(tip);
					if (pc.regular != Price.ZERO)
						label = String.format(ops[i], pc.regular.display, all.getNamesJoined(" "));
				}
				text.setText(label);
			}
		}
	}

	@Override
	public final void onCheckedChanged(final CompoundButton aButton, final boolean aIsChecked) {
		// Reacts only to a radio being checked inside a TableRow; unchecking returns at once.
		if (aIsChecked && aButton.getParent() instanceof TableRow) {

			// The tag is the option count that the dialog click reads later. For example, tag 1
			// shows singleLabel and leads to a purchase, while tag 2 shows multipleLabel and leads
			// to a serial check.
			if (aButton.getTag() instanceof Integer) {
				final Integer countTag = (Integer)aButton.getTag();
				final Button button = buttonRef != null ? (Button)buttonRef.get() : null;
				if (button != null) {
					button.setText(countTag.intValue() < 2 ? singleLabel : multipleLabel);
					button.setTag(countTag);
		}	}

			final TableRow row = (TableRow)aButton.getParent();
			if (row.getParent() instanceof TableLayout) {
				final TableLayout root = (TableLayout)row.getParent();

				// находим EditText чтобы сделать его focused, или просто делаем focused весь TableLayout если он не найден
				View focusedChild = null;
				for (int i = 0; i < row.getChildCount(); i++) {
					final View child = row.getChildAt(i);
					if (child instanceof EditText) {
						focusedChild = child;
						break;
					}
				}
				// If the row has no EditText, the whole table takes focus, and the keyboard is
				// hidden instead of shown.
				if (focusedChild == null)
					focusedChild = root;
				focusedChild.requestFocus();

				// показываем или скрываем клавиатуру
				if (focusedChild instanceof EditText)
					DictionaryUtils.showKeyboard(focusedChild);
				else
					DictionaryUtils.hideKeyboard(focusedChild);

				// снимаем выделение со всех radio button которые не относятся к текущему tablerow
				for (int i = 0; i < root.getChildCount(); i++) {
					final View rootChild = root.getChildAt(i);
					// Makes the rows act as one radio group across the table. Every RadioButton in
					// the other rows is unchecked; if this listener is attached to them, the
					// resulting calls have isChecked false and return early.
					if (rootChild instanceof TableRow && rootChild != row) {
						final TableRow iterRow = (TableRow)rootChild;
						for (int j = 0; j < iterRow.getChildCount(); j++) {
							final View rowChild = iterRow.getChildAt(j);
							if (rowChild instanceof RadioButton)
								((RadioButton)rowChild).setChecked(false);
		}	}	}	}	}	}
	@Override
	public final void onClick(final DialogInterface aDI, final int aWhich) {
		// Acts only when the button, the activity and an Integer tag are all still present; a
		// button with no tag does nothing.
		final Button button = buttonRef != null ? (Button)buttonRef.get() : null;
		final ActionBarActivity activity = activityRef != null ? (ActionBarActivity)activityRef.get() : null;
		if (button != null && activity != null && button.getTag() instanceof Integer) {
			final int count = ((Integer)button.getTag()).intValue();
			// Counts of 2 or more read the serial field by id and pass its text to
			// Dialogs.checkSerialNumber; a missing view, or one that is not an EditText, is
			// ignored.
			if (count >= 2) {
				if (aDI instanceof AlertDialog) {
					final AlertDialog d = (AlertDialog)aDI;
					final View aView = d.findViewById(FirstWordsFragmentPONSPictureDictionary.serialFieldId);
					if (aView instanceof EditText)
						Dialogs.checkSerialNumber(activity, d, ((EditText)aView).getText().toString());		
			}} else {
				// Lower counts pick the product as findDictionaryForCount does and start the
				// purchase flow; a null product does nothing.
				final Dictionary2 tip = findDictionaryForCount(count);
				if (tip != null)
					AppUtils.startBuyFlow(activity, tip);
	}	}	}


	@Override
	public final void onClick(final View aView) {
		// Tapping a label or field in a row checks that row's first RadioButton, which triggers
		// onCheckedChanged and so clears the other rows. A view with the restore button id instead
		// starts a purchase restore.
		if ((aView instanceof TextView || aView instanceof EditText) && aView.getParent() instanceof TableRow) {
			final TableRow row = (TableRow)aView.getParent();
			for (int i = 0; i < row.getChildCount(); i++) {
				final View rowChild = row.getChildAt(i);
				if (rowChild instanceof RadioButton) {
					final RadioButton button = (RadioButton)rowChild;
					if (!button.isChecked())
						button.setChecked(true);
					// Stops at the first RadioButton whether or not it was already checked.
					break;
		}	}	}
		else if (aView.getId() == FirstWordsFragmentPONSPictureDictionary.restoreButtonId){
			final ActionBarActivity activity = activityRef != null ? (ActionBarActivity)activityRef.get() : null;
			if (activity != null)
				DictionaryUtils.restorePurchases(activity, false, null);
		}
	}

	@Override
	public final void onDismiss(final DialogInterface aDI) {
		// Pairs with addListener in onShow, so billing stops calling back into a dismissed dialog.
		BillingManager.getInstance().removeListener(this);
	}

	@Override
	public final void onFocusChange(final View aView, final boolean aIsChecked) {
		// Focus entering an EditText selects its row just as a tap does; focus leaving does
		// nothing.
		if (aView instanceof EditText && aIsChecked)
			onClick(aView);
	}

	@Override
	public final void onShow(final DialogInterface aDI) {
		// Captures the references before checking the preselected radio, so the resulting
		// onCheckedChanged can already retag the positive button. Billing is started only when the
		// current external app is available and billing is not already running. onBillingFinished
		// is then called directly, so the labels are filled without waiting for a billing
		// callback.
		if (aDI instanceof AlertDialog) {
			final AlertDialog d = (AlertDialog)aDI;
			final int[] ids = new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
			for (final int j : ids)
				d.getButton(j).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			buttonRef = new WeakReference(d.getButton(DialogInterface.BUTTON_POSITIVE));
			firstTextRef = new WeakReference((TextView)d.findViewById(FirstWordsFragmentPONSPictureDictionary.firstOptionLabelId));
			secondTextRef = new WeakReference((TextView)d.findViewById(FirstWordsFragmentPONSPictureDictionary.secondOptionLabelId));

			final View whichSelected = d.findViewById(FirstWordsFragmentPONSPictureDictionary.selectedButtonId);
			if (whichSelected instanceof RadioButton)
				((RadioButton)whichSelected).setChecked(true);

			BillingManager.getInstance().addListener(this);
			final Activity activity = activityRef != null ? (Activity)activityRef.get() : null;
			if (activity != null && ExternalApps.isAvailable(ExternalApps.current)) {
				if (!BillingManager.getInstance().isRunning())
					BillingManager.getInstance().start(activity);
			}
			onBillingFinished();
}	}	}
