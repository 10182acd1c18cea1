/*
 * Builds each dialog from a DialogBuilder and shows it through one helper, which also records it
 * as the last dialog. Each method returns the dialog so callers can dismiss it. Actions are passed
 * as Runnables and are mostly wrapped by onPositive, so only the positive button runs them, and a
 * null action is allowed. The storage chooser passes its result on through a Transformer, and the
 * serial check passes it through the ActivationManager.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.IntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;

import tr.com.velriza.dictionaries.registration.ButtonCallback;
import tr.com.velriza.dictionaries.registration.CommonDialog;
import tr.com.velriza.dictionaries.registration.DialogBuilder;
import tr.com.velriza.dictionaries.registration.DialogButton;

/**
 * The app's message dialogs, all built as CommonDialog: errors, confirmations, infos, the result
 * of a purchase or restore, and the choice of the storage a base is downloaded to.
 */
public final class Dialogs {

    /** The dialog shown last, so a screen can tell whether one is still up. */
    private static Dialog lastDialog;

    /**
     * No instances are made; every member is static.
     */
    private Dialogs() {
    }

    private static Dialog show(Context context, DialogBuilder builder) {
        CommonDialog dialog = CommonDialog.create(context, builder);
        dialog.show();
        // Each call replaces the record, so only the newest dialog is tracked.
        lastDialog = dialog;
        return dialog;
    }

    /**
     * Runs the action when the positive button is pressed.
     */
    private static ButtonCallback onPositive(final Runnable action) {
        return new ButtonCallback() {
            @Override
            public void onButtonClick(CommonDialog dialog, DialogButton button) {
                // This callback ignores every button other than the positive one.
                if (button == DialogButton.POSITIVE && action != null) {
                    action.run();
                }
            }
        };
    }

    public static boolean isDialogShowing() {
        // Looks only at the newest dialog; an older one that is still open is not seen.
        return lastDialog != null && lastDialog.isShowing();
    }

    public static Dialog showError(Context context, String message) {
        return show(context, new DialogBuilder().setMessage(message).setButtons(DialogButton.okOnly()));
    }

    public static Dialog showInfo(Context context, String message) {
        // Builds the same dialog as an error: a message and an OK button.
        return showError(context, message);
    }

    /**
     * A message with OK and Cancel; OK runs the action.
     */
    public static Dialog showErrorWithCallback(Context context, String message, Runnable onOk) {
        // Cancel has no action of its own.
        return show(context, new DialogBuilder().setMessage(message)
                .setButtons(EnumSet.of(DialogButton.POSITIVE.withText(context.getString(R.string.ok)),
                        DialogButton.NEGATIVE.withText(context.getString(R.string.cancel))), onPositive(onOk)));
    }

    /**
     * A message with a single OK that runs the action.
     */
    public static Dialog showInfoWithCallback(Context context, String message, Runnable onOk) {
        return show(context, new DialogBuilder().setMessage(message)
                .setButtons(DialogButton.okOnly(), onPositive(onOk)));
    }

    /**
     * Title and message with a single OK that runs the action; a null title shows none.
     */
    public static Dialog showAlert(Context context, String title, CharSequence message, Runnable onOk) {
        return show(context, new DialogBuilder().setTitle(title).setMessage(message)
                .setButtons(DialogButton.okOnly(), onPositive(onOk)));
    }

    /**
     * Title and question with Yes and No; Yes runs the action.
     */
    public static Dialog showYesNoDialog(Context context, String title, String message, Runnable onYes) {
        return show(context, new DialogBuilder().setTitle(title).setMessage(message)
                .setButtons(DialogButton.yesNo(), onPositive(onYes)));
    }

    /**
     * Title and message, a button with the given text that runs the action, and Cancel.
     */
    public static Dialog showOptionsDialog(Context context, String title, String message, String button, Runnable action) {
        return show(context, new DialogBuilder().setTitle(title).setMessage(message)
                .setButtons(EnumSet.of(DialogButton.POSITIVE.withText(button),
                        DialogButton.NEGATIVE.withText(context.getString(R.string.cancel))), onPositive(action)));
    }

