package com.evrivo.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvibex.component.news.NewsItem;

import java.util.Iterator;
import java.util.List;

/**
 * Strip of ads above the news list: one row per ad, its HTML body (or title) with working links.
 */
public class AdsView extends LinearLayout {
    public AdsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the given ads (NewsItems) in place of the ones shown before.
     */
    public void setAds(List ads) {
        removeAllViews();
        if (ads == null) {
            return;
        }
        for (Iterator i = ads.iterator(); i.hasNext(); ) {
            NewsItem ad = (NewsItem) i.next();
            TextView row = new TextView(getContext());
            String html = TextUtils.isEmpty(ad.getBody()) ? ad.getTitle() : ad.getBody();
            row.setText(Html.fromHtml(html == null ? "" : html));
            row.setMovementMethod(LinkMovementMethod.getInstance());
            row.setContentDescription(ad.getTitle());
            addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
