/*
 * Lets the user walk down a folder tree at most maxDepth levels deep and save a word into the
 * folder reached. folderPath holds the folder names from the root to the folder shown; the
 * breadcrumb bar and the back key pop one name, and the neutral button saves into the current
 * folder. The root row of the list opens the new-folder screen rather than choosing the root.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;
import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.R;

public final class BreadCrumbFolderPicker extends FolderDialogBase {
    /**
     * Path length at which a tapped folder becomes the save target instead of a level to descend
     * into.
     */
    private final int maxDepth;

    public BreadCrumbFolderPicker(final WordList database, final WordItem word, final int maxDepth) {
        super(database, word);
        this.maxDepth = maxDepth;
    }

    // package access for BreadCrumbClickListener
    final void navigateUp() {
        if (!folderPath.isEmpty()) {
            folderPath.remove(folderPath.size() - 1);
        }
        setMode(MODE_FOLDER_PICKER);
    }

    @Override
    protected final void onConfirm() {
        if (mode == MODE_FOLDER_PICKER) {
            addEntryToFolder(folderPath);
        }
    }

    @Override
    protected final void showMode(final int mode, final String newFolder) {
        super.showMode(mode, newFolder);

        if (mode == MODE_FOLDER_PICKER) {
            // The title shows only at the root; inside a folder the breadcrumb bar replaces it and
            // names the deepest folder.
            dialog.findViewById(R.id.title_view).setVisibility(folderPath.isEmpty() ? View.VISIBLE : View.GONE);
            dialog.findViewById(R.id.bread_crumbs_view).setVisibility(folderPath.isEmpty() ? View.GONE : View.VISIBLE);

            ((TextView) dialog.findViewById(R.id.bread_crumbs_text))
                    .setText(folderPath.isEmpty() ? ""
                            : (String) folderPath.get(folderPath.size() - 1));
        } else if (mode == MODE_NEW_FOLDER) {
            dialog.findViewById(R.id.title_view).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.bread_crumbs_view).setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean onFolderChosen(final List path) {
        boolean added = false;

        // A copy, so folderPath is left unchanged when the tap ends in a save.
        final List newPath = new ArrayList(folderPath);
        if (!path.isEmpty()) {
            newPath.add(path.get(0));
        }

        // With maxDepth 2: at the root, tapping A gives [A], size 1 < 2, so the list descends;
        // inside A, tapping B gives [A, B], size 2, so the word is saved there.
        if (path.isEmpty()) {
            setMode(MODE_NEW_FOLDER);
        } else if (newPath.size() < maxDepth) {
            folderPath = newPath;
            setMode(MODE_FOLDER_PICKER);
        } else {
            added = addEntryToFolder(newPath);
        }

        return added;
    }

    @Override
    protected final boolean canAddLevel() {
        // Arrows show only where a tap descends: with maxDepth 2, at the root (0 < 1) but not
        // inside A.
        return folderPath.size() < (maxDepth - 1);
    }

    private boolean addEntryToFolder(final List path) {
        boolean added = false;
        final Context context = dialog.getContext();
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
    public final boolean onKey(final DialogInterface dialog,
                               final int keyCode, final KeyEvent event) {
        boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back inside a folder steps up one level; at the root or on the new-folder screen the
            // base class cancels.
            if (mode == MODE_FOLDER_PICKER && !folderPath.isEmpty()) {
                navigateUp();
                handled = true;
            } else {
                handled = super.onKey(dialog, keyCode, event);
            }
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        super.onShow(dialog);

        this.dialog.findViewById(R.id.bread_crumbs_view_clickable)
                .setOnClickListener(new BreadCrumbClickListener(this));
    }
}
