package com.evrivo.branding;

import com.evrivo.core.adapter.ClickEvent;

import java.lang.ref.WeakReference;

// Pending picture load for a list item view
final class PendingImageTask {
    /**
     * Kept so the handler callback can be removed if the view is reused before the task runs.
     */
    public Runnable runnable;
    public WeakReference<ClickEvent> viewRef;
    boolean scheduled = false;
    
    PendingImageTask(){}
}
