/*
 * Continues an InAppPurchase once product info arrives: it picks the store product matching the
 * item name and starts the purchase, or ends the flow with an error. onPurchaseError maps a
 * billing connector code to a RestoreResult and message, and ProductPurchaseCallback reports
 * through it too.
 */
package tr.com.velriza.dictionaries;

import android.util.Pair;

import com.torvibex.vending.connector.VendingConnector;
import com.torvibex.vending.result.CompositeResult;
import com.torvibex.vending.result.VendingResult;
import com.torvibex.vending.iap.result.listener.ProductInfoListener;

final class PurchaseCallback implements ProductInfoListener
{
  final InAppPurchase purchase;

  PurchaseCallback(final InAppPurchase purchase)
  {
    this.purchase = purchase;
  }

  public final void onPurchaseError(final VendingResult result)
  {
    // An aborted sign-in and a canceled payment both count as a user cancel, with CANCELED in both
    // slots.
    if (result.connector == VendingConnector.AUTHENTICATION_CANCELED ||
        result.connector == VendingConnector.PAYMENT_CANCELLED)
    {
      purchase.handleResult(new Pair(
          RestoreResult.CANCELED, RestoreResult.CANCELED), null);
    }
    else if (result.connector == VendingConnector.ALREADY_PURCHASED)
    {
      // An item already bought is reported as a success, as ALREADY_OWNED is in ActivityPurchase.
      purchase.handleResult(new Pair<RestoreResult, String>(
          RestoreResult.SUCCESS, purchase.activity.getString(
              R.string.iap_error_already_purchased)), null);
    }
    else
    {
      purchase.handleResult(new Pair<RestoreResult, String>(
          RestoreResult.ERROR, purchase.activity.getString(
              BillingUtils.getErrorMessageRes(result.connector))), null);
    }
  }

  @Override
  public final void onProductInfoReceived(final CompositeResult result)
  {
    if (result.connector != null)
    {
      purchase.releaseBilling();
      purchase.progressDialog.dismiss();
      onPurchaseError(new VendingResult(result.connector));
    }
    else
    {
      // Products are filtered by store and then searched for the item name; null means the item is
      // not offered there.
      final String productId =
          BillingUtils.findPurchaseToken(BillingUtils.filterByStore(result.productList.products),
              purchase.item.name);
      if (productId == null)
      {
        purchase.releaseBilling();
        purchase.progressDialog.dismiss();
        onPurchaseError(new VendingResult(VendingConnector.PRODUCT_DOES_NOT_EXIST));
      }
      else
      {
        // The helper stays open here; ProductPurchaseCallback releases it once the purchase result
        // arrives.
        purchase.billingHelper.purchase(DictionaryUtils.getInAppGroupId(),
          productId, new ProductPurchaseCallback(this, productId));
      }
    }
  }
}
