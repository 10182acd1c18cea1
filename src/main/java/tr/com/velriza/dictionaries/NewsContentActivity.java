/*
 * Shows one NewsItem, passed as a Serializable extra, on its own screen. Its title goes in the
 * action bar and its body in the layout's content fragment. The up arrow simply finishes the
 * activity.
 */
package tr.com.velriza.dictionaries;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.torvibex.ActionBarActivity;
import com.torvibex.component.news.NewsItem;

/**
 * One news item (extra "news_item_to_show") on its own screen, for phones.
 */
public class NewsContentActivity extends ActionBarActivity
{
	NewsContentFragment contentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mnews_content_activity);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);

		contentFragment = (NewsContentFragment) getSupportFragmentManager().findFragmentById(R.id.news_content_fragment);
		// A missing extra makes the screen close at once. The return stops getTitle and loadNews
		// from running on null.
		NewsItem item = (NewsItem) getIntent().getSerializableExtra("news_item_to_show");
		if (item == null)
		{
			finish();
			return;
		}
		getSupportActionBar().setTitle(item.getTitle());
		contentFragment.loadNews(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Up finishes this activity instead of navigating to a parent, so the user returns to
		// whatever screen started it.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
