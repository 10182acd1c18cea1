/*
 * Popup that explains one search mode: show inflates tram_info, fills in icon, title and HTML help
 * text, then shows it as a dropdown below the anchor. For the VOICE, PENREADER and GOGGLES modes
 * the "XXX" marker in the help text becomes an inline icon. Outside touches dismiss it through
 * BasePopupWindow.
 */
package com.torvibex.dictionary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivo.branding.BrandConfig;
import com.evrivo.search.SearchMode;

import tr.com.velriza.dictionaries.TextKey;
import tr.com.velriza.dictionaries.TextResources;
import tr.com.velriza.dictionaries.R;

final class InfoPopupWindow extends BasePopupWindow {
    private InfoPopupWindow(Context context) {

        super(context);
    }

    /**
     * The byte parameter is ignored; this constructor only forwards to the private one.
     */
    InfoPopupWindow(Context context, byte unused) {
        this(context);
    }

    void show(SearchMode mode, View anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.tram_info, null);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(mode.iconRes);
        ((TextView) view.findViewById(R.id.title)).setText(mode.titleRes);
        TextView helpTextView = (TextView) view.findViewById(R.id.description);
        Spanned helpText;
        // Only these three modes embed an icon; every other mode gets the parsed help HTML
        // unchanged.
        if (mode != SearchMode.VOICE && mode != SearchMode.PENREADER && mode != SearchMode.GOGGLES) {
            helpText = Html.fromHtml(context.getString(mode.helpRes));
        } else {
            // The "XXX" placeholder in the help text is replaced by the mode's icon
            SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(context.getString(mode.helpRes)));
            float density = context.getResources().getDisplayMetrics().density;
            // The span covers the three marker characters starting here; PENREADER shows the
            // close-clear icon rather than its own mode icon.
            int searchIndex = builder.toString().indexOf("XXX");
            // Icon is 16dp square, e.g. 32px at density 2.0.
            builder.setSpan(new ImageSpan(context,
                    Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                    mode == SearchMode.PENREADER ? R.drawable.ic_menu_close_clear_cancel : mode.iconRes),
                    (int) (16.0F * density), (int) (density * 16.0F), true)), searchIndex, "XXX".length() + searchIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helpText = builder;
        }
        helpTextView.setText(helpText);
        ((TextView) view.findViewById(R.id.description)).setContentDescription("help_info");
        BrandConfig.getInstance().registerFonts(context);
        // When a text resource for SEARCH_AND_INPUT_DESCRIPTION exists, it overwrites the
        // description built above, icon span included.
        if (TextResources.hasText(TextKey.SEARCH_AND_INPUT_DESCRIPTION)) {
            TextResources.fillTextView(TextKey.SEARCH_AND_INPUT_DESCRIPTION,
                    (TextView) view.findViewById(R.id.description), new Object[0]);
        }
        setContentView(view);
        // Both -2 values are WRAP_CONTENT, so the popup sizes itself to its content.
        setWindowLayoutMode(-2, -2);
        showAsDropDown(anchor);
    }
}
