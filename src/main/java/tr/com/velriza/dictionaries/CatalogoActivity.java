/*
 * Wires the catalog list to a product page. On tablets both fragments come from the two-pane
 * layout and a selection fills the right pane. On phones the layout has no product fragment, so a
 * selection starts ProductActivity. Refreshes are driven by onDictionaryReady and by drawer
 * selections, and the action bar title follows the active CatalogFilter through currentType. State
 * changes of a product are handed to ProductLauncher.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.MainNavDrawerActivity;
import com.torvibex.NodeType;
import com.evrivo.branding.BrandConfig;

/**
 * Hosts the catalog list (CatalogoFragment) under the drawer. On tablets the product page of the
 * selected product stands in the right pane; on phones a product opens ProductActivity. The
 * navigator always starts it in place of the current screen (startFromDrawer), so it is a drawer
 * screen of its own, never a child with an Up arrow.
 */
public class CatalogoActivity extends MainNavDrawerActivity implements DrawerHost, DictionaryActionListener
{
	CatalogoFragment catalogFragment;
	ProductFragment productFragment;

	@Override
	public NodeType getAppMode()
	{
		return NodeType.CONTAINER;
	}

	@Override
	public final AnalyticsEvent currentType()
	{
		// The manage screen is the catalog filtered to the bought products.
		return CatalogFilter.getInstance().getFilter() == FilterType.BUYED
				? AnalyticsEvent.MY_DICTIONARIES_MANAGE : AnalyticsEvent.FIND_DICTIONARY_STATE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The drawer layout is the root. The catalog layout is inflated into its content_frame
		// before setContentView, so the fragments declared in it exist when they are looked up
		// below.
		final View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		getLayoutInflater().inflate(
				ScreenLayoutUtils.isTablet() ? R.layout.mcatalog_activity_twopanes : R.layout.mcatalog_activity,
				(ViewGroup) contentView.findViewById(R.id.content_frame),
				true);
		setContentView(contentView);
		applyWeights();

		catalogFragment = (CatalogoFragment) getSupportFragmentManager().findFragmentById(R.id.catalog_fragment);
		// This is null on the one-pane layout, which has no product fragment. Every later choice
		// between the pane and ProductActivity rests on this field.
		productFragment = (ProductFragment) getSupportFragmentManager().findFragmentById(R.id.product_fragment);
		setupDrawer(contentView);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// With no product to show, the product pane goes: it cannot draw without one.
		if (productFragment != null && productFragment.product == null)
		{
			getSupportFragmentManager().beginTransaction().remove(productFragment).commit();
			// From here on a selection starts ProductActivity, as it does on phones.
			productFragment = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The weights come from resources that can change with the configuration, so they are
		// applied again.
		applyWeights();
	}

	private void applyWeights()
	{
		ScreenLayoutUtils.applySpacerWeights(this, ScreenLayoutUtils.isTablet()
				? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);
		ScreenLayoutUtils.applyColumnWeights(getResources(), findViewById(R.id.content_frame));
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data)
	{
		super.onActivityResult(requestCode, responseCode, data);
		// Forwarded through a static ProductFragment call, so it runs even when productFragment is
		// null.
		ProductFragment.dispatchActivityResult(requestCode, responseCode, data);
	}

	@Override
	protected void onDictionaryReady()
	{
		// The pane is refreshed only when it holds a product, matching the rule in onPostCreate.
		if (productFragment != null && productFragment.product != null)
		{
			productFragment.refreshViews();
		}
		if (catalogFragment != null)
		{
			catalogFragment.refresh();
		}
	}

	@Override
	protected void fallbackOpenDictionary()
	{
		// The fallback does the same refresh as a ready dictionary.
		onDictionaryReady();
	}

	@Override
	public void onItemSelected2(DrawerItem drawerItem)
	{
		// With filter BUYED the type is MY_DICTIONARIES_MANAGE, which ignores the tag and shows
		// its "manage" string. Any other filter gives FIND_DICTIONARY_STATE, whose title is the
		// branded label of that filter.
		getSupportActionBar().setTitle(currentType().titleFor(CatalogFilter.getInstance().getFilter()));
		getSupportActionBar().setSubtitle(null);
		if (catalogFragment != null)
		{
			catalogFragment.refresh();
		}
	}

	@Override
	public final void onItemSelected(Dictionary2 item)
	{
		if (productFragment != null)
		{
			productFragment.setProduct(item);
			// The rows are rebound so that they reflect the newly selected product.
			catalogFragment.reloadItems();
		}
		else
		{
			// The product page is told the product by its name, under the extra "product_id".
			startActivity(new Intent(this, ProductActivity.class).putExtra("product_id", item.name));
		}
	}

	@Override
	public final void onStateChanged(Dictionary2 item, DictionaryStatus state)
	{
		ProductLauncher.selectProduct(this, item, state);
	}
}
