/*
 * Renders catalogue rows from Dictionary2 items with three layouts: a language-not-found row, a
 * results-for-language row for other demo entries, and a full product row. Product rows show icon,
 * name, expiry, promo lines and badges. On tablets a single state or Open view follows; otherwise
 * bindItemButtons wires the full set of buy, demo, download and sound buttons. Every listener it
 * creates holds this adapter and the item, and reaches the owning CatalogoFragment through the
 * fragment field.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.widget.DownloadButton;

import java.util.List;
import java.util.Locale;

import tr.com.velriza.dictionaries.iap.IvsManager;

/**
 * ArrayAdapter is raw here, so getItem returns Object and every use casts to Dictionary2.
 */
final class CatalogoAdapter extends ArrayAdapter {
	private LayoutInflater	inflater;
	private Resources	   resources;
	/**
	 * Both colours are resolved once in the constructor and applied at the end of getView.
	 * checkedColor marks selected rows during action mode; transparentColor is used otherwise.
	 */
	private final int		checkedColor;
	private final int		transparentColor;

	CatalogoAdapter(CatalogoFragment fragment, Context context,
			 List<Dictionary2> list) {
		// The layout passed to ArrayAdapter does not render rows, because getView is overridden
		// and inflates its own layouts.
		super(context, R.layout.mcatalog_item, list);
		// Inflater and resources come from the fragment's activity, so the fragment must be
		// attached when the adapter is built.
		inflater = fragment.getActivity().getLayoutInflater();
		resources = fragment.getActivity().getResources();

		checkedColor = resources.getColor(R.color.action_mode_item_checked);
		transparentColor = resources.getColor(android.R.color.transparent);

		// Stored so that the row listeners can reach the fragment as adapter.fragment.
		this.fragment = fragment;
	}

