/*
 * A Dialog built from its own layout with a title and three text buttons keyed by the
 * DialogInterface button ids. Views are looked up in the inflated layout, so callers can find and
 * configure them before show, which is where the layout becomes the dialog's content. setButton
 * shows a button and gives it a listener that reports the click and then dismisses.
 */
package com.evrivo.core.folders;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import tr.com.velriza.dictionaries.R;

public final class ThemedDialog extends Dialog {
    private View contentView;
    private TextView titleView;
    /**
     * Maps each DialogInterface button id, boxed as Integer, to its TextView.
     */
    private Map buttons;
    private final Context context;

    private int[] buttonIds = new int[] {
        DialogInterface.BUTTON_POSITIVE,
        DialogInterface.BUTTON_NEUTRAL,
        DialogInterface.BUTTON_NEGATIVE
    };

    ThemedDialog(final Context context) {
        super(context, R.style.ContainerDialogTheme);
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(R.layout.dlg_themed, null);
        titleView = (TextView) contentView.findViewById(R.id.title);

        buttons = new HashMap(buttonIds.length);
        buttons.put(DialogInterface.BUTTON_POSITIVE,
                (TextView) contentView.findViewById(R.id.positive));
        buttons.put(DialogInterface.BUTTON_NEUTRAL,
                (TextView) contentView.findViewById(R.id.neutral));
        buttons.put(DialogInterface.BUTTON_NEGATIVE,
                (TextView) contentView.findViewById(R.id.negative));
    }

    public final View getButton(final int whichButton) {
        // Null for any id other than the three button ids.
        return (View) buttons.get(whichButton);
    }

    public final void setButton(final int whichButton, final String text,
                                final DialogInterface.OnClickListener listener) {
        // An id outside the map gives null here, and the calls below then throw
        // NullPointerException.
        TextView button = (TextView) buttons.get(whichButton);
        button.setText(text);
        button.setOnClickListener(new ButtonClickListener(this, whichButton, listener));
        button.setVisibility(View.VISIBLE);
    }

    public final void setCustomView(final View view) {
        ViewGroup customViewLayout =
            (ViewGroup) contentView.findViewById(R.id.custom_view_layout);
        // Only one custom view is kept; a second call replaces the first.
        customViewLayout.removeAllViews();
        customViewLayout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public final void setTitleText(final String title) {
        titleView.setText(title);
    }

    public final View findViewById(final int id) {
        // Searches the inflated layout, not the window, so it works before show.
        return contentView.findViewById(id);
    }

    public final void setTitle(final int title) {
        titleView.setText(title);
    }

    public final void show() {
        // Sets the content on every show, using wrap-content size.
        setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        super.show();
    }
}
