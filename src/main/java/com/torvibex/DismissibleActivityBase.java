package com.torvibex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for transient toast-like activities. Only one stays open at a time, and callbacks are
 * looked up by an id from allocateToastId.
 */
public class DismissibleActivityBase extends Activity implements View.OnClickListener {
    static final List openActivities = new ArrayList();
    protected static final Map toastCallbacks = new HashMap();
    private static int nextToastId = 0;
    protected int toastId;
    protected String message;
    protected int duration;
    protected Serializable extraContext = null;

    public DismissibleActivityBase() {
        // Every instance registers itself so that the next launch can finish it.
        synchronized (openActivities) {
            openActivities.add(new WeakReference(this));
        }
    }

    /**
     * Ids increase from 0 and are never reused or removed, so the map keeps growing over the
     * process lifetime.
     */
    public static int allocateToastId() {
        synchronized (toastCallbacks) {
            toastCallbacks.put(nextToastId, new WeakRefHolder());
            return nextToastId++;
        }
    }

    /**
     * The id must come from allocateToastId, otherwise this throws. The callback is held weakly,
     * so the caller must keep it reachable.
     */
    public static void setToastCallback(int toastId, ResultCallback resultCallback) {
        synchronized (toastCallbacks) {
            if (!toastCallbacks.containsKey(toastId)) {
                throw new RuntimeException("Clickable toast id not found.");
            }
            ((WeakRefHolder) toastCallbacks.get(toastId)).ref = new WeakReference(resultCallback);
        }
    }

    protected static void launchToast(Context from, Intent intent, int id, String message, Serializable extraContext) {
        intent.putExtra("EXTRA_STRING", message);
        intent.putExtra("EXTRA_TOAST_ID", id);
        if (extraContext != null) {
            intent.putExtra("EXTRA_CONTEXT", extraContext);
        }
        // NEW_TASK lets it start from a non-activity context; with MULTIPLE_TASK it always starts
        // in a new task instead of bringing an existing one to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        synchronized (openActivities) {
            for (WeakReference reference : (List<WeakReference>) openActivities) {
                DismissibleActivityBase activity = (DismissibleActivityBase) reference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            openActivities.clear();
        }
        from.startActivity(intent);
    }

    // True for the first two times a toast with this id is shown
    private boolean consumeShowCount() {
        synchronized (toastCallbacks) {
            if (!toastCallbacks.containsKey(this.toastId)) {
                throw new RuntimeException("Clickable toast id not found.");
            }
            return ((WeakRefHolder) toastCallbacks.get(this.toastId)).count++ < 2;
        }
    }

    protected final ResultCallback getCallback() {
        synchronized (toastCallbacks) {
            WeakReference callbackRef = ((WeakRefHolder) toastCallbacks.get(this.toastId)).ref;
            return callbackRef != null ? (ResultCallback) callbackRef.get() : null;
        }
    }

    @Override
    public void onClick(View view) {
        ResultCallback resultCallback = getCallback();
        // The activity finishes before the callback runs, so the callback may start new UI.
        finish();
        if (resultCallback != null) {
            resultCallback.onResult(this.toastId, this.extraContext);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.toastId = intent.getIntExtra("EXTRA_TOAST_ID", -1);
        if (toastCallbacks.containsKey(this.toastId)) {
            this.message = intent.getStringExtra("EXTRA_STRING");
            if (intent.hasExtra("EXTRA_CONTEXT")) {
                this.extraContext = intent.getSerializableExtra("EXTRA_CONTEXT");
            }
            // The first two shows of an id last 4 s and later ones 2 s, unless EXTRA_DURATION
            // overrides this.
            int i = 2000;
            if (consumeShowCount()) {
                i = 4000;
            }
            this.duration = intent.getIntExtra("EXTRA_DURATION", i);
            return;
        }
        // An unknown id means the process was restarted and the callbacks are gone, so the app is
        // relaunched in a new, cleared task.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
