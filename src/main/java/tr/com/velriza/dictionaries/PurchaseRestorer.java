/*
 * Base for the purchase-restore flows. Subclasses implement start() and cancel(), gather their
 * results into a String-keyed map and call onRestoreResult with SUCCESS, ERROR or CANCELED. On
 * SUCCESS it applies vending items, migrated and standalone dictionaries and IVS serials to
 * DictionaryManager, collects the granted dictionaries and refunds, notifies AccountSignInManager
 * listeners if anything changed, and then shows a success, empty or error dialog unless dialogs
 * are suppressed. The context, accounts, autoRestore, progressDialog and cancelled fields are
 * shared with the helper tasks and listeners that drive each flow.
 */
package tr.com.velriza.dictionaries;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Pair;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.vending.VendingBundle;
import com.torvibex.vending.Purchase;
import com.evrivo.analytics.Analytics;
import com.evrivo.core.AppUtils;
import com.evrivo.prefs.PreferencesKt;
import tr.com.velriza.dictionaries.iap.IvsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

abstract class PurchaseRestorer {
    final ContextWrapper context;
    final Account[]      accounts;
    final boolean        autoRestore;
    /**
     * When true, onRestoreResult only clears the provider and returns.
     */
    boolean        cancelled;
    /**
     * Created by showProgressDialog only when not auto-restoring and null otherwise, so every use
     * checks for null.
     */
    ProgressDialog progressDialog;

    /**
     * Used with autoRestore in shouldShowUi and affects only the empty-result dialog.
     */
    private boolean                           silent;
    /**
     * Optional listener; when it is null the outcome is not reported to a listener.
     */
    private SignInListener                    listener             = null;


    private PurchaseRestorer(ContextWrapper context,
                             boolean autoRestore,
                             Account[] accounts) {
        this.context = context;
        this.autoRestore = autoRestore;
        this.accounts = accounts;
    }

    // Lets subclasses reach the private constructor.
    PurchaseRestorer(ContextWrapper context,
                     boolean autoRestore,
                     Account[] accounts,
                     byte marker) {
        this(context, autoRestore, accounts);
    }

