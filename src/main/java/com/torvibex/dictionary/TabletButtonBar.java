/*
 * Button bar for the tablet layout. Besides the shared buttons, it owns a find-in-page panel for
 * the given WebView and uses tablet-specific drawables for the toggle icons. The panel class is
 * chosen by platform version, and the panel's close control hides its bar. The panel takes part in
 * the bar's clickable state and visibility test, so the bar stays shown while the panel's open
 * button or bar is visible, even if every regular button is hidden.
 */
package com.torvibex.dictionary;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.ScreenLayoutUtils;

final class TabletButtonBar extends ButtonBar {
    public final FindBar searchPanel;

    public TabletButtonBar(final ActionBarActivity activity, final View view, final WebView webView, final View.OnClickListener listener, final HintProvider hintProvider) {
        super(activity, view, listener);
        final ImageView imageView = (ImageView) view.findViewById(R.id.search);
        final ViewGroup barView = (ViewGroup) view.findViewById(R.id.searchc);
        FindBar panel;
        // API level 16 and above gets ModernSearchPanel and older versions get
        // FallbackSearchPanel; both take the search button and the searchc container.
        if (Build.VERSION.SDK_INT >= 16) {
            panel = new ModernSearchPanel(activity, imageView, barView, webView, hintProvider, (byte) 0);
        } else {
            panel = new FallbackSearchPanel(activity, imageView, barView, webView, hintProvider, (byte) 0);
        }
        // The view with id active inside the panel's bar closes the bar through
        // CloseClickListener.
        panel.barView.findViewById(R.id.active).setOnClickListener(new CloseClickListener(panel));
        this.searchPanel = panel;
    }

    @Override
    public final void setButtonsClickable(final boolean disabled) {
        super.setButtonsClickable(disabled);
        this.searchPanel.setControlsClickable(disabled);
    }

    @Override
    public final void setHideIcon(final boolean expanded) {
        this.hideButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), expanded ? R.drawable.icn_tb_hideblock_expand : R.drawable.icn_tb_hideblock_collapse));
    }

    @Override
    final String getPosition() {
        return "tablet";
    }

    @Override
    public final void setSwitchIcon(final boolean expanded) {
        this.switchButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), expanded ? R.drawable.icn_tb_hideblock_expand : R.drawable.icn_tb_hideblock_collapse));
    }

    @Override
    public final void setFavoriteIcon(final boolean canBeAdded) {
        this.favoritesButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), canBeAdded ? R.drawable.icn_tb_add_favorites : R.drawable.icn_tb_add_favorites_already));
    }

    @Override
    public final void setFlashcardIcon(final boolean canBeAdded) {
        this.flashcardButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), canBeAdded ? R.drawable.icn_tb_flashcard_add : R.drawable.icn_tb_flashcard_remove));
    }

    @Override
    protected final boolean hasVisibleButtons() {
        // Adds the panel to the test, so updateVisibility keeps the bar shown while the panel's
        // open button is VISIBLE or its bar is open.
        return super.hasVisibleButtons() || this.searchPanel.openButton.getVisibility() == View.VISIBLE || this.searchPanel.isBarVisible();
    }

    @Override
    public final void setSpellingIcon(final boolean canBeAdded) {
        Drawable drawable;
        if (canBeAdded) {
            // Uses the tablet variants when ScreenLayoutUtils.isTablet is true, and otherwise the
            // same spelling_add and spelling_remove drawables as BottomButtonBar.
            drawable = DictionaryUtils.getDrawable(this.activity.getResources(), !ScreenLayoutUtils.isTablet() ? R.drawable.spelling_add : R.drawable.spelling_add_tablet);
        } else {
            drawable = DictionaryUtils.getDrawable(this.activity.getResources(), !ScreenLayoutUtils.isTablet() ? R.drawable.spelling_remove : R.drawable.spelling_remove_tablet);
        }
        this.spellingButton.setImageDrawable(drawable);
    }
}