    /**
     * The result of a purchase or serial activation: the title, the message and, below, the names
     * of the products it gave.
     */
    public static Dialog showPurchaseDialog(Activity activity, String title, String message, Dictionary2... products) {
        StringBuilder names = new StringBuilder();
        for (Dictionary2 product : products) {
            // Names are separated by newlines, with no trailing newline.
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(product.getNamesInline());
        }
        // Example with products A and B: if the message is empty, the dialog text is "A\nB" and
        // there is no second text. If the message is "Done", the text is "Done" and "A\nB" goes
        // below it.
        return show(activity, new DialogBuilder().setTitle(title)
                .setMessage(TextUtils.isEmpty(message) ? names.toString() : message)
                .setSecondaryMessage(TextUtils.isEmpty(message) ? null : names.toString())
                .setButtons(DialogButton.okOnly()));
    }

    /**
     * The restored products, one a line, with OK and a button that opens the FAQ.
     */
    public static Dialog showRestoreDialog(ActionBarActivity activity, String title, LinkedList<String> names, Runnable faq) {
        return show(activity, new DialogBuilder().setTitle(title)
                .setMessage(TextUtils.join("\n", names))
                .setButtons(EnumSet.of(DialogButton.POSITIVE.withText(activity.getString(R.string.ok)),
                        DialogButton.NEUTRAL.withText(activity.getString(R.string.help))),
                        new ButtonCallback() {
                            @Override
                            public void onButtonClick(CommonDialog dialog, DialogButton button) {
                                // OK only closes the dialog. The help button runs faq, which may
                                // be null.
                                if (button == DialogButton.NEUTRAL && faq != null) {
                                    faq.run();
                                }
                            }
                        }));
    }

    /**
     * Lets the user pick the storage to download a base to; each row tells the free space. The
     * chosen StoragePath is handed to the transformer.
     */
    public static Dialog showDownloadDestination(Activity activity, Dictionary2 product, DictionaryType type,
                                                 final LinkedList<StoragePath> paths, final Transformer callback) {
        ArrayList<String> rows = new ArrayList<String>(paths.size());
        for (StoragePath path : paths) {
            File dir = new File(path.path);
            // Emulated or non-removable storage counts as internal, and everything else as
            // external. Free and total space are read from the directory itself.
            rows.add(activity.getString(path.emulated || !path.removable ? R.string.download_destionation_internal
                    : R.string.download_destionation_external) + "\n" + activity.getString(R.string.download_destination_free,
                    DictionaryUtils.formatFileSize(dir.getUsableSpace()), DictionaryUtils.formatFileSize(dir.getTotalSpace())));
        }
        // The click listener needs the dialog it belongs to, which exists only after show returns.
        // The one-element array lets the listener reach it, and it is filled before any row can be
        // tapped.
        final Dialog[] shown = new Dialog[1];
        // Cancel closes the chooser without calling the transformer.
        shown[0] = show(activity, new DialogBuilder()
                .setSingleChoiceAdapter(new ArrayAdapter<String>(activity,
                                android.R.layout.simple_list_item_single_choice, rows), null,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                shown[0].dismiss();
                                // The rows were built in the order of paths, so the position picks
                                // the matching StoragePath.
                                callback.transform(paths.get(position));
                            }
                        })
                .setButtons(EnumSet.of(DialogButton.NEGATIVE.withText(activity.getString(R.string.cancel)))));
        return shown[0];
    }

    /**
     * Sends the entered serial to the activation server for the product it is entered for (the one
     * the app shows); the server's answer decides.
     */
    public static void checkSerialNumber(ActionBarActivity activity, Dialog dialog, String serial) {
        LinkedList<Dictionary2> items = new LinkedList<Dictionary2>();
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        // With no default product, the list is sent empty.
        if (product != null) {
            items.add(product);
        }
        ActivationManager.getInstance().start(activity, dialog, items, serial);
    }

    /**
     * Offers to open the help pages the catalog names; nothing when it names none.
     */
    public static Dialog showHelpDialog(final ActionBarActivity activity) {
        final String url = DictionaryCatalog.getInstance().getHelpUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The dialog's text is the URL itself, and OK opens it.
        return showOptionsDialog(activity, activity.getString(R.string.help), url,
                activity.getString(R.string.ok), new Runnable() {
                    @Override
                    public void run() {
                        IntentHelper.openUrl(activity, url);
                    }
                });
    }
}
