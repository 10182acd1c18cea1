/*
 * Collects the settings for a CommonDialog through chained setters, each returning the builder
 * itself. CommonDialog reads the package-private fields directly when it builds its views and
 * again when its listeners fire. Unset fields stay null and the dialog skips the matching section;
 * cancelable is the exception, defaulting to true.
 */
package tr.com.velriza.dictionaries.registration;

import android.content.DialogInterface;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.EnumSet;

import tr.com.velriza.dictionaries.TextKey;

public final class DialogBuilder {
    CharSequence message;
    CharSequence secondaryMessage;
    String title;
    ListAdapter adapter;
    /**
     * Raw EnumSet of DialogButton values; null means the button section is not set up.
     */
    EnumSet buttons;
    /**
     * Left null unless setSingleChoiceAdapter is used, so plain adapters keep the list's default
     * choice mode.
     */
    Integer choiceMode;
    AdapterView.OnItemClickListener itemClickListener;
    boolean cancelable = true;
    DialogInterface.OnCancelListener cancelListener;
    Integer checkedItem;
    ButtonCallback buttonCallback;
    View customView;
    MovementMethod movementMethod;
    TextKey formatter;

    public DialogBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(final CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setSecondaryMessage(final CharSequence secondaryMessage) {
        this.secondaryMessage = secondaryMessage;
        return this;
    }

    public DialogBuilder setButtons(final EnumSet buttons) {
        // Same as passing a null callback, so clicks reach only a context that implements
        // ButtonCallback.
        return setButtons(buttons, null);
    }

    public DialogBuilder setButtons(final EnumSet buttons, final ButtonCallback callback) {
        this.buttons = buttons;
        this.buttonCallback = callback;
        return this;
    }

    public DialogBuilder setFormatter(final TextKey formatter) {
        this.formatter = formatter;
        return this;
    }

    /**
     * Controls whether the dialog can be cancelled; touching outside never cancels it either way.
     */
    public DialogBuilder setCancelable(boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this.cancelable = cancelable;
        this.cancelListener = cancelListener;
        return this;
    }

    public DialogBuilder setAdapter(final ListAdapter adapter,
                                    final AdapterView.OnItemClickListener itemClickListener) {
        this.adapter = adapter;
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Marks checkedItem as selected in single-choice mode; tapping that same item later is ignored
     * instead of dismissing the dialog.
     */
    public DialogBuilder setSingleChoiceAdapter(final ListAdapter adapter, final Integer checkedItem, final AdapterView.OnItemClickListener itemClickListener) {
        this.adapter = adapter;
        this.itemClickListener = itemClickListener;
        this.choiceMode = ListView.CHOICE_MODE_SINGLE;
        this.checkedItem = checkedItem;
        return this;
    }

    public DialogBuilder setCustomView(final View customView) {
        this.customView = customView;
        return this;
    }
}
