/*
 * Asks the user to confirm logging out and shows the stored login in bold inside the message. The
 * no button cancels the dialog. The yes button hands off to LogoutConfirmClickListener with the
 * same IvsSettings instance.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.activation.model.Credentials;

import tr.com.velriza.dictionaries.R;

public final class LogoutDialog extends Dialog {

    public LogoutDialog(final ActionBarActivity activity) {
        super(activity, R.style.ContainerDialogTheme);

        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Uses the application context, so the settings held by the confirm listener and by any
        // delete request it queues refer to the application, not the activity.
        final IvsSettings ivsSettings = new IvsSettings(activity.getApplicationContext());

        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View view = inflater.inflate(R.layout.ivs_logout, null);

        TextView message = (TextView) view.findViewById(R.id.message);

        String messageText = activity.getString(R.string.ivs_logout_message);
        messageText = messageText.replaceAll("%username%", "<b>" + Credentials.fromStorage(ivsSettings).getLogin() + "</b>");

        // "%linebreaks%" expands to two <br/> tags, which Html.fromHtml turns into a break between
        // paragraphs.
        messageText = messageText.replaceAll("%linebreaks%", "<br/><br/>");

        message.setText(Html.fromHtml(messageText));

        view.findViewById(R.id.no).setOnClickListener(new LogoutCancelClickListener(this));

        view.findViewById(R.id.yes).setOnClickListener(new LogoutConfirmClickListener(this, activity, ivsSettings));

        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public final boolean onSearchRequested() {
        return false;
    }

}
