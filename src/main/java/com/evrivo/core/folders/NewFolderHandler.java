/*
 * Backs the new-folder form: on show it collects the names of folders already under folderPath and
 * attaches a Done-key listener and a watcher that disables Create for empty or existing names; on
 * click it creates the folder and, on success, notifies the optional callback. It accepts any
 * DialogInterface but finds the name field only in a ThemedDialog. detachListeners removes the
 * listeners so the form can be reused.
 */
package com.evrivo.core.folders;

import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

final class NewFolderHandler implements DialogInterface.OnClickListener, 
                                        DialogInterface.OnShowListener {

    private final Comparator comparator = new NameComparator(this);
    /**
     * Case-insensitive set shared with DuplicateNameWatcher, so the button and onClick reject the
     * same names.
     */
    private Set existingNames = new TreeSet(comparator);
    /**
     * Parent path of the folder to create; kept by reference, not copied.
     */
    private List folderPath;
    private WordList database;
    private volatile FolderAddedCallback callback;
    private TextWatcher watcher = null;

    public NewFolderHandler(final WordList database, final List path) {
        this.database = database;
        this.folderPath = path;
    }

    static EditText findNameField(final DialogInterface dialog) {
        View view = null;
        if (dialog instanceof ThemedDialog) {
            view = ((ThemedDialog)dialog).findViewById(R.id.new_folder_name);
        }

        // Null when the dialog is not a ThemedDialog or the view is missing or not an EditText.
        return (view instanceof EditText ? (EditText) view : null);
    }

    static String readName(final DialogInterface dialog) {
        EditText nameEditText = findNameField(dialog);

        return (nameEditText != null ? nameEditText.getText().toString() : null);
    }

    public final NewFolderHandler setCallback(final FolderAddedCallback callback) {
        this.callback = callback;

        return this;
    }

    public final void detachListeners(final DialogInterface dialog) {
        final EditText nameEditText = findNameField(dialog);

        if (nameEditText != null) {
            nameEditText.setOnEditorActionListener(null);

            if (watcher != null) {
                nameEditText.removeTextChangedListener(watcher);
                watcher = null;
            }
        }
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String name = readName(dialog);
        // Rechecks the name so an empty or existing name is never passed to addFolder, whatever
        // the button state.
        if (name != null && database != null
                && folderPath != null
                && !TextUtils.isEmpty(name)
                && !existingNames.contains(name)) {
            // The callback runs only when addFolder reports success.
            if (database.addFolder(name, folderPath)) {
                // Read once into a local, so the null check and the call see the same callback.
                final FolderAddedCallback current = callback;
                if (current != null) {
                    current.onAdded();
                }
            }
        }
    }

    @Override
    public final void onShow(final DialogInterface dialog) {
        // 1. load the list of already existing folder names at this point
        final Cursor cursor = database.queryFolder(folderPath);

        if (cursor != null) {
            FolderRecord row;
            String name;

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                row = EntryFactory.createEntry(cursor);
                name = row.getText();

                // Only folder entries with a name count as taken names.
                if (row.getType() == EntryType.FOLDER && !TextUtils.isEmpty(name)) {
                    existingNames.add(row.getText());
                }

                cursor.moveToNext();
            }

            DictionaryUtils.closeQuietly(cursor);
        }

        // 2. setup listeners
        final EditText nameEditText = findNameField(dialog);

        ThemedDialog themedDialog = null;
        if (dialog instanceof ThemedDialog) {
            themedDialog = (ThemedDialog) dialog;
        }

        if (nameEditText != null && themedDialog != null) {
            nameEditText.setOnEditorActionListener(new DoneActionListener(themedDialog));

            watcher = new DuplicateNameWatcher(themedDialog, existingNames);
            nameEditText.addTextChangedListener(watcher);
            // The watcher fires only on edits, so calling it once sets Create's state for the
            // current text.
            watcher.afterTextChanged(nameEditText.getText()); // set the initial button state
        }
    }
}
