package com.torvibex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrivo.branding.BrandConfig;
import com.evrivo.widget.Snackbar;

import java.io.Serializable;

/**
 * Toast variant that shows a snackbar over a transparent full-screen activity.
 */
public class DismissibleSnackbar extends DismissibleActivityBase {
    Snackbar snackbar;

    public static void showSnackbar(Context from, int id, String message, String action, Serializable extraContext, ResultCallback resultCallback) {
        Intent intent = new Intent(from, DismissibleSnackbar.class);
        intent.putExtra("EXTRA_ACTION", action);
        // The callback must be registered before launch, because onCreate looks the id up in the
        // map.
        setToastCallback(id, resultCallback);
        launchToast(from, intent, id, message, extraContext);
    }

    @Override
    public void onClick(View view) {
        this.snackbar = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toastCallbacks.containsKey(this.toastId)) {
            Intent intent = getIntent();
            View content = new FrameLayout(this);
            // Filling the parent catches a tap anywhere outside the snackbar.
            content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            content.setBackgroundResource(android.R.color.transparent);
            content.setOnClickListener(new SnackbarClickListener(this));
            setContentView(content);
            this.snackbar = Snackbar.make(content, this.message, this.duration)
                    .setDismissCallback(new SnackbarDismissCallback(this));
            if (intent.hasExtra("EXTRA_ACTION")) {
                this.snackbar.setActionColor(BrandConfig.getInstance().getActionColor(getResources()))
                    .setAction(intent.getStringExtra("EXTRA_ACTION"), this);
            }
            // The delay lets the layout attach before the snackbar is shown.
            content.postDelayed(new SnackbarActionRunnable(this), 100);
        }
    }
}
