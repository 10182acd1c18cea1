/*
 * Back and forward controls for browsing history. Each direction has a clickable button and a
 * separate disabled icon, and exactly one of the pair is shown unless neither direction is
 * available. Clicks reach the NavigationListener through BackClickListener and
 * ForwardClickListener, which check clickability first.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.R;

abstract class NavigationBar {
    final View view;
    protected final ActionBarActivity activity;
    private final ImageView backButton;
    private final ImageView backDisabledIcon;
    private final ImageView forwardButton;
    private final ImageView forwardDisabledIcon;

    /**
     * Both buttons and both disabled icons must exist in the view, since each is used without a
     * null check.
     */
    private NavigationBar(final ActionBarActivity activity, final View view, final NavigationListener listener) {
        this.activity = activity;
        this.view = view;
        this.backButton = (ImageView) view.findViewById(R.id.back);
        this.backButton.setOnClickListener(new BackClickListener(this, listener));
        this.backDisabledIcon = (ImageView) view.findViewById(R.id.back_dis);
        this.forwardButton = (ImageView) view.findViewById(R.id.forward);
        this.forwardButton.setOnClickListener(new ForwardClickListener(this, listener));
        this.forwardDisabledIcon = (ImageView) view.findViewById(R.id.forward_dis);
    }

    /**
     * Inverted flag: true makes both buttons unclickable, so the click listeners drop the clicks.
     */
    public final void setButtonsClickable(final boolean disabled) {
        this.backButton.setClickable(!disabled);
        this.forwardButton.setClickable(!disabled);
    }

    public final void setButtonsVisibility(final boolean backAvailable, final boolean forwardAvailable) {
        // Example: back true and forward false shows the back button and the forward disabled icon
        // and hides the other two; both false hides all four.
        if (backAvailable || forwardAvailable) {
            this.backButton.setVisibility(backAvailable ? View.VISIBLE : View.GONE);
            this.backDisabledIcon.setVisibility(backAvailable ? View.GONE : View.VISIBLE);
            this.forwardButton.setVisibility(forwardAvailable ? View.VISIBLE : View.GONE);
            this.forwardDisabledIcon.setVisibility(forwardAvailable ? View.GONE : View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
            this.backDisabledIcon.setVisibility(View.GONE);
            this.forwardButton.setVisibility(View.GONE);
            this.forwardDisabledIcon.setVisibility(View.GONE);
        }
    }

    NavigationBar(final ActionBarActivity actionBarActivity, final View view, final NavigationListener navigationListener, final byte b) {
        this(actionBarActivity, view, navigationListener);
    }
}
