/*
 * Adds two things to the word list screen. It keeps a receiver registered for the flashcard
 * invalidation broadcast for as long as the activity lives. On each resume it takes over a pending
 * SELECT_PRODUCT, so that a product chosen elsewhere opens from here.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;

import tr.com.velriza.dictionaries.flashcard.FlashcardStorage;

/**
 * Home screen of the opened product: the word list screen, always started with "force" once a
 * product has been made active (ProductLauncher, NavigationTask, the drawer). While it exists it
 * listens for the flashcard broadcast of other processes, which marks the catalog dirty.
 */
public class CatalogActivity extends WordsActivity
{
	private ProcessIdReceiver processIdReceiver;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// super.onCreate may already have finished the activity. In that case no receiver is
		// registered and processIdReceiver stays null.
		if (!isFinishing())
		{
			processIdReceiver = new ProcessIdReceiver(this);
			// The broadcast comes from this app's own processes only.
			if (Build.VERSION.SDK_INT >= 33)
			{
				// The overload that takes an export flag exists from API 33 on; older versions use
				// the plain overload.
				registerReceiver(processIdReceiver, new IntentFilter(FlashcardStorage.invalidateAction), Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				registerReceiver(processIdReceiver, new IntentFilter(FlashcardStorage.invalidateAction));
			}
		}
	}

	@Override
	protected void onResume()
	{
		// The product that ProductLauncher has just made active is taken here, so that it is not
		// selected again by the next catalog screen. OPEN_MANAGE is handled by the word list screen.
		if (PendingAction.isPending(PendingAction.SELECT_PRODUCT))
		{
			Pair pending = PendingAction.takePending();
			Dictionary2 product = (Dictionary2) pending.second;
			// Nothing happens when the pending product is already the current one, so returning to
			// the open product does not navigate again.
			if (product != null && product != LaunchApplication.getCurrentProduct())
			{
				Navigator.navigateOrDefer(null, this, AnalyticsEvent.MY_DICTIONARIES_PRODUCT, product);
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The null check covers an activity that was finished in onCreate and never registered.
		// Clearing the field prevents a second unregister.
		if (processIdReceiver != null)
		{
			unregisterReceiver(processIdReceiver);
			processIdReceiver = null;
		}
		super.onDestroy();
	}
}
