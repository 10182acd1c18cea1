/*
 * Shows a clicked news item in the activity's content fragment when that fragment exists;
 * otherwise it starts NewsContentActivity with the item as an extra.
 */
package tr.com.velriza.dictionaries;

import android.content.Intent;

import com.torvibex.component.news.NewsItem;

final class NewsActivityItemListener implements NewsItemClickListener {
    
    final NewsActivity activity;
    
    NewsActivityItemListener(NewsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onNewsItemClick(NewsItem newsItem) {
        if(activity.contentFragment != null) {
            activity.contentFragment.loadNews(newsItem);
        } else {
            Intent intent = new Intent(activity, NewsContentActivity.class).putExtra(
                    "news_item_to_show", newsItem);
            
            activity.startActivity(intent);
        }
    }
}
