/*
 * Shows a folder-added toast on the stored context when notified.
 */
package com.evrivo.core.folders;

import android.content.Context;

import com.evrivo.core.AppUtils;

import java.lang.ref.WeakReference;

import tr.com.velriza.dictionaries.R;

final class ToastFolderAddedCallback implements FolderAddedCallback {
    /**
     * Weak, so the callback does not keep the context alive; once it is collected, onAdded shows
     * nothing.
     */
    WeakReference contextRef;

    ToastFolderAddedCallback(final Context context) {
        this.contextRef = new WeakReference(context);
    }

    @Override
    public final void onAdded() {
        final Context context = (Context) contextRef.get();
        if (context != null) {
            AppUtils.showMessageToast(context, context.getString(R.string.folder_added));
        }
    }
}
