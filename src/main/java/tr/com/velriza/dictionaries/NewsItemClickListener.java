/*
 * Callback that receives a clicked news item so it can be displayed.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.news.NewsItem;

public interface NewsItemClickListener {
    
    void onNewsItemClick(NewsItem newsItem);
}
