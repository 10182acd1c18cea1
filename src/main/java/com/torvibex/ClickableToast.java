package com.torvibex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import tr.com.velriza.dictionaries.R;

/**
 * Toast-styled activity shown at the bottom of the screen; tapping it reports the result through
 * the registered callback.
 */
public class ClickableToast extends DismissibleActivityBase implements View.OnClickListener {
    private Handler handler = new Handler();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Gravity 81 is bottom | center_horizontal; the 0.1 margin lifts it by a tenth of the
        // screen height.
        params.gravity = 81;
        params.verticalMargin = 0.1f;
        getWindowManager().updateViewLayout(decorView, params);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 1280 sets FLAG_LAYOUT_IN_SCREEN (256) and FLAG_FULLSCREEN (1024).
        attributes.flags |= 1280;
        window.setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already finished the activity and relaunched the app if the id is
        // unknown.
        if (toastCallbacks.containsKey(this.toastId)) {
            Intent intent = getIntent();
            setContentView(R.layout.toast);
            findViewById(R.id.toast_frame).setOnClickListener(this);
            ((TextView) findViewById(R.id.message)).setText(this.message);
            ((ImageView) findViewById(R.id.BilderToast)).setImageResource(intent.getIntExtra("EXTRA_PICTURE_ID", R.drawable.icon));
            this.handler.postDelayed(new ToastDismisser(this), (long) this.duration);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suppresses the exit animation so the toast disappears without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.toast_appear, 0);
    }
}
