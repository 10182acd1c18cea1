/*
 * Runnable that turns off the fragment's refresh indicator, and does nothing if the refresh layout
 * is not set.
 */
package tr.com.velriza.dictionaries;

final class NewsStopRefreshRunnable implements Runnable {
    
    final NewsFragment fragment;
    
    NewsStopRefreshRunnable(NewsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        if(fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(false);
        }
    }
}
