/*
 * Builds a styled dialog from the settings collected in a DialogBuilder: title, custom view, up to
 * two messages, an optional list and up to three buttons, each section shown only when set. The
 * views are built once in the constructor, so later builder changes do not alter them, though the
 * click listeners still read the builder's callbacks and checked item at click time. Every show
 * goes through showWithTag, which records a string tag later readable through getDialogTag.
 */
package tr.com.velriza.dictionaries.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.TextResources;

public final class CommonDialog extends Dialog {
    /**
     * Arbitrary caller object, separate from the string dialog tag recorded when showing.
     */
    private Object tag;
    /**
     * Kept so the button and item listeners can reach its callbacks, item listener and checked
     * item.
     */
    DialogBuilder builder;
    /**
     * Also read by the button listener, which calls it back when it implements ButtonCallback.
     */
    Context context;
    private String dialogTag;

    private CommonDialog(final Context context, final DialogBuilder builder) {
        super(context, R.style.ContainerDialogTheme);
        this.context = context;
        this.builder = builder;

        setCancelable(builder.cancelable);
        setOnCancelListener(builder.cancelListener);
        // Touching outside never dismisses, even when the builder allows cancelling.
        setCanceledOnTouchOutside(false);

        buildContent();
    }

    private void buildContent() {
        final View dialogContent = getLayoutInflater().inflate(R.layout.common_dialog, null);
        if (builder.title != null) {
            final TextView title = (TextView) dialogContent.findViewById(R.id.common_dialog_title);
            title.setText(builder.title);
            title.setVisibility(View.VISIBLE);

            BrandConfig.getInstance();
            BrandConfig.prepareDefaults();
        }

        if (builder.customView != null) {
            ((ViewGroup) dialogContent.findViewById(R.id.view)).addView(builder.customView);
            ((ViewGroup) dialogContent.findViewById(R.id.view)).setVisibility(View.VISIBLE);
        }

        // The same steps run for the primary and secondary message, each bound to its own text
        // view; a null message leaves its view untouched, and the movement method and formatter
        // apply to both.
        for (final Pair<CharSequence, Integer> message : new Pair[] {
                new Pair<CharSequence, Integer>(builder.message, R.id.common_dialog_message),
                new Pair<CharSequence, Integer>(builder.secondaryMessage, R.id.common_dialog_message2)
        }) {
            if (message.first != null) {
                final TextView messageView = (TextView) dialogContent.findViewById(message.second);
                messageView.setText(message.first);
                if (builder.movementMethod != null) {
                    messageView.setMovementMethod(builder.movementMethod);
                }
                if (TextResources.hasText(builder.formatter)) {
                    TextResources.fillTextView(builder.formatter, messageView);
                }
                messageView.setVisibility(View.VISIBLE);
                ((ViewGroup) messageView.getParent()).setVisibility(View.VISIBLE);
            }
        }

        if (builder.adapter != null) {
            final ListView list = ((ListView) dialogContent.findViewById(R.id.list));
            list.setAdapter(builder.adapter);
            if (builder.choiceMode != null) {
                list.setChoiceMode(builder.choiceMode);
            }
            if (builder.checkedItem != null) {
                list.setItemChecked(builder.checkedItem, true);
            }
            // Without an item listener the list is display-only: the selector is made transparent
            // and no click handler is installed, so DialogItemClickListener only runs when a
            // listener exists.
            if (builder.itemClickListener == null) {
                list.setSelector(android.R.color.transparent);
            } else {
                list.setOnItemClickListener(new DialogItemClickListener(this, list));
            }
            // With neither title nor message above it, the list's top margin is dropped to zero.
            if (builder.title == null && builder.message == null) {
                ((LinearLayout.LayoutParams) list.getLayoutParams()).
                        topMargin = 0;
            }
            list.setVisibility(View.VISIBLE);
            // Weight 0 stops the message container from taking a share of the leftover space in
            // its linear layout.
            if (builder.message != null) {
                ((LinearLayout.LayoutParams) ((ViewGroup) dialogContent.findViewById(
                        R.id.common_dialog_message).getParent()).getLayoutParams()).weight = 0;
            }
        }
        // A builder without buttons leaves the button row as inflated.
        if (builder.buttons != null) {
            setupButtons(dialogContent);
        }
        setContentView(dialogContent, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    @Override
    public void show() {
        // A plain show records "UNKNOWN" as the tag.
        showWithTag("UNKNOWN");
    }

    public void showWithTag(final String tag) {
        // Null is rejected before the dialog appears, so getDialogTag is non-null after any show
        // and null before the first one.
        if (tag == null) {
            throw new IllegalArgumentException("You should specify tag for this dialog");
        }
        this.dialogTag = tag;
        super.show();
    }

    public String getDialogTag() {
        return dialogTag;
    }

    private void setupButtons(final View dialogContent) {
        final TextView negativeButton = (TextView) dialogContent.findViewById(R.id.common_dialog_btn_negative);
        final TextView neutralButton =  (TextView) dialogContent.findViewById(R.id.common_dialog_btn_neutral);
        final TextView positiveButton =  (TextView) dialogContent.findViewById(R.id.common_dialog_btn_positive);

        // All three buttons and the neutral button's container start hidden; only the buttons
        // present in the set are made visible again.
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);
        (((ViewGroup) neutralButton.getParent())).setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);

        final DialogButtonClickListener listener = new DialogButtonClickListener(this);
        TextView handledButton = null;

        // EnumSet iterates in declaration order, POSITIVE, NEGATIVE, NEUTRAL, so handledButton
        // ends as the last present one; it is only read when exactly one button exists.
        for (DialogButton button : (Iterable<DialogButton>) builder.buttons) {
            switch (button) {
                case POSITIVE:
                    bindButton(positiveButton, button, listener);
                    handledButton = positiveButton;
                    break;
                case NEUTRAL:
                    bindButton(neutralButton, button, listener);
                    (((ViewGroup) neutralButton.getParent())).setVisibility(View.VISIBLE);
                    handledButton = neutralButton;
                    break;
                case NEGATIVE:
                    bindButton(negativeButton, button, listener);
                    handledButton = negativeButton;
                    break;
            }
        }
        // A lone positive button gets weight 10 to widen it and any other lone button loses its
        // right margin; with all three, the neutral button gets weight 1, and two buttons keep the
        // layout's defaults.
        if (builder.buttons.size() == 1) {
            if (handledButton == positiveButton) {
                ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).weight = 10;
            } else {
                ((LinearLayout.LayoutParams) handledButton.getLayoutParams()).rightMargin = 0;
            }
        } else if (builder.buttons.size() == 3) {
            ((LinearLayout.LayoutParams) neutralButton.getLayoutParams()).weight = 1;
        }
        (((ViewGroup) positiveButton.getParent())).setVisibility(View.VISIBLE);
    }

    private static void bindButton(final TextView button, final DialogButton dialogButton,
                                   final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(dialogButton.getText());
        // The view tag carries the enum constant so the click listener can report which button was
        // pressed.
        button.setTag(dialogButton);
        button.setOnClickListener(listener);
    }

    /**
     * One-button dialog labelled with the localized ok string; createYesNo below adds a negative
     * button labelled no.
     */
    public static CommonDialog createOk(final Activity activity, final String message) {
        return create(activity, new DialogBuilder().setMessage(message).setButtons(DialogButton.okOnly()));
    }

    public static CommonDialog createYesNo(final Activity activity, final String message) {
        return create(activity, new DialogBuilder().setMessage(message).setButtons(DialogButton.yesNo()));
    }

    public static CommonDialog create(final Context context, final DialogBuilder dialogBuilder) {
        return new CommonDialog(context, dialogBuilder);
    }

}
