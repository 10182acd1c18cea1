/*
 * Drives a two-screen dialog that saves a word into a folder: a folder list and a new-folder form
 * sharing one ThemedDialog. onShow must run first; it stores the dialog, replaces the button
 * handlers and opens the list. showMode switches screens by toggling the two views and buttons,
 * creating a NewFolderHandler for the form and detaching it again on return. Tapping a folder
 * saves the word there unless it already holds it.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.R;

public class FolderDialogBase implements DialogInterface.OnKeyListener,
                                         DialogInterface.OnShowListener, FolderCallback {
    protected static final int MODE_FOLDER_PICKER = 0;
    protected static final int MODE_NEW_FOLDER    = 1;

    /**
     * Current screen, one of the two MODE constants; read by SaveClickListener.
     */
    protected int mode;
    /**
     * Names from the root to the folder shown; this class never reassigns it, so here the list
     * only shows the root level.
     */
    protected List folderPath;
    protected WordList database;
    protected ThemedDialog dialog;
    protected WordItem word;
    protected NewFolderHandler newFolderHandler;

    public FolderDialogBase(final WordList database, final WordItem word) {
        this.database = database;
        this.word = word;
        folderPath = new ArrayList(0);
    }

    // package access for CancelClickListener
    void cancel() {
        // Cancel closes the dialog from the list but only goes back to the list from the form.
        if (mode == MODE_FOLDER_PICKER) {
            dialog.dismiss();
        } else if (mode == MODE_NEW_FOLDER) {
            showMode(MODE_FOLDER_PICKER, null);
        }
    }

    private InputMethodManager getInputMethod() {
        return (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private FolderView getFolderView() {
        // FolderDialogs puts the folder view as the first child of this frame.
        return (FolderView) (((ViewGroup) dialog.findViewById(R.id.selection_control_frame)).getChildAt(0));
    }

    protected void onConfirm() {
        // In the base dialog the neutral button opens the new-folder form.
        if (mode == MODE_FOLDER_PICKER) {
            showMode(MODE_NEW_FOLDER, null);
        }
    }

    protected final void setMode(final int mode) {
        showMode(mode, null);
    }

    protected void showMode(final int mode, final String newFolder) {
        this.mode = mode;

        if (this.mode == MODE_FOLDER_PICKER) {
            dialog.setTitle(R.string.select_folder);

            // hide the keyboard if there's any focused control
            View focus = dialog.getCurrentFocus();
            if (focus != null) {
                getInputMethod().hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }

            if (newFolderHandler != null) {
                // Removing the form's listeners and dropping the handler keeps a stale watcher
                // from toggling the positive button.
                newFolderHandler.detachListeners(dialog);
                newFolderHandler = null;
            }

            dialog.findViewById(R.id.select_folder).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.add_folder).setVisibility(View.GONE);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);

            // newFolder, when set, picks the newly created folder in the list.
            getFolderView().showFolders(dialog.getContext(), database, newFolder, folderPath,
                                        canAddLevel());
            dialog.findViewById(R.id.select_folder).requestFocus();
        } else if (this.mode == MODE_NEW_FOLDER) {
            dialog.setTitle(R.string.add_folder);

            dialog.findViewById(R.id.select_folder).setVisibility(View.GONE);
            dialog.findViewById(R.id.add_folder).setVisibility(View.VISIBLE);
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);

            final EditText field = NewFolderHandler.findNameField(dialog);
            // Clearing first means the handler's initial check sees an empty name and disables
            // Create.
            field.setText("");

            // A fresh handler per visit reloads the names under the current folderPath.
            newFolderHandler = new NewFolderHandler(database, folderPath);
            if (BrandConfig.getInstance().hasPromo()) {
                newFolderHandler.setCallback(new ToastFolderAddedCallback(dialog.getContext()));
            }
            // Called directly because the dialog's own show listener is this object, not the
            // handler.
            newFolderHandler.onShow(dialog);

            field.requestFocus();
            getInputMethod().showSoftInput(field, 0);
        }
    }

    protected boolean canAddLevel() {
        return false;
    }

    @Override
    public boolean onFolderChosen(final List path) {
        boolean added = false;

        final Context context = dialog.getContext();
        // The path is empty for the root row and holds one name for any other row; the word is
        // added under it unless already there.
        if (!database.isItemInFolder(word, path)) {
            added = database.addWord(word, path);

            BrandConfig.getInstance().refreshFavorites(context);

            dialog.dismiss();
        } else {
            String message = context.getString(R.string.folder_already_has_entry);
            AppUtils.showMessageToast(context, message);
        }

        return added;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        boolean handled;

        // Only key-down is handled, so one back press cancels once; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            cancel();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        // Any other dialog type leaves this listener inert.
        if (dialog instanceof ThemedDialog) {
            this.dialog = (ThemedDialog) dialog;

            // These replace the ButtonClickListener set by setButton, so the buttons no longer
            // dismiss the dialog on their own.
            this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                       .setOnClickListener(new CancelClickListener(this));
            this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                       .setOnClickListener(new AddFolderClickListener(this));
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                       .setOnClickListener(new SaveClickListener(this));

            this.dialog.setOnKeyListener(this);
            getFolderView().setCallback(this);
            showMode(MODE_FOLDER_PICKER, null);
        }
    }
}
