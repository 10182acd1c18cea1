/*
 * Builds and shows the dialog for saving a word into a folder, choosing the flow by maxDepth. 0
 * saves the word with no dialog, 1 uses a FolderDialogBase over the root level, and any other
 * value uses a BreadCrumbFolderPicker that can descend. Both dialogs stack the folder list and the
 * new-folder form in one layout, and the listener wires the buttons once the dialog is shown.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrivo.core.WordItem;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

public final class FolderDialogs {
    /**
     * Empty list passed as the path of the root row; it is shared, so callers must leave it empty.
     */
    static List rootFolders = new ArrayList(0);

    public static void showFolderDialog(final Context context, final WordList wordList,
                                        final WordItem word, final int maxDepth) {
        // A null word shows nothing.
        if (word != null) {
            if (maxDepth == 0) {
                wordList.addItem(word);
            } else {
                FolderDialogBase listener = null;
                String buttonLabel = null;
                LinearLayout layout;

                if (maxDepth == 1) {
                    final FolderView folderView =
                            new FolderListView(context, context.getString(R.string.root_folder));
                    listener = new FolderDialogBase(wordList, word);

                    // 1. create the folder tree view
                    final View folderTree = LayoutInflater.from(context)
                            .inflate(R.layout.select_folder, null);
                    ((ViewGroup) folderTree.findViewById(R.id.selection_control_frame))
                            .addView(folderView.getView(), matchParentParams());

                    // 2. create the layout for the new folder dialog
                    layout = new LinearLayout(context);

                    // 3. add both screens to the layout
                    layout.addView(folderTree, matchParentParams());
                    // The form is the second child, index 1, which the next step hides.
                    layout.addView(NewFolderDialog.createLayout(context), matchParentParams());

                    // 4. hide the New Folder dialog for now, the listeners will switch
                    //    to it when needed
                    layout.getChildAt(1).setVisibility(View.GONE);

                    // 5. label for the neutral button
                    buttonLabel = context.getString(R.string.add_folder);
                } else {
                    // 1. create the folder view we'll be using
                    final FolderView folderView =
                            new FolderListView(context, context.getString(R.string.add_folder));
                    // In this flow the first row is labelled Add folder because the picker opens
                    // the form when it is tapped.
                    listener = new BreadCrumbFolderPicker(wordList, word, maxDepth);

                    // 2. create the folder tree view
                    final View folderTree = LayoutInflater
                            .from(context).inflate(R.layout.select_folder, null);
                    ((ViewGroup) folderTree.findViewById(R.id.selection_control_frame))
                            .addView(folderView.getView(), matchParentParams());

                    // 3. create the layout for the new folder dialog
                    layout = new LinearLayout(context);

                    // 4. add both screens to the layout
                    layout.addView(folderTree, matchParentParams());
                    layout.addView(NewFolderDialog.createLayout(context), matchParentParams());

                    // 5. hide the create dialog
                    layout.getChildAt(1).setVisibility(View.GONE);

                    // 6. label for the neutral button
                    buttonLabel = DictionaryUtils.getLocalizedString("save");
                }

                // Listeners are null here; onShow in the listener replaces each button's click
                // handler.
                final ThemedDialog dialog = new ThemedDialog(context);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        context.getString(R.string.cancel), null);
                // The neutral button reads Add folder for the root-only dialog and save for the
                // picker, matching what onConfirm does in each.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, buttonLabel, null);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.create), null);
                dialog.setCustomView(layout);
                // The listener needs the shown dialog to find its views, so all wiring waits for
                // onShow.
                dialog.setOnShowListener(listener);

                dialog.show();
            }
        }
    }

    /**
     * Fills the parent in both directions; used for every child added above.
     */
    private static ViewGroup.LayoutParams matchParentParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                          ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
