/*
 * Turns a tap on a folder row into a path for the callback: the first row gives the empty root
 * path, any other row a one-name path relative to the folder shown.
 */
package com.evrivo.core.folders;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final FolderListView listView;
    final FolderCallback callback;

    FolderItemClickListener(final FolderListView listView, final FolderCallback callback) {
        this.listView = listView;
        this.callback = callback;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view,
                                  final int position, final long id) {
        if (position == 0) {
            // root folder click
            callback.onFolderChosen(FolderDialogs.rootFolders);
        } else {
            // one level down
            final List tmp = new ArrayList(1);
            // The row's label is the folder name, as FolderListView fills rows after the root
            // entry.
            tmp.add((String) listView.getItemAtPosition(position));
            callback.onFolderChosen(tmp);
        }
    }
}
