package com.evrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evrivo.core.adapter.HalfSelectable;

/**
 * Row container that adds the half-selection state to its drawable state while it is half
 * selected, so its background can show it.
 */
public class HalfSelectionAwareLinearLayout extends LinearLayout implements HalfSelectable {
    private boolean halfSelected;

    public HalfSelectionAwareLinearLayout(Context context) {
        super(context);
    }

    public HalfSelectionAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setHalfSelection(boolean is) {
        if (halfSelected != is) {
            halfSelected = is;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (!halfSelected) {
            return super.onCreateDrawableState(extraSpace);
        }
        int[] state = super.onCreateDrawableState(extraSpace + stateAttrs.length);
        return mergeDrawableStates(state, stateAttrs);
    }
}
