/*
 * Runs the login request off the main thread and turns the server status into UI. On success it
 * stores the credentials and products, then shows a dialog or a toast. On wrong credentials or
 * other failures it shows an error dialog, and for those two cases the callback reopens the login
 * dialog. The progress dialog replaces the login dialog while the request runs, and cancelling it
 * through LoginTaskCancelListener cancels this task and restores the login dialog.
 */
package tr.com.velriza.dictionaries.iap;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.activation.ActivationClient;
import com.torvibex.component.activation.model.ActivationResult;
import com.torvibex.component.activation.model.Credentials;
import com.torvibex.component.activation.model.Platform;
import com.evrivo.branding.BrandConfig;

import java.util.HashMap;
import java.util.List;

import tr.com.velriza.dictionaries.AnalyticsEvent;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.Navigator;
import tr.com.velriza.dictionaries.ProgressMessageDialog;
import tr.com.velriza.dictionaries.R;

final class LoginTask extends AsyncTask<Void, Void, ActivationResult> {

    final LoginDialog loginDialog;
    final ActionBarActivity activity;
    final String login;
    final String password;
    private ProgressMessageDialog progressDialog;
    private IvsSettings ivsSettings;

    LoginTask(LoginDialog loginDialog, ActionBarActivity activity, String login, String password) {
        this.loginDialog = loginDialog;
        this.activity = activity;
        this.login = login;
        this.password = password;
    }

    @Override
    protected final void onPreExecute() {
        // prepare
        ivsSettings = new IvsSettings(activity.getApplicationContext());
        progressDialog = new ProgressMessageDialog(activity, activity.getString(R.string.ivs_loginning));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new LoginTaskCancelListener(this));

        // present
        progressDialog.show();
        // The login dialog is dismissed rather than cancelled, so its cancel path does not run and
        // callbacks can show the same instance again.
        loginDialog.dismiss();
    }

    @Override
    protected final ActivationResult doInBackground(Void... params) {
        return performLogin();
    }

    private ActivationResult performLogin() {
        try {
            // A short pause before the request. An interrupt here, for example from cancel(true),
            // returns null without contacting the server.
            Thread.sleep(200);
        }
        catch (InterruptedException ex) {
            return null;
        }

        return new ActivationClient(ivsSettings).fetchActivations(login, password);
    }

    @Override
    protected final void onPostExecute(ActivationResult result) {
        // A cancelled task leaves the UI alone, because the cancel listener has already closed the
        // progress dialog and reshown the login dialog.
        if (isCancelled()) {
            return;
        }

        progressDialog.dismiss();

        switch (result.getStatus()) {
            case OK: {
                IvsManager.markChecked();
                // Only activations for Android or for any platform are kept before they are mapped
                // to products.
                List activations = ActivationClient.filterByPlatform(result.getActivations(), Platform.ANDROID, Platform.ANY);
                HashMap productsMap = IvsManager.mapProducts(activations);
                // True when the filtered list is empty, or when it has entries but mapProducts
                // returns an empty map. Either case takes the not-found branch below.
                boolean unknownProductsTag = activations.isEmpty() || productsMap.isEmpty();

                // store the logged-in user's credentials
                final Credentials credentials = result.getCredentials();
                // Credentials are saved even when no product is found, so the user counts as
                // logged in either way.
                credentials.saveTo(ivsSettings);
                DictionaryManager.setIvsProducts(productsMap);
                IvsManager.registerPendingPurchases(activity.getApplication());
                IvsManager.hasListeners();

                if (unknownProductsTag) {
                    // replaceAll treats the placeholders as regular expressions. "%" has no
                    // special meaning there, so they match literally. "%linebreaks%" becomes two
                    // HTML line breaks, which Html.fromHtml renders.
                    String unknownProductsMessage = activity.getString(R.string.ivs_bought_product_not_found)
                            .replaceAll("%ivs_my%", BrandConfig.getInstance().myDictionariesTitle(activity))
                            .replaceAll("%linebreaks%", "<br/><br/>");

                    ResultDialog dialog = new ResultDialog(activity, Html.fromHtml(unknownProductsMessage));
                    dialog.setCallback(new ResetLoginCallback(this));
                    dialog.show();
                }
                else if (BrandConfig.getInstance().hasExtraOption()) {
                    // Brands with the extra option get a dialog that opens dictionary management
                    // once it is closed.
                    String loggedInText = activity.getString(R.string.ivs_logged_in_dialog)
                            .replaceAll("%ivs_my%", BrandConfig.getInstance().myDictionariesTitle(activity))
                            .replaceAll("%linebreaks%", "<br/><br/>");

                    ResultDialog dialog = new ResultDialog(activity, Html.fromHtml(loggedInText));
                    dialog.setCallback(new ManageDictionariesCallback(this));
                    dialog.show();
                }
                else {
                    // Without the extra option, a toast names the user in bold and the app goes
                    // straight to dictionary management.
                    String loggedInText = activity.getString(R.string.ivs_logged_in_toast);
                    loggedInText = loggedInText.replaceAll("%username%", "<b>" + result.getCredentials().getLogin() + "</b>");

                    Toast toast = Toast.makeText(activity, Html.fromHtml(loggedInText), Toast.LENGTH_LONG);
                    toast.show();
                    
                    Navigator.navigate(activity, AnalyticsEvent.MY_DICTIONARIES_MANAGE);
                }

                break;
            }
            case HTTP_CODE_401_UNAUTHORIZED_LOGIN:
            // The wrong-login and wrong-password statuses get the same message, and closing it
            // reopens the login dialog for another attempt.
            case HTTP_CODE_401_UNAUTHORIZED_PASSWORD: {
                ResultDialog dialog = new ResultDialog(activity, activity.getString(R.string.ivs_error_bad_username_or_password));
                dialog.setCallback(new ShowLoginDialogCallback(this));
                dialog.show();
                break;
            }
            case HTTP_CODE_403_FORBIDDEN_DEVICE_LIMIT: {
                String maxLicenesesReachedString = activity.getString(R.string.ivs_error_max_devices_limit_exceeded);
                maxLicenesesReachedString = maxLicenesesReachedString.replaceAll("%ivs_my%", BrandConfig.getInstance().myDictionariesTitle(activity));

                ResultDialog dialog = new ResultDialog(activity, maxLicenesesReachedString);
                // No callback is set, so closing this dialog does not reopen the login dialog.
                dialog.show();
                break;
            }
            default: {
                String message = null;
                // The server's message is passed only when both the response and its message are
                // non-null. Otherwise the dialog gets null as its detail.
                if(result.getResponse() != null && result.getResponse().getMessage() != null){
                    message = String.valueOf(result.getResponse().getMessage());
                }
                ResultDialog dialog = new ResultDialog(activity, activity.getText(R.string.ivs_error), message);
                dialog.setCallback(new RetryLoginCallback(this));
                dialog.show();
                break;
            }
        }
    }

}
