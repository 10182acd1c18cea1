/*
 * Turns a Samsung item list into an InventoryResult for its handler, disposing the helper before
 * handing the result over.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.vending.ErrorCode;
import com.torvibex.vending.InventoryResult;
import com.torvibex.vending.Product;
import com.torvibex.vending.result.ProductListResult;
import com.torvibex.vending.samsung.result.listener.ItemListListener;
import com.torvibex.vending.samsung.vo.ItemVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

final class SamsungInventoryCallback implements ItemListListener {
    
    final SamsungBillingHandler owner;
    
    SamsungInventoryCallback(SamsungBillingHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onItemListReceived(ProductListResult res) {
        owner.dispose();

        // A null or empty list becomes an UNKNOWN error, which handleResult ignores; otherwise
        // items are filtered by store and converted to products.
        owner.handleResult(res.products == null || res.products.isEmpty() ? new InventoryResult(ErrorCode.UNKNOWN, null) : 
            new InventoryResult(null, toProducts(BillingUtils.filterByStore(res.products))));
    }
    
    private static ArrayList toProducts(Collection items) {
        ArrayList result = new ArrayList(items.size());
        ItemVo item;
        
        // The update clause runs after each body, so item is assigned before its Product is built;
        // ids are uppercased and typed inapp.
        for(Iterator i = items.iterator(); i.hasNext(); result.add(new Product(
                item.getItemId().toUpperCase(), "inapp", item.getItemPriceString(), item.getItemPrice().doubleValue(),
                item.getCurrencyUnit(), item.getItemName(), item.getItemDescription()))) {
            item = (ItemVo)i.next();
        }
        
        return result;
    }
}
