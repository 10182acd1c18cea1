/*
 * Handles clicks for one content type of a dictionary. Missing content is downloaded through
 * startDownloadOrSelect, with ProductPurchaseCallback2 finishing once storage is chosen; other
 * states reload the list.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

import java.util.EnumSet;

final class ProductClickListener implements View.OnClickListener {
		final DictionaryType type;
		final Dictionary2 item;
		final ProductViewHolder holder;

		final CatalogoFragment fragment;

		ProductClickListener(CatalogoFragment c, DictionaryType dictionaryType,
				Dictionary2 dictionary, ProductViewHolder productViewHolder) {
			fragment = c;
			type = dictionaryType;
			item = dictionary;
			holder = productViewHolder;
		}

		/**
		 * @param v the view of the activated button
		 */
		@Override
		public final void onClick(View v) {
			// Only SOUND1 to SOUND4 go through the buy prompt. When promptBuyForSound returns true
			// the click ends here, while PICT and DICT go straight to the state check.
			if (EnumSet.of(DictionaryType.SOUND1, DictionaryType.SOUND2, DictionaryType.SOUND3,
					DictionaryType.SOUND4).contains(type)) {
					if (ProductFragment.promptBuyForSound(fragment.activity, item, holder)) {
						return;
					}
			}
			
			if (DownloadManager.getInstance().getDownloadState(item, type) == DictionaryStatus.MISSED) {
				DownloadManager.startDownloadOrSelect(fragment.getActivity(), item, type, new ProductPurchaseCallback2(this));
			} else {
				fragment.reloadItems();
			}
		}
	}
