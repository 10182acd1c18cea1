/*
 * Runnable that forwards one news item to the fragment's news listener when run, so the click can
 * be posted and handled later.
 */
package tr.com.velriza.dictionaries;

import com.torvibex.component.news.NewsItem;

final class NewsItemDispatchRunnable implements Runnable {
    
    final NewsFragment fragment;
    final NewsItem newsItem;
    
    NewsItemDispatchRunnable(NewsFragment fragment, NewsItem newsItem) {
        this.fragment = fragment;
        this.newsItem = newsItem;
    }
    
    @Override
    public final void run() {
        fragment.newsListener.onNewsItemClick(newsItem);
    }
}