	@Override
	public final int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0, 1 and 2).
		return 3;
	}

	@Override
	public final int getItemViewType(int position) {
		// The type decides which layout a recycled convertView already has. getView inflates only
		// when convertView is null, so this mapping must match its branches: a lang_not_found demo
		// row is 2, another demo row is 1, a product row is 0.
		final Dictionary2 dic = (Dictionary2)getItem(position);
		if (Dictionary2.isDemoDictionary(dic))
			return "lang_not_found".equals(dic.name) ? 2 : 1;
		else
			return 0;
	}

	/**
	 * @param position the position
	 * @param convertView the convert view
	 * @param parent the parent viewgroup
	 * @return the view after updating
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Dictionary2 item = (Dictionary2)getItem(position);
		if (Dictionary2.isDemoDictionary(item)) {
			if ("lang_not_found".equals(item.name)) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.mcatalog_item_lang_not_found,
							parent, false);
				}
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.mcatalog_item_lang_found_for, parent,
							false);
				}
				// Shows the source language and falls back to the target language when langFrom is
				// null. The value _all_languages maps to the lang_all string.
				String lang = item.langFrom != null ? item.langFrom
						: item.langTo;
				final String languageName = fragment.getString("_all_languages".equals(lang) ? R.string.lang_all :
					DictionaryUtils.getLanguageNameResId(resources, lang));
				TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
				tv.setText(fragment.getString(R.string.lang_results, languageName));
			}
		} else {
			// isBought and storeProductsMode together choose between plain price or state text and
			// the download and sound controls below.
			final boolean isBought = item.isKnownType();
			final boolean storeProductsMode = item.isStoreOnly();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.mcatalog_item, parent, false);
			}

			ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
			iconView.setImageResource(item.resolveIconId(fragment.adapter.getContext().getResources(),
					fragment.adapter.getContext().getPackageName()));

			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			ProductFragment.showProductName(item, nameView, false);
			nameView.setContentDescription(item
					.toString());

			final TextView timeLeftView = (TextView) convertView.findViewById(R.id.product_available_until);

			DictionaryManager product = DictionaryManager.typeOf(item);
			final Long availableUntil = product.getAvailableUntil(item);
			// A null availableUntil hides the expiry line. Both branches set visibility, so a
			// recycled row never shows a stale date.
			if (availableUntil != null) {
				timeLeftView.setVisibility(View.VISIBLE);
				timeLeftView.setText(IvsManager.formatAvailableUntil(availableUntil));
			} else
				timeLeftView.setVisibility(View.GONE);

			TextRowHolder promoRow = new TextRowHolder(convertView.findViewById(R.id.promoc));
			if (storeProductsMode) {
				// Only the first promo line is always set. A second line goes to extraText only
				// when the array has more than one entry.
				String[] promoTexts = BrandConfig.getInstance().getFreeUntilLines(fragment.adapter.getContext().getResources(),
						Dictionary2.getCatalog().getPeriodEnd());
				promoRow.text.setText(promoTexts[0]);
				if (promoTexts.length > 1)
					promoRow.extraText.setText(promoTexts[1]);
				promoRow.view.setVisibility(View.VISIBLE);
			}

			ProductBadgeHolder tagsRow = new ProductBadgeHolder(convertView.findViewById(R.id.tags));

			PriceComparison priceComparison = DictionaryManager.getPrice(item);
			// Items with a parent take the price as adjusted by that parent, and this adjusted
			// price feeds the discount badge and every price label below.
			if (item.hasParent()) priceComparison = item.getParent().adjustPrice(priceComparison);

			if (item.isNew && !BrandConfig.getInstance().hideNewBadge()) {
				tagsRow.neuBadge.setImageResource(BrandConfig.getInstance().getNewBadgeIcon(
						fragment.adapter.getContext(), fragment.adapter.getContext().getResources()));
				tagsRow.show(tagsRow.neuBadge);
			}

			if (BrandConfig.getInstance().showLocaleBadge() &&
					item.isBestsellerIn(Locale.getDefault()))
				tagsRow.show(tagsRow.bestsellerBadge);

			if (!isBought && priceComparison.discountPercent > 0 && BrandConfig.getInstance().showDiscountBadge()) {
				// Example: a discountPercent of 25 gives the label -25%.
				tagsRow.discountText.setText('-' + String.valueOf(priceComparison.discountPercent) + '%');
				tagsRow.show(tagsRow.discountText);
			}

			ProductViewHolder launchRow = new ProductViewHolder(convertView.findViewById(R.id.launch));
			final DownloadButtonHolder dictButton = new DownloadButtonHolder(launchRow.root, (DownloadButton) launchRow.root.findViewById(R.id.dictionary), DictionaryType.DICT);
			DownloadButtonHolder[] soundButtons = new DownloadButtonHolder[] {
					new DownloadButtonHolder(convertView, (DownloadButton)convertView.findViewById(R.id.pict1), DictionaryType.PICT),
					new DownloadButtonHolder(convertView, (DownloadButton)convertView.findViewById(R.id.sound1), DictionaryType.SOUND1),
					new DownloadButtonHolder(convertView, (DownloadButton)convertView.findViewById(R.id.sound2), DictionaryType.SOUND2),
					new DownloadButtonHolder(convertView, (DownloadButton)convertView.findViewById(R.id.sound3), DictionaryType.SOUND3),
					new DownloadButtonHolder(convertView, (DownloadButton)convertView.findViewById(R.id.sound4), DictionaryType.SOUND4)
			};

			final DictionaryType soundTypes[] = new DictionaryType[]{
					DictionaryType.PICT,
					DictionaryType.SOUND1,
					DictionaryType.SOUND2,
					DictionaryType.SOUND3,
					DictionaryType.SOUND4
			};

			if (ScreenLayoutUtils.isTablet()) {
				// A row neither bought nor store-only can only be downloading its demo, so
				// DEMO_DICT is checked. Otherwise DICT and SOUND1 to SOUND4 are checked; PICT is
				// not included.
				boolean isAppDownloading = !isBought && !storeProductsMode ? DownloadManager.isAnyDownloading(item, DictionaryType.DEMO_DICT)
						: DownloadManager.isAnyDownloading(item, DictionaryType.DICT, DictionaryType.SOUND1, DictionaryType.SOUND2, DictionaryType.SOUND3, DictionaryType.SOUND4);
				if (isAppDownloading) {
					launchRow.stateText.setText(BrandConfig.getInstance().downloadingLabel(fragment.getActivity().getApplicationContext()).toLowerCase(fragment.getActivity().getResources().getConfiguration().locale));
					launchRow.setSingleView(launchRow.stateText);
				} else {
					if (isBought) {
						final DictionaryStatus downloadStatus = DownloadManager.getInstance().getDownloadState(item, DictionaryType.DICT);
						// Bought content that is DOWNLOADED or ASSETS gets an Open button; any
						// other state shows an empty state text.
						if (DictionaryStatus.DOWNLOADED == downloadStatus || DictionaryStatus.ASSETS == downloadStatus) {
							launchRow.buyHolder.appButton.setOnClickListener(new OpenDictionaryClickListener(this, item));
							launchRow.buyHolder.appButton.setText(BrandConfig.getInstance().getOpenLabel(item));
							launchRow.buyHolder.setSingleButton(launchRow.buyHolder.appButton);
						} else {
							launchRow.stateText.setText("");
							launchRow.setSingleView(launchRow.stateText);
						}
					} else {
						// A discount uses formatDiscountPrice, a regular price identical to
						// Price.ZERO shows nothing, and anything else shows regular.display.
						launchRow.stateText.setText(priceComparison.discountPercent > 0 ? DictionaryUtils.formatDiscountPrice(priceComparison) : priceComparison.regular == Price.ZERO ? "" : priceComparison.regular.display);
						launchRow.setSingleView(launchRow.stateText);
					}
				}
			} else {
				bindItemButtons(item, isBought, storeProductsMode, priceComparison, launchRow, dictButton, soundButtons, soundTypes);
			}

			// Set on every bind so that a recycled view never keeps another row's highlight.
			convertView.setBackgroundColor(fragment.actionMode != null && fragment.selectedItems.contains(item) ? checkedColor : transparentColor);
		}
		return convertView;
	}

	/**
	 * Attaches a fresh listener to each button of the row, lets ProductFragment update the
	 * buttons, then binds the sound buttons that apply.
	 */
	private void bindItemButtons(Dictionary2 dictionary2, boolean isBought, boolean storeProductsMode, PriceComparison priceComparison, ProductViewHolder launchRow, DownloadButtonHolder dictButton, DownloadButtonHolder[] soundButtons, DictionaryType[] soundTypes) {
		launchRow.buyHolder.buyButton.setOnClickListener(new DictionaryClickListener(this, dictionary2));
		launchRow.buyHolder.appButton.setOnClickListener(new AssetDictionaryClickListener(this, dictionary2));
		launchRow.buyHolder.demoButton.setOnClickListener(new DemoClickListener(this, dictionary2));
		launchRow.pauseButton.setOnClickListener(new DemoAccessClickListener(this, dictionary2));
		dictButton.button.bind(dictionary2, new DictDownloadClickListener(this, dictionary2), new DictAccessClickListener(this, dictionary2));
		// Collections skip the ProductFragment update. Items that are neither bought nor
		// store-only go through updateDownloadButton; all others go through
		// updateDictionaryButton.
		if (!dictionary2.isCollection()) {
			if (!isBought && !storeProductsMode) {
				ProductFragment.updateDownloadButton(fragment.getActivity(), dictionary2, launchRow);
			} else {
				ProductFragment.updateDictionaryButton(dictionary2, launchRow, dictButton);
			}
		}

		// The price replaces the buy button text only for unbought items whose pause button is not
		// visible at this point.
		if (!isBought && launchRow.pauseButton.getVisibility() != View.VISIBLE) {
			// Unlike the tablet state text, a price identical to Price.ZERO shows the in_app_buy
			// string instead of nothing.
			CharSequence price = priceComparison.discountPercent > 0 ? DictionaryUtils.formatDiscountPrice(priceComparison)
					: priceComparison.regular == Price.ZERO ? fragment.adapter.getContext().getString(R.string.in_app_buy)
					: priceComparison.regular.display;
			launchRow.buyHolder.buyButton.setText(price);
			launchRow.buyHolder.setSingleButton(launchRow.buyHolder.buyButton);
		}
		// 5 is the length of both soundButtons and soundTypes, which are paired by index (PICT
		// with pict1, SOUND1 with sound1, and so on). Changing one array without the other breaks
		// this loop.
		int k = 5;
		for (int i = 0; i < k; i++) {
			final DownloadButtonHolder soundButton = soundButtons[i];
			final DictionaryType soundType = soundTypes[i];
			// A button is bound only when the dictionary has that content type and is bought or
			// store-only.
			if (soundType.hasProduct(dictionary2)) {
				if (isBought || storeProductsMode) {
					fragment.bindSoundButton(dictionary2, launchRow, soundButton);
				}
			}
		}
	}

	/**
	 * Owning fragment. The row listeners reach its actionListener, activity and reloadItems
	 * through this field, and getView reads its actionMode and selectedItems.
	 */
	final CatalogoFragment fragment;

}
