/*
 * Base for the dictionary's button bars. It looks up a fixed set of image buttons in a given
 * layout and wires them all to one click listener. The whole set can then be made clickable or
 * not, hidden, or used to decide whether the bar itself should show. Subclasses supply the toggle
 * drawables and a position label, and may add buttons by overriding getButtons, which every bulk
 * operation here iterates. updateVisibility calls hasVisibleButtons and then either shows the view
 * or delegates to the overridable hide.
 */
package com.torvibex.dictionary;

import android.view.View;
import android.widget.ImageView;

import com.torvibex.ActionBarActivity;

import java.util.Arrays;
import java.util.List;

import tr.com.velriza.dictionaries.R;

abstract class ButtonBar {
    public final ActionBarActivity activity;
    protected final View view;
    protected final ImageView morphoButton;
    protected final ImageView hideButton;
    protected final ImageView switchButton;
    protected final ImageView pronunciationButton;
    protected final ImageView voiceButton;
    protected final ImageView favoritesButton;
    protected final ImageView flashcardButton;
    protected final ImageView spellingButton;

    /**
     * Every button except pronunciation is dereferenced right away, so the layout must contain it
     * by id or by tag. A button with no tag gets its own id as its tag, so later findView calls
     * can also locate it by tag.
     */
    public ButtonBar(final ActionBarActivity activity, final View view, final View.OnClickListener listener) {
        this.activity = activity;
        this.view = view;
        this.morphoButton = (ImageView) findView(R.id.morpho);
        this.morphoButton.setOnClickListener(listener);
        if (this.morphoButton.getTag() == null) {
            this.morphoButton.setTag(this.morphoButton.getId());
        }
        this.hideButton = (ImageView) findView(R.id.hideblock);
        this.hideButton.setOnClickListener(listener);
        if (this.hideButton.getTag() == null) {
            this.hideButton.setTag(this.hideButton.getId());
        }
        this.switchButton = (ImageView) findView(R.id.switchblock);
        this.switchButton.setOnClickListener(listener);
        if (this.switchButton.getTag() == null) {
            this.switchButton.setTag(this.switchButton.getId());
        }
        this.pronunciationButton = (ImageView) findView(R.id.pract_pron);
        // Only the pronunciation button may be absent; in that case it stays null and the loops
        // below skip it.
        if (this.pronunciationButton != null) {
            this.pronunciationButton.setOnClickListener(listener);
            if (this.pronunciationButton.getTag() == null) {
                this.pronunciationButton.setTag(this.pronunciationButton.getId());
            }
        }
        this.voiceButton = (ImageView) findView(R.id.voice);
        this.voiceButton.setOnClickListener(listener);
        if (this.voiceButton.getTag() == null) {
            this.voiceButton.setTag(this.voiceButton.getId());
        }
        this.favoritesButton = (ImageView) findView(R.id.favorites);
        this.favoritesButton.setOnClickListener(listener);
        if (this.favoritesButton.getTag() == null) {
            this.favoritesButton.setTag(this.favoritesButton.getId());
        }
        this.flashcardButton = (ImageView) findView(R.id.add_or_remove_flashcard);
        this.flashcardButton.setOnClickListener(listener);
        if (this.flashcardButton.getTag() == null) {
            this.flashcardButton.setTag(this.flashcardButton.getId());
        }
        this.spellingButton = (ImageView) findView(R.id.add_or_remove_spelling);
        this.spellingButton.setOnClickListener(listener);
        if (this.spellingButton.getTag() == null) {
            this.spellingButton.setTag(this.spellingButton.getId());
        }
    }

    /**
     * Looks up by id first. If that fails, it calls findViewWithTag with the id boxed as an
     * Integer, which matches views tagged with their own id as the constructor does.
     */
    final Object findView(final int id) {
        View view = this.view.findViewById(id);
        if (view == null) {
            view = this.view.findViewWithTag(id);
        }
        return view;
    }

    /**
     * The list may contain null when the pronunciation button is absent, so every caller checks
     * each element.
     */
    protected List<View> getButtons() {
        return Arrays.asList(this.morphoButton, this.hideButton, this.switchButton, this.voiceButton, this.favoritesButton, this.flashcardButton, this.spellingButton, this.pronunciationButton);
    }

    /**
     * The flag is inverted: true makes every button unclickable, and false makes them clickable
     * again.
     */
    public void setButtonsClickable(final boolean disabled) {
        for (View button : this.getButtons()) {
            if (button != null) {
                button.setClickable(!disabled);
            }
        }
    }

    final void hideButtons() {
        for (View view : this.getButtons()) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public abstract void setHideIcon(boolean isHideBlockExpanded);

    abstract String getPosition();

    public abstract void setSwitchIcon(boolean isSwitchExpanded);

    public void hide() {
        this.view.setVisibility(View.INVISIBLE);
    }

    public abstract void setFavoriteIcon(boolean canBeAdded);

    public abstract void setFlashcardIcon(boolean canBeAdded);

    /**
     * Returns true as soon as one non-null button is VISIBLE; an all-hidden set gives false.
     */
    protected boolean hasVisibleButtons() {
        for (View view : this.getButtons()) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no visible button, the bar is hidden the subclass's way: INVISIBLE by default, or GONE
     * in BottomButtonBar.
     */
    public final void updateVisibility() {
        if (this.hasVisibleButtons()) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.hide();
        }
    }

    public abstract void setSpellingIcon(boolean canBeAdded);
}
