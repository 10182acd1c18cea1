/*
 * Hosts the ProductFragment declared in its layout and gives it the product named by the
 * "product_id" intent extra. Dictionary-ready and fallback callbacks from the base activity both
 * refresh that fragment. Activity results are forwarded to PurchaseManager through
 * ProductFragment.dispatchActivityResult. The Up button closes the activity.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.torvibex.ActionBarActivity;
import com.torvibex.NodeType;
import com.evrivo.branding.BrandConfig;

public class ProductActivity extends ActionBarActivity
{

    @Override
    public final NodeType getAppMode()
    {
        // Reports this activity to the base class as a CONTAINER node.
        return NodeType.CONTAINER;
    }

    ProductFragment productFragment;

    /**
     * Both this fallback and onDictionaryReady only redraw the fragment's state-dependent views.
     */
    @Override
    protected final void fallbackOpenDictionary()
    {
        productFragment.refreshViews();
    }

    @Override
    protected final void onDictionaryReady()
    {
        productFragment.refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent i)
    {
        super.onActivityResult(requestCode, responseCode, i);
        // Forwarded after super so the purchase flow sees results for its request codes.
        ProductFragment.dispatchActivityResult(requestCode, responseCode, i);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Spacer weights are re-applied on configuration changes that the activity handles itself,
        // using the same dimension as onCreate.
        ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mproduct_activity);

        ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);

        // Up is shown when no dictionary is active, or when the caller passed "as_child" as true.
        getSupportActionBar().setDisplayHomeAsUpEnabled(BrandConfig.getInstance().activeDictionary() == null
                || getIntent().getBooleanExtra("as_child", false));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        BrandConfig.getInstance().setupActivity(this);

        productFragment = (ProductFragment) getSupportFragmentManager().findFragmentById(R.id.product_fragment);
        // setProduct dereferences the product and uses the fragment's view, so the extra must name
        // a product that findProduct knows, and the fragment's view must already exist.
        Dictionary2 initialProduct = DictionaryCatalog.getInstance().findProduct(getIntent().getStringExtra("product_id"));
        productFragment.setProduct(initialProduct);

        getSupportActionBar().setTitle(getString(R.string.mapp_name_full));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        switch(item.getItemId())
        {
            // Up behaves like Back: the activity simply finishes.
            case android.R.id.home:
                // ActionBar Home button is pressed => Back button
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
