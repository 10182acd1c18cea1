/*
 * A ListView that lists the subfolders of a given path under a leading root row and reports taps
 * through a FolderCallback. showFolders queries the WordList, keeps only folder entries with a
 * non-empty name in cursor order, and replaces the adapter; setCallback installs or clears the tap
 * listener.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;

final class FolderListView extends ListView implements FolderView {
    private String rootLabel;

    public FolderListView(final Context context, final String rootLabel) {
        super(context);
        this.rootLabel = rootLabel;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void showFolders(final Context context, final WordList wordList,
                                  final String newFolder, final List parent,
                                  final boolean showArrows) {
        final Cursor cursor = wordList.queryFolder(parent);

        // One extra slot for the root label: a cursor of 3 rows gives capacity 4.
        final List folders = new ArrayList(cursor != null ? (cursor.getCount() + 1) : 1);
        folders.add(rootLabel);

        if (cursor != null) {
            cursor.moveToFirst();
            String name;
            FolderRecord row;

            while (!cursor.isAfterLast()) {
                row = EntryFactory.createEntry(cursor);
                name = row.getText();

                // Other entry types and unnamed folders under the same path are skipped.
                if (row.getType() == EntryType.FOLDER && !TextUtils.isEmpty(name)) {
                    folders.add(row.getText());
                }

                cursor.moveToNext();
            }
        }

        DictionaryUtils.closeQuietly(cursor);

        final FolderListAdapter adapter = new FolderListAdapter(context, folders, showArrows);
        setAdapter(adapter);

        if (!TextUtils.isEmpty(newFolder)) {
            // getPosition returns -1 when the name is not listed, so the range check leaves the
            // selection alone then.
            final int position = adapter.getPosition(newFolder);

            if (position >= 0 && position < adapter.getCount()) {
                setSelection(position);
            }
        }
    }

    @Override
    public final void setCallback(final FolderCallback callback) {
        // Null removes the listener.
        setOnItemClickListener(callback != null ? new FolderItemClickListener(this, callback)
                               : null);
    }
}
