/*
 * Shows the help screen inside the shared drawer layout. It reports the INFO_HELP analytics type.
 * It sets the side spacer weights when created and again on every configuration change, because
 * the activity is not rebuilt then.
 */
package tr.com.velriza.dictionaries;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torvibex.ChildDrawerActivity;
import com.torvibex.NodeType;

/**
 * Help screen: hosts HelpFragment under the drawer.
 */
public class HelpActivity extends ChildDrawerActivity
{
	@Override
	public NodeType getAppMode()
	{
		return NodeType.CONTAINER;
	}

	@Override
	public final AnalyticsEvent currentType()
	{
		return AnalyticsEvent.INFO_HELP;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The drawer layout is inflated without a parent so the help layout can be put into its
		// content_frame before setContentView. Reversing the order would leave the frame empty.
		final View contentView = getLayoutInflater().inflate(R.layout.mdrawer_layout, null);
		getLayoutInflater().inflate(R.layout.mhelp_activity, (ViewGroup) contentView.findViewById(R.id.content_frame), true);
		setContentView(contentView);
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
		// Runs after setContentView, so the drawer is wired to the view tree the activity actually
		// shows.
		onChildDrawerSetup(contentView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Without this call, the weights read for the old orientation would stay after a rotation.
		ScreenLayoutUtils.applySpacerWeights(this, R.dimen.left_right_spacer_weight_center);
	}
}
