/*
 * Buys the current item by launching PurchaseActivity for a result and turning what comes back
 * into a RestoreResult paired with a message or marker. start sends the item name under a request
 * code, and onActivityResult matches that same code. It then reads the Purchase and BillingResult
 * extras and reports through handleResult, so the hosting activity must forward its results here.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.vending.BillingResult;
import com.torvibex.vending.PurchaseActivity;
import com.torvibex.vending.Purchase;

import java.util.ArrayList;

/*
 * This purchaser delegates buying to {@link PurchaseActivity}
 * and translates its result.
 */
final class ActivityPurchase extends Purchaser
{
  /**
   * Passes a zero byte to the Purchaser constructor; the package-visible constructor below
   * discards its own byte and routes here.
   */
  private ActivityPurchase(final ActionBarActivity activity,
      final Dictionary2 dictionary)
  {
    super(activity, dictionary, (byte)0);
  }

  ActivityPurchase(final ActionBarActivity activity,
      final Dictionary2 dictionary, final byte ignored)
  {
    this(activity, dictionary);
  }
  
  @Override
  protected final void start()
  {
    final ArrayList<String> data = new ArrayList<>(1);
    data.add(item.name);
    // The value sent as BILLING_ACTION is also the request code that onActivityResult checks.
    activity.startActivityForResult(
        new Intent(activity.getApplicationContext(), PurchaseActivity.class)
          .putStringArrayListExtra("PURCHASE_INFO", data)
          .putExtra("BILLING_ACTION", 0x29a),
          0x29a);
  }

  @Override
  protected final boolean onActivityResult(final int requestCode, final int resultCode,
      final Intent data)
  {
    switch (requestCode)
    {
      case 0x29a:
        {
          // Read before the result code is examined so every branch passes the same Purchase,
          // which is null when no data or no such extra came back.
          final Purchase purchaseData = (data != null &&
              data.hasExtra("INAPP_PURCHASE_DATA")) ?
              (Purchase)data.getSerializableExtra("INAPP_PURCHASE_DATA") : null;
          if (resultCode == Activity.RESULT_OK)
            handleResult(new Pair(RestoreResult.SUCCESS, null), purchaseData);
          else
          {
            // A failed result without a BillingResult extra falls back to the generic error
            // message.
            if (data == null || !data.hasExtra("BILLING_RESULT"))
              handleResult(new Pair(RestoreResult.ERROR,
                  activity.getString(R.string.in_app_buy_error)), purchaseData);
            else
            {
              switch ((BillingResult)data.getSerializableExtra(
                  "BILLING_RESULT"))
              {
                case USER_CANCELED:
                  // A user cancel carries CANCELED in both slots of the pair instead of a text
                  // message.
                  handleResult(new Pair(RestoreResult.CANCELED,
                      RestoreResult.CANCELED), purchaseData);
                  break;
                // An item already owned is reported as a success, with an explanatory message
                // instead of null.
                case ALREADY_OWNED:
                  handleResult(new Pair(RestoreResult.SUCCESS,
                      activity.getString(R.string.in_app_buy_allready_owned)), purchaseData);
                  break;
                case ITEM_UNAVAILABLE:
                  handleResult(new Pair(RestoreResult.ERROR,
                      activity.getString(R.string.in_app_buy_item_unavailable)), purchaseData);
                  break;
                default:
                  handleResult(new Pair(RestoreResult.ERROR,
                      activity.getString(R.string.in_app_buy_error)), purchaseData);
                  break;
              }
            }
          }
          // Returning true marks the result as consumed; any other request code yields false so
          // the caller can pass it on.
          return true;
        }
    }
    return false;
  }

  @Override
  protected final void cancel()
  {
    // nothing to do
  }
}
