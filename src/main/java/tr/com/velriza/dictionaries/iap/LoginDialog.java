/*
 * Builds the login dialog. It inflates a layout chosen by screen type, fills the intro message
 * with the brand's title, and wires both fields and the OK and cancel buttons to their listeners.
 * Validation and the login request happen in LoginClickListener. The editor-action listeners only
 * press the OK button, and one shared watcher clears the error labels.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Dialog;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;
import tr.com.velriza.dictionaries.TypefaceUtils;

public final class LoginDialog extends Dialog {

    public LoginDialog(final ActionBarActivity activity) {
        super(activity, R.style.ContainerDialogTheme);

        setCancelable(true);
        // The back key closes the dialog, but a stray touch outside does not, so typed credentials
        // are not lost by accident.
        setCanceledOnTouchOutside(false);

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(ScreenLayoutUtils.isTablet() ? R.layout.ivs_login_land : R.layout.ivs_login, null);

        TextView message = (TextView) view.findViewById(R.id.message);
        // replace treats the placeholder literally, so every occurrence of "%ivs_my%" in the
        // string resource is substituted.
        String messageText = activity.getString(R.string.ivs_login_message).replace("%ivs_my%", BrandConfig.getInstance().myDictionariesTitle(activity));
        message.setText(messageText);

        final EditText login = (EditText) view.findViewById(R.id.login);
        TypefaceUtils.setTypeface(login, AppUtils.getDefaultTypeface(activity));
        final EditText password = (EditText) view.findViewById(R.id.password);
        TypefaceUtils.setTypeface(password, AppUtils.getDefaultTypeface(activity));
        final View okButton = view.findViewById(R.id.ok);

        // One watcher instance serves both fields because it rechecks both of them on any change.
        TextWatcher errorHiding = new LoginTextWatcher(this, login, view, password);
        login.addTextChangedListener(errorHiding);
        login.setOnEditorActionListener(new LoginEditorActionListener(this, login, okButton));
        password.addTextChangedListener(errorHiding);
        password.setOnEditorActionListener(new PasswordEditorActionListener(this, okButton));

        okButton.setOnClickListener(new LoginClickListener(this, login, password, activity, view));

        view.findViewById(R.id.cancel).setOnClickListener(new LoginCancelClickListener(this));

        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public final boolean onSearchRequested() {
        // Returning false stops the search key from opening search over the dialog.
        return false;
    }

}
