/*
 * Names the three dialog buttons and stores each one's label on the enum constant itself, so a
 * label set by withText is shared by every dialog using that constant until it is set again.
 * okOnly and yesNo build button sets with localized labels from the application context.
 */
package tr.com.velriza.dictionaries.registration;

import com.torvibex.dictionary.LaunchApplication;

import java.util.EnumSet;

import tr.com.velriza.dictionaries.R;

public enum DialogButton {
    POSITIVE,
    NEGATIVE,
    NEUTRAL;

    private String text;

    public static EnumSet okOnly() {
        return EnumSet.of(POSITIVE.withText(LaunchApplication.getContext().getString(R.string.ok)));
    }

    public static EnumSet yesNo() {
        return EnumSet.of(POSITIVE.withText(LaunchApplication.getContext().getString(R.string.yes)),
                NEGATIVE.withText(LaunchApplication.getContext().getString(R.string.no)));
    }

    public String getText() {
        // A constant whose label was never set throws here rather than showing an empty button.
        if (text == null) {
            throw new IllegalStateException("You must set text to enum value " +
                    DialogButton.class.getCanonicalName() + " before using it");
        }
        return text;
    }

    public DialogButton withText(final String text) {
        this.text = text;
        return this;
    }
}
