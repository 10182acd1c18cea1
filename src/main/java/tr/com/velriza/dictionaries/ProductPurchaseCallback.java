/*
 * Receives the outcome of the billing purchase for one product id. The billing helper is released
 * and the dialog dismissed first in every case. A connector error, or an extras or info product id
 * that differs from the requested one, goes to PurchaseCallback.onPurchaseError; only a full match
 * counts as a success.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;

import com.torvibex.vending.connector.VendingConnector;
import com.torvibex.vending.result.PurchaseResult;
import com.torvibex.vending.result.VendingResult;
import com.torvibex.vending.result.listener.ResultListener;

final class ProductPurchaseCallback implements ResultListener
{
  final PurchaseCallback owner;
  final String productId;

  ProductPurchaseCallback(final PurchaseCallback owner,
      final String productId)
  {
    this.owner = owner;
    this.productId = productId;
  }

  @Override
  public final void onResult(final PurchaseResult purchaseResult)
  {
    owner.purchase.releaseBilling();
    owner.purchase.progressDialog.dismiss();

    if (purchaseResult.connector != null)
      owner.onPurchaseError(purchaseResult);
    else if (!purchaseResult.extras.getProductId()
        .equals(productId) ||
        !purchaseResult.info.getProductId()
            .equals(productId))
      owner.onPurchaseError(new VendingResult(VendingConnector.UNDEFINED));
    else
      owner.purchase.handleResult(new Pair<RestoreResult, String>(
          RestoreResult.SUCCESS, owner.purchase.activity.getString(
              R.string.in_app_buy_successfull)), null);
  }
}
