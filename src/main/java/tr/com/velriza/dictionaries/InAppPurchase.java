/*
 * Buys the current item through BillingHelper while a cancelable progress dialog is shown. start
 * opens the dialog and asks for product info, and PurchaseCallback and then
 * ProductPurchaseCallback continue the flow. Activity results are forwarded to the helper.
 */
package tr.com.velriza.dictionaries;

import android.app.ProgressDialog;
import android.content.Intent;

import com.torvibex.ActionBarActivity;
import com.torvibex.vending.iap.client.BillingHelper;
import com.evrivo.core.BuildMode;

/*
 * This purchaser buys products through the in-app billing helper
 * while showing a progress dialog.
 */
final class InAppPurchase extends Purchaser
{
  BillingHelper billingHelper;

  private InAppPurchase(final ActionBarActivity activity,
      final Dictionary2 dictionary)
  {
    super(activity, dictionary, (byte)0);
    // The helper gets 1 for any non-release build mode and 0 for release.
    billingHelper = new BillingHelper(activity,
        BuildMode.buildMode != BuildMode.RELEASE ? 1 : 0);
  }

  InAppPurchase(final ActionBarActivity activity,
      final Dictionary2 dictionary, final byte ignored)
  {
    this(activity, dictionary);
  }

  /**
   * Pending requests are canceled before the helper is released; both callbacks call this before
   * dismissing the dialog.
   */
  final void releaseBilling()
  {
    billingHelper.cancelRequests();
    billingHelper.release();
  }

  @Override
  protected final void start()
  {
    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage(
        activity.getString(R.string.iap_in_progress));
    // The back key can cancel through PurchaseCancelListener, while touches outside the dialog are
    // ignored.
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setOnCancelListener(new PurchaseCancelListener(this));
    progressDialog.show();

    billingHelper.requestProductInfo(DictionaryUtils.getInAppGroupId(),
        new PurchaseCallback(this));
  }

  @Override
  protected final boolean onActivityResult(final int requestCode, final int resultCode,
      final Intent data)
  {
    return billingHelper.handleActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected final void cancel()
  {
    releaseBilling();
    if (progressDialog.isShowing())
      progressDialog.dismiss();
  }
}
