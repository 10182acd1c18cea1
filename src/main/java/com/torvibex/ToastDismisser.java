/*
 * Fades out a ClickableToast and then closes it. run loads the toast_disappear animation,
 * registers this object as its listener and starts it on the toast_frame view. onAnimationEnd then
 * hides that frame and finishes the toast. The toast is held only weakly, so both steps do nothing
 * once it has been collected.
 */
package com.torvibex;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.ref.WeakReference;

import tr.com.velriza.dictionaries.R;

final class ToastDismisser implements Animation.AnimationListener, Runnable {
    WeakReference toastRef;

    public ToastDismisser(ClickableToast toast) {
        toastRef = new WeakReference<>(toast);
    }

    @Override public final void onAnimationEnd(Animation animation) {
        ClickableToast toast = (ClickableToast) toastRef.get();
        if (toast != null) {
            toast.findViewById(R.id.toast_frame).setVisibility(View.GONE);
            toast.finish();
        }
    }

    @Override public final void onAnimationRepeat(Animation animation) {}

    @Override public final void onAnimationStart(Animation animation) {}

    @Override public final void run() {
        ClickableToast toast = (ClickableToast) toastRef.get();
        if (toast != null) {
            Animation animation = AnimationUtils.loadAnimation(toast, R.anim.toast_disappear);
            animation.setAnimationListener(this);
            toast.findViewById(R.id.toast_frame).startAnimation(animation);
        }
    }
}
