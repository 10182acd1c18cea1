/*
 * Hosts the news list in the drawer, using a one-pane or two-pane layout depending on whether the
 * device is a tablet. It takes both fragments from that layout and gives the list a listener bound
 * to this activity. When started from a notification, it consumes the pending news action and
 * opens that item by id. Spacer and column weights are set again on every configuration change.
 */
package tr.com.velriza.dictionaries;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ChildDrawerActivity;
import com.torvibex.NodeType;

/**
 * News list (NewsFragment) under the drawer; on tablets the chosen item is shown in the content
 * pane beside it, on phones in NewsContentActivity. Opened from a news notification it shows the
 * notified item.
 */
public class NewsActivity extends ChildDrawerActivity
{
	/**
	 * Both fragments come from the inflated layout through findFragmentById, not from a
	 * transaction.
	 */
	NewsFragment newsFragment;
	NewsContentFragment contentFragment;

	@Override
	public NodeType getAppMode()
	{
		return NodeType.CONTAINER;
	}

	@Override
	public final AnalyticsEvent currentType()
	{
		return AnalyticsEvent.INFO_NEWS;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		// The tablet choice fixes which layout, and so which fragments, exist for the life of this
		// activity.
		getLayoutInflater().inflate(
				ScreenLayoutUtils.isTablet() ? R.layout.mnews_activity_twopanes : R.layout.mnews_activity,
				(ViewGroup) contentView.findViewById(R.id.content_frame),
				true);
		setContentView(contentView);
		applyWeights();

		newsFragment = (NewsFragment) getSupportFragmentManager().findFragmentById(R.id.news_fragment);
		contentFragment = (NewsContentFragment) getSupportFragmentManager().findFragmentById(R.id.news_content_fragment);
		newsFragment.setNewsListener(new NewsActivityItemListener(this));

		// The item of a news notification is opened once.
		if (getIntent().getBooleanExtra("ads_from_notification", false)
				&& PendingAction.isPending(PendingAction.NOTIFICATION_NEWS))
		{
			// takePending hands over the pending action. Only a non-negative Integer id is used:
			// id 7 opens item 7, while -1 or a non-Integer value opens nothing.
			Pair pending = PendingAction.takePending();
			if (pending.second instanceof Integer && ((Integer) pending.second).intValue() >= 0)
			{
				newsFragment.openNewsById(((Integer) pending.second).intValue());
			}
		}
		// Drawer setup comes last, after the list and any notified item are in place.
		onChildDrawerSetup(contentView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		applyWeights();
	}

	/**
	 * Called from onCreate and onConfigurationChanged. Tablets get the two-pane spacer weight and
	 * phones the centred one, and then the columns inside content_frame are weighted from
	 * resources.
	 */
	private void applyWeights()
	{
		ScreenLayoutUtils.applySpacerWeights(this, ScreenLayoutUtils.isTablet()
				? R.dimen.left_right_spacer_weight_twopanes : R.dimen.left_right_spacer_weight_center);
		ScreenLayoutUtils.applyColumnWeights(getResources(), findViewById(R.id.content_frame));
	}
}
