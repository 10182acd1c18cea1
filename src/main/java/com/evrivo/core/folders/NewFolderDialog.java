/*
 * Shows a standalone dialog that creates a folder under the given path. The same NewFolderHandler
 * loads existing names when the dialog appears and creates the folder when Create is tapped, after
 * which the button's default listener dismisses the dialog; when BrandConfig reports a promo, a
 * toast confirms the folder.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.evrivo.branding.BrandConfig;

import java.util.List;

import tr.com.velriza.dictionaries.R;

public final class NewFolderDialog {
    /**
     * Also used by FolderDialogs as the form screen of its two-screen dialog.
     */
    static View createLayout(final Context context) {
        return LayoutInflater.from(context).inflate(R.layout.add_folder, null);
    }

    public static void show(final Context context, final WordList wordList, final List path) {
        final ThemedDialog dialog = new ThemedDialog(context);

        NewFolderHandler handler = new NewFolderHandler(wordList, path);
        if (BrandConfig.getInstance().hasPromo()) {
            handler.setCallback(new ToastFolderAddedCallback(context));
        }

        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
            context.getString(R.string.create), handler);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            context.getString(R.string.cancel), null);
        dialog.setCustomView(createLayout(context));
        dialog.setTitleText(context.getString(R.string.add_folder));
        dialog.setOnShowListener(handler);

        dialog.show();
    }
}
