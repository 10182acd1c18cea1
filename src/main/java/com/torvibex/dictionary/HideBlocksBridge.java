package com.torvibex.dictionary;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * Receives the callbacks of the JS layer.
 */
abstract class HideBlocksBridge
{

	// callbacks from the JS layer are passed on to the thread that created this object
	private Handler	handler	= new Handler();

	/**
	 * Called (from a handler) when a rendering run completed.
	 */
	protected abstract void onShown();

	/**
	 * Called (from a handler) when a user switches blocks in the js layer.
	 */
	protected void onChanged(String name, boolean hidden)
	{
	}

	@JavascriptInterface
	public void done()
	{
		// JavascriptInterface methods run off the UI thread. Posting moves them to the thread that
		// built the bridge, which needs a Looper.
		handler.post(new ShownRunnable(this));
	}

	@JavascriptInterface
	public void changed(String name, boolean hidden)
	{
		handler.post(new ChangedRunnable(this, name, hidden));
	}

}
