/*
 * Lets the user search the text on the clipboard. In demo builds it offers a purchase instead;
 * otherwise non-blank clipboard text goes to ShareActivity, and empty text shows a snackbar and
 * leaves a pending action on the activity.
 */
package com.evrivo.search.input;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;

import com.torvibex.ActionBarActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.ShareActivity;
import com.evrivo.branding.BrandConfig;
import com.evrivo.search.SearchMode;
import com.evrivo.widget.Snackbar;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.R;

public final class BufferInput implements InputSource {
    ActionBarActivity activity;
    Snackbar snackbar;

    public BufferInput(ActionBarActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the stored snackbar; it always returns null.
     */
    static Snackbar clearSnackbar(BufferInput input) {
        input.snackbar = null;
        return null;
    }

    @Override
    public final boolean isAvailable() {
        // Always offered, whatever the clipboard holds; the content is checked only on activate.
        return true;
    }

    @Override
    public final void activate() {
        // Demo builds never read the clipboard; they show the purchase prompt only.
        if (LaunchApplication.isDemo()) {
            Dialogs.showErrorWithCallback(this.activity, this.activity.getString(R.string.buffer_buy_to_use),
                    new BufferBuyAction(this));
        } else {
            ClipboardManager cm = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = cm.getText();
            if (text != null) {
                // Text is trimmed before the check, so whitespace-only text counts as empty and
                // falls through to the snackbar branch.
                String textStr = text.toString().trim();
                if (textStr.length() != 0) {
                    // Sent as plain-text ACTION_SEND to ShareActivity, then returns so no snackbar
                    // or pending action is set.
                    this.activity.startActivity(new Intent(this.activity, ShareActivity.class).
                            setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, textStr).setType("text/plain"));
                    return;
                }
            }
            // The brand config picks between a snackbar with an action and banner text, and a
            // plain snackbar with a different duration argument.
            if (BrandConfig.getInstance().showsBanner()) {
                this.snackbar = Snackbar.make(this.activity.findViewById(android.R.id.content), 0);
                this.snackbar.setAction(new SnackbarAction(this)).setText(BrandConfig.getInstance()
                        .getBannerText(this.activity.getResources())).show();
            } else {
                this.snackbar = Snackbar.make(this.activity.findViewById(android.R.id.content), 5000);
                this.snackbar.show();
            }
            // Set after the snackbar is shown, in both snackbar branches.
            this.activity.setPendingAction(new PendingActionRunnable(this));
        }
    }

    @Override
    public final SearchMode getMode() {
        return SearchMode.BUFFER;
    }
}
