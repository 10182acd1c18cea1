/*
 * Lets the dialog show and listen to a folder list without depending on its widget type.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.view.View;

import java.util.List;

interface FolderView {
    View getView();

    void showFolders(Context context, WordList database,
                     String newFolder, List parent, boolean showArrows);

    void setCallback(FolderCallback callback);
}
