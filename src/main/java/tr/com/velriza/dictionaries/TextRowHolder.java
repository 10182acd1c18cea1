package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the text views of a row and hides the row on creation. A view that is itself a TextView
 * serves as the main text, and extraText is then null.
 */
final class TextRowHolder {

    final TextView text;
    final TextView extraText;

    final View view;

    TextRowHolder(View view) {
        this.view = view;
        view.setVisibility(View.GONE);
        text = (TextView) (view instanceof TextView ? view : view.findViewById(R.id.text));
        extraText = (TextView) (view instanceof TextView ? null : view.findViewById(R.id.text_extra));
    }

}
