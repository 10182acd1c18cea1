/*
 * Handles the buy button: clears any pending launch in ProductLauncher and, when the brand config
 * says the item cannot be opened, shows DialogHelper's dialog for it.
 */
package tr.com.velriza.dictionaries;

import android.view.View;

import com.evrivo.branding.BrandConfig;

final class DictionaryClickListener implements View.OnClickListener {

	final Dictionary2 item;

	final CatalogoAdapter adapter;

	DictionaryClickListener(CatalogoAdapter catalogoAdapter, Dictionary2 i2) {
		adapter = catalogoAdapter;
		item = i2;
	}

	@Override
	public final void onClick(View v) {
		ProductLauncher.clearPending();
		if (!BrandConfig.getInstance().canOpen(item, adapter.fragment.activity)) {
			// a bundled item is bought through its main product
			Dictionary2 target = item.hasParent() ? item.getParent().getItem() : item;
			DialogHelper.show(adapter.fragment.activity, target);
		}
	}

}
