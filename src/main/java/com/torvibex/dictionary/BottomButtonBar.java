/*
 * Button bar for the bottom of the screen. It adds direction and launch buttons to the shared
 * ButtonBar set, picks the phone-style drawables for each toggle icon, and collapses entirely when
 * hidden. All buttons send clicks to the one listener passed in, which can tell them apart by view
 * id or by the tag set here.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

final class BottomButtonBar extends ButtonBar {
    /**
     * Field initializers run after the ButtonBar constructor returns, so this.view is already set
     * when findView looks the button up.
     */
    View directionButton = (ImageView) this.findView(R.id.direction);
    View launchButton;

    private BottomButtonBar(final ActionBarActivity activity, final View view, final View.OnClickListener listener) {
        super(activity, view, listener);
        this.directionButton.setOnClickListener(listener);
        // A button without a tag gets its own id as its tag, which matches the findViewWithTag
        // fallback in ButtonBar.findView.
        if (this.directionButton.getTag() == null) {
            this.directionButton.setTag(this.directionButton.getId());
        }
        this.launchButton = (ImageView) this.findView(R.id.launch);
        this.launchButton.setOnClickListener(listener);
        if (this.launchButton.getTag() == null) {
            this.launchButton.setTag(this.launchButton.getId());
        }
    }

    @Override
    protected final List<View> getButtons() {
        // The base list comes from Arrays.asList, which is fixed-size, so it is copied into an
        // ArrayList before the two extra buttons are appended.
        final ArrayList<View> list = new ArrayList<View>(super.getButtons());
        list.addAll(Arrays.asList(this.directionButton, this.launchButton));
        return list;
    }

    @Override
    public final void setHideIcon(final boolean expanded) {
        // true shows the expand drawable and false the collapse one; setSwitchIcon uses the same
        // pair.
        this.hideButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), expanded ? R.drawable.icn_hideblock_expand : R.drawable.icn_hideblock_collapse));
    }

    @Override
    final String getPosition() {
        return "bottom";
    }

    @Override
    public final void setSwitchIcon(final boolean expanded) {
        this.switchButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), expanded ? R.drawable.icn_hideblock_expand : R.drawable.icn_hideblock_collapse));
    }

    @Override
    public final void hide() {
        // Uses GONE rather than the base class's INVISIBLE, so the bar also gives up its layout
        // space.
        this.view.setVisibility(View.GONE);
    }

    BottomButtonBar(final ActionBarActivity actionBarActivity, final View view, final View.OnClickListener onClickListener, final byte b) {
        this(actionBarActivity, view, onClickListener);
    }

    @Override
    public final void setFavoriteIcon(final boolean canBeAdded) {
        this.favoritesButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), canBeAdded ? R.drawable.icn_add_favorites : R.drawable.icn_add_favorites_dis));
    }

    @Override
    public final void setFlashcardIcon(final boolean canBeAdded) {
        this.flashcardButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), canBeAdded ? R.drawable.icn_flashcard_add : R.drawable.icn_flashcard_remove));
    }

    @Override
    public final void setSpellingIcon(final boolean canBeAdded) {
        this.spellingButton.setImageDrawable(DictionaryUtils.getDrawable(this.activity.getResources(), canBeAdded ? R.drawable.spelling_add : R.drawable.spelling_remove));
    }
}
