/*
 * Lists stored news in a pull-to-refresh ListView with an ads strip above it, and passes the
 * chosen item to a NewsItemClickListener. Everything depends on SettingsActivity.isAdsAgreed().
 * Without consent, the list and ads are hidden and a stub text is shown. openNewsById stashes an
 * item that the next onResume marks read, selects and opens. The NewsUpdater listener is
 * registered in onResume and cleared in onPause, so refreshRunnable is only attached while the
 * fragment is resumed.
 */
package tr.com.velriza.dictionaries;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.component.news.NewsAdsProvider;
import com.torvibex.component.news.NewsItem;
import com.torvibex.component.news.NewsStorage;
import com.torvibex.component.news.NewsUpdater;
import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.widget.AdsView;

import java.util.Date;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{

    /**
     * Created in onViewCreated, together with newsReader. Methods that query storage depend on
     * that having run.
     */
    private NewsStorage newsCursorProvider;
    private NewsAdsProvider newsReader;

    private android.widget.ListView listView;
    private TextView emptyView;

    /**
     * Dereferenced without a null check in onItemClick, onResume and the tablet path of
     * refreshList, so setNewsListener must be called before those run.
     */
    NewsItemClickListener newsListener;

    SwipeRefreshLayout refreshLayout;

    /**
     * Set by openNewsById, then consumed and reset to null in onResume.
     */
    private NewsItem pendingNews;

    /**
     * Handed to NewsUpdater in onResume and removed in onPause.
     */
    private Runnable refreshRunnable = new NewsRefreshRunnable(this);

    private void applyBranding()
    {

        ThemeChooser eb = BrandConfig.getInstance().getEngineHolder();

        if(eb != null)
        {
            // applyBackground returns the ThemeChooser, so the three views are painted in one
            // chain.
            eb.applyBackground(false, adsView).applyBackground(false, listView).applyBackground(false, emptyView);
        }
    }

    final void refreshList()
    {
        // Skips all work when consent is missing or the fragment has no live activity.
        if(SettingsActivity.isAdsAgreed() && getActivity() != null && !getActivity().isFinishing())
        {
            refreshLayout.setRefreshing(false);
            //load remote ads
            adsView.setAds(newsReader.getActiveAds(new Date().getTime()));

            Cursor c = null;
            // This cursor is used only for the emptiness check and is closed at the end. The
            // adapter gets its own cursor from a second query.
            c = newsCursorProvider.queryAll();

            if(c.getCount() <= 0)
            {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(R.string.news_empty_title_list);
            }
            else
            {
                emptyView.setVisibility(View.GONE);
                // Ads are marked shown with the current timestamp, and only when there are news
                // rows.
                newsReader.markShown(new Date().getTime());

                Cursor newsCursor = newsCursorProvider.queryAll();

                NewsListAdapter adapter = new NewsListAdapter(this, getActivity(), newsCursor);

                // On the first fill, tablets auto-select the first row, open it through the
                // listener, and mark it read and save it. Later refreshes carry the previous
                // adapter's selection over to the new one.
                if(listView.getAdapter() == null)
                {
                    if(newsCursor != null && newsCursor.moveToFirst() && ScreenLayoutUtils.isTablet())
                    {
                        NewsItem first = NewsItem.fromCursor(newsCursor);
                        adapter.setSelectedItem(first);
                        newsListener.onNewsItemClick(first);
                        first.markAsRead();
                        newsCursorProvider.save(first);
                    }
                }
                else
                {
                    //keep selected item
                    adapter.setSelectedItem(((NewsListAdapter) listView.getAdapter()).getSelectedItem());
                }

                listView.setAdapter(adapter);
            }

            c.close();
        }

    }

    /**
     * Does nothing until refreshList or onResume has set an adapter. The storage is then reloaded,
     * and the cursor is swapped into the existing adapter, so its selection is kept.
     */
    public final void refreshAdapter()
    {
        if(SettingsActivity.isAdsAgreed())
        {
            if(listView.getAdapter() != null)
            {
                newsCursorProvider.reload();
                ((NewsListAdapter) listView.getAdapter()).swapCursor(newsCursorProvider.queryAll());
            }

        }
    }

    private AdsView adsView;

    public final void openNewsById(int newsId)
    {
        // A fresh NewsStorage is used, so this works even before onViewCreated has created
        // newsCursorProvider.
        Cursor newsCursor = new NewsStorage(getActivity()).queryById(Integer.valueOf(newsId));

        try
        {
            newsCursor.moveToFirst();
            pendingNews = NewsItem.fromCursor(newsCursor);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            DictionaryUtils.closeQuietly(newsCursor);
        }
    }

    public final void setNewsListener(NewsItemClickListener l)
    {
        newsListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.mnews_view, null);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item comes from the row's view holder tag set by the adapter, not from the click
        // position.
        NewsItemViewHolder newsIvh = (NewsItemViewHolder) view.getTag();
        NewsItem selectedItem = newsIvh.getItem();

        // The item is saved as read before the cursor is swapped, so the re-queried rows show the
        // read state.
        selectedItem.markAsRead();
        newsCursorProvider.save(selectedItem);

        ((NewsListAdapter) parent.getAdapter()).setSelectedItem(selectedItem);
        ((NewsListAdapter) parent.getAdapter()).swapCursor(newsCursorProvider.queryAll());

        newsListener.onNewsItemClick(selectedItem);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        NewsUpdater.getInstance().setUpdateListener((Runnable) null);
    }

    @Override
    public void onRefresh()
    {
        // The spinner is switched on after the update request. NewsStopRefreshRunnable is posted
        // to run 3500 ms later, and refreshList also turns the spinner off.
        NewsUpdater.getInstance().requestUpdate(getContext());
        refreshLayout.setRefreshing(true);
        refreshLayout.postDelayed(new NewsStopRefreshRunnable(this), 3500);

    }

    @Override
    public void onResume()
    {

        super.onResume();

        //Hide or show container by consent
        boolean consent = SettingsActivity.isAdsAgreed();

        // With consent, the ads and list are visible and the stub is hidden; without consent, the
        // reverse. The stub text is set either way, and refreshList replaces it when the list is
        // empty.
        adsView.setVisibility(consent ? View.VISIBLE : View.GONE);
        listView.setVisibility(consent ? View.VISIBLE : View.GONE);
        if(!consent)
        {
            refreshLayout.setRefreshing(false);
        }
        emptyView.setVisibility(consent ? View.GONE : View.VISIBLE);

        emptyView.setText(R.string.news_ads_not_agree_stub);

        // Without consent the method stops here, so no update listener is registered and
        // pendingNews stays pending.
        if(!SettingsActivity.isAdsAgreed())
        {
            return;
        }

        NewsUpdater.getInstance().setUpdateListener(refreshRunnable);

        // A stashed item is marked read and saved, shown selected in a fresh adapter, and opened
        // through the listener. It is then cleared, and an analytics event is logged. An empty
        // cursor at this point throws, because the saved item should be in storage.
        if(pendingNews != null)
        {
            pendingNews.markAsRead();
            newsCursorProvider.save(pendingNews);

            Cursor newsCursor = newsCursorProvider.queryAll();

            if(newsCursor.getCount() <= 0)
            {
                //In this case we have fatal error
                throw new RuntimeException("While launch news Fragment from notification error cause. " +
                        "News cursor size is <= 0");
            }

            NewsListAdapter adapter = new NewsListAdapter(this, getActivity(), newsCursor);
            adapter.setSelectedItem(pendingNews); //Set active item
            listView.setAdapter(adapter);

            // Position 0 is checked and scrolled to, whatever row pendingNews actually occupies.
            listView.setItemChecked(0, true);
            listView.setSelection(0);
            newsListener.onNewsItemClick(pendingNews);

            pendingNews = null;

            LaunchApplication.getInstance().getAnalytics().trackEvent("OPEN_NEWS_NOTIFICATION", "NEWS");
        }
        else if(listView.getAdapter() != null && listView.getAdapter() instanceof NewsListAdapter)
        {
            // On tablets, the current selection is re-sent to the listener on the UI thread so the
            // detail pane shows it again. Any exception is ignored.
            if(ScreenLayoutUtils.isTablet())
            {
                try
                {
                    NewsItem selected = ((NewsListAdapter) listView.getAdapter()).getSelectedItem();
                    getActivity().runOnUiThread(new NewsItemDispatchRunnable(this, selected));
                }
                catch(Exception e)
                {

                }
            }
        }
        else
        {
            // With no adapter yet, the list is built from stored data at once and a remote update
            // is requested.
            refreshList();

            NewsUpdater.getInstance().requestUpdate(getContext());
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        applyBranding();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        newsCursorProvider = new NewsStorage(getActivity());
        newsReader = new NewsAdsProvider(getActivity());

        listView = (android.widget.ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        emptyView = (TextView) view.findViewById(R.id.news_empty_stub);

        // Setup refresh listener which triggers new data loading
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        refreshLayout.setOnRefreshListener(this);

        // Configure the refreshing colors
        refreshLayout.setColorSchemeResources(R.color.fc_blue,
                R.color.fc_orange,
                R.color.fc_red,
                R.color.fc_green);

        adsView = (AdsView) view.findViewById(R.id.ads_layout);

        applyBranding();
    }
}
