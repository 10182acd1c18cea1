/*
 * Runnable that makes its news fragment reload its list whenever it runs.
 */
package tr.com.velriza.dictionaries;

final class NewsRefreshRunnable implements Runnable {
    
    final NewsFragment fragment;
    
    NewsRefreshRunnable(NewsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.refreshList();
    }
}