    /**
     * The restorer is cleared as AccountSignInManager's provider first, so this happens even when
     * cancelled and for CANCELED or ERROR results.
     */
    protected final void onRestoreResult(Pair<RestoreResult, Object> result) {
        AccountSignInManager.clearProvider(AccountSignInManager.getInstance(), this);

        if (cancelled) {
            return;
        }

        switch (result.first) {
            case SUCCESS: {
                Map<String, Object> resultBundle = (Map<String, Object>)result.second;
                // Both flows put a VendingBundle under "in_app" before reporting SUCCESS, and a
                // missing entry would throw here.
                final VendingBundle vendingBundle = (VendingBundle)resultBundle.get("in_app");
                // The flag is committed synchronously on each successful restore, before any item
                // is applied.
                PreferencesKt.getPreferences().edit().putBoolean("migration_launched_first_time", true).commit();
                HashSet<Dictionary2> grants = new HashSet<Dictionary2>();
                boolean dirty = false;
                // Each vending item with a catalog product is applied with its state. State "0"
                // grants it, and a collection grants its whole ProductRegistry group; other states
                // are reported to analytics instead. In both cases the IVS manager records the
                // item and dirty is set. Example: items X in state "0" and Y in state "2", both
                // plain products, give grants {X}, Y is tracked, and dirty is true.
                for (final Purchase vendingItem : vendingBundle.items) {
                    final Dictionary2 dict = DictionaryCatalog.getInstance()
                        .findProduct(String.valueOf(vendingItem.productId));
                    if (dict != null) {
                        DictionaryManager.applyItem(dict, vendingItem.state);
                        if ("0".equals(vendingItem.state)) {
                            if (dict.isCollection()) {
                                grants.addAll(ProductRegistry.getGroupFor(dict));
                            } else {
                                grants.add(dict);
                            }
                        } else {
                            LaunchApplication.getInstance().getAnalytics().trackIapResult(dict, vendingItem, Analytics.userType(DictionaryCatalog.hasSerialProducts(), DictionaryCatalog.hasIvsSerialProducts()));
                        }

                        IvsManager.registerPurchase(LaunchApplication.getInstance(), dict, vendingItem);

                        dirty = true;
                    }
                }

                // Dictionaries from migration queries are marked owned without further checks.
                if (resultBundle.containsKey("migration")) {
                    final Set<Dictionary2> standalones = (Set<Dictionary2>)resultBundle.get("migration");
                    for (final Dictionary2 dictionary : standalones) {
                        DictionaryManager.markOwned(dictionary);
                        grants.add(dictionary);
                        dirty = true;
                    }
                }

                // Only standalone packages whose request answered purchased are granted; false
                // entries are skipped.
                if (resultBundle.containsKey("standalones")) {
                    Map<Dictionary2, Boolean> standalones = (Map<Dictionary2, Boolean>)resultBundle.get("standalones");
                    for (final Map.Entry<Dictionary2, Boolean> entry : standalones.entrySet()) {
                        final Dictionary2 dictionary = entry.getKey();
                        if (entry.getValue()) {
                            DictionaryManager.markOwned(dictionary);
                            grants.add(dictionary);
                            dirty = true;
                        }
                    }
                }

                LinkedList<Dictionary2> ivsList = new LinkedList<Dictionary2>();
                LinkedList<Dictionary2> ivsError = new LinkedList<Dictionary2>();

                // ivs
                boolean ivsIssued = false;

                if (resultBundle.containsKey("ivs-serial")) {
                    final Map<Dictionary2, Pair<String, String>> data = (Map<Dictionary2, Pair<String, String>>)resultBundle.get("ivs-serial");
                    // mergeProducts fills ivsList with granted dictionaries and ivsError with
                    // failures; its return value marks a change and also decides the later IVS
                    // notification.
                    dirty |= (ivsIssued = IvsManager.mergeProducts(data, ivsList, true, ivsError));
                    grants.addAll(ivsList);
                }

                // Refunds start from the "refund" list built by VendingResultListener. IVS errors
                // are added without duplicates, and any refund counts as a change.
                ArrayList<Dictionary2> refundList = (ArrayList<Dictionary2>) resultBundle.get("refund");
                if (refundList == null) {
                    refundList = new ArrayList<Dictionary2>();
                }

                for (final Dictionary2 dictionary2 : ivsError) {
                    if (!refundList.contains(dictionary2)) {
                        refundList.add(dictionary2);
                    }
                }

                dirty |= !refundList.isEmpty();

                if (dirty) {
                    AccountSignInManager.notifyListeners(AccountSignInManager.getInstance(), grants, refundList);
                }

                // A true result suppresses dialogs; in that case an issued IVS serial notifies
                // listeners here, while in the empty-result dialog case DismissListener notifies
                // them on dismiss.
                if (shouldShowUi(false)) {
                    if (ivsIssued) {
                        IvsManager.notifyListeners(ivsError);
                    }
                }

                if (grants.isEmpty()) {
                    if (listener != null) {
                        listener.onSuccess();
                    }

                    // The empty-result dialog is skipped when auto-restoring, when silent, or when
                    // the context is not an ActionBarActivity; the cast below relies on that last
                    // check.
                    if (!shouldShowUi(true)) {
                        final ActionBarActivity activity = (ActionBarActivity)context;
                        Dialogs.showOptionsDialog(context,
                            null,
                            context.getString(R.string.restore_purchasing_empty),
                            context.getString(R.string.restore_more_purchases_instruction),
                            new OpenFaqWithWebRunnable(this, activity))
                            .setOnDismissListener(new DismissListener(this, ivsIssued, ivsList, ivsError));
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }

                    // The success dialog is shown unless auto-restoring or the context is not an
                    // ActionBarActivity; silent does not hide it.
                    if (!shouldShowUi(false)) {
                        showSuccess(grants, (ActionBarActivity) context);
                    }
                }
                break;
            }

            case CANCELED: {
                break;
            }

            case ERROR: {
                // result.second is the message string built by the subclass.
                if (!shouldShowUi(false)) {
                    Dialogs.showError(context, (String)result.second);
                }
                break;
            }

            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Lists each granted dictionary's name in HashSet iteration order; the title uses the
     * single-product wording when AppUtils.hasSinglePurchase() is true.
     */
    private void showSuccess(HashSet<Dictionary2> grants, ActionBarActivity activity) {
        LinkedList<String> items = new LinkedList<String>();
        for (Dictionary2 item : grants) {
            items.add(item.name);
        }

        Dialogs.showRestoreDialog(activity,
            activity.getString(AppUtils.hasSinglePurchase()
                ? R.string.restore_purchasing_success_single_product
                : R.string.restore_purchasing_success), items,
            new OpenFaqRunnable(this, activity));
    }

    /**
     * Returns true to suppress dialogs. This is always the case for a context that is not an
     * ActionBarActivity; otherwise it holds when auto-restoring, and for the empty-result case
     * also when silent. Example: an ActionBarActivity with autoRestore false and silent true gives
     * false for success and true for empty.
     */
    private boolean shouldShowUi(boolean hasProductAlready) {
        if (context instanceof ActionBarActivity) {
            if (hasProductAlready) {
                return autoRestore || silent;
            } else {
                return autoRestore;
            }
        } else {
            return true;
        }
    }

    public final void setListener(SignInListener listener) {
        this.listener = listener;
    }

    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * By default no activity result is consumed; VendingRestorer forwards them to its billing
     * client.
     */
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    protected abstract void start();

    protected abstract void cancel();

    /**
     * The dialog can be cancelled with back but not by touching outside it, and a cancel goes
     * through CancelListener to the sign-in manager.
     */
    final void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(AppUtils.hasSinglePurchase()
            ? R.string.restore_purchasing_progress_text_single_product
            : R.string.restore_purchasing_progress_text));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new CancelListener(this));
        progressDialog.show();
    }
}
