/*
 * Caches the date and title views of one inflated news row, plus the item last bound to it, so
 * NewsListAdapter can reuse rows without repeated view lookups.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.TextView;

import com.torvibex.component.news.NewsItem;

final class NewsItemViewHolder {
    
    private NewsItem item;
    
    final NewsListAdapter adapter;
    public final View rootView;
    public final TextView dateView;
    public final TextView titleView;
    
    public NewsItemViewHolder(NewsListAdapter adapter, View rootView) {
        this.adapter = adapter;
        this.rootView = rootView;
        
        this.dateView = (TextView) rootView.findViewById(R.id.item_news_date);
        this.titleView = (TextView) rootView.findViewById(R.id.item_news_title);
    }
    
    public final NewsItem getItem() {
        return this.item;
    }
    
    /**
     * Set by NewsListAdapter.getView each time the row is rebound.
     */
    public final void setItem(NewsItem item) {
        this.item = item;
    }
}
