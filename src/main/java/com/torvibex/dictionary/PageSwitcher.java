/*
 * Drives a two-page ViewSwitcher whose pages are built in advance, each a themed layout with a web
 * view, and tells registered listeners when the visible page changes. The constructor builds both
 * pages before installing the view factory, because the factory hands out those same layouts
 * instead of inflating new ones. showNext flips pages and reports the new current page.
 * animateSwipe carries a user drag on with slide animations and sets the animating flag, which the
 * out-animation's listener clears before sending reset callbacks. currentPage and nextPage map the
 * switcher's views back to their holders by comparing layouts.
 */
package com.torvibex.dictionary;

import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.evrivo.widget.SwitcherLayout;
import com.evrivo.widget.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tr.com.velriza.dictionaries.R;

public final class PageSwitcher
{
	private final ViewSwitcher	switcher;
	private ViewSwitcher.ViewFactory	viewFactory							= new SwitcherViewFactory(this);
	/**
	 * Registered PageListeners, notified in list order here and by SwitcherAnimationListener.
	 */
	List								listeners							= new ArrayList();
	/**
	 * Set when animateSwipe starts and cleared when its out-animation ends; plain showNext does
	 * not touch it.
	 */
	boolean								animating							= false;
	List								pages;

	public PageSwitcher(ViewSwitcher viewswitcher, LayoutInflater layoutinflater,
													SwipeNavigationListener swipenavigationlistener, SearchBarFactory searchbarfactory)
	{
		// Pages must exist before setFactory, because ViewSwitcher.setFactory asks the factory for
		// its two views at once, and the factory reads pages.
		pages = createPages(layoutinflater, swipenavigationlistener, searchbarfactory);
		switcher = viewswitcher;
		switcher.setFactory(viewFactory);
	}

	private List createPages(LayoutInflater layoutinflater, SwipeNavigationListener swipenavigationlistener,
									 SearchBarFactory searchbarfactory)
	{
		ArrayList arraylist = new ArrayList();
		// Exactly two pages, matching the two children a ViewSwitcher holds.
		for (int i = 0; i < 2; i++)
		{
			SwitcherLayout layout = (SwitcherLayout) layoutinflater.inflate(R.layout.theme_web_view, null);
			// Each page fills the switcher in both directions.
			android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(layoutparams);
			layoutinflater.getContext();
			setupPopupPanel(layout);
			layout.setFillingListener(swipenavigationlistener);
			// Each page gets its own gesture detector bound to its own layout, so a gesture
			// reaches the page that received it.
			layout.setGestureDetector(new GestureDetector(layoutinflater.getContext(), new SwitcherGestureListener(this, layout)));
			WebView webview = (WebView) layout.findViewById(R.id.web);
			SearchBarView searchbarview = null;
			// A search bar is created only when the factory's isEnabled() returns false; otherwise
			// the holder's search bar stays null.
			if (!searchbarfactory.isEnabled())
			{
				searchbarview = searchbarfactory.createSearchBar(layout, webview);
			}
			PageHolder nodeholder = new PageHolder(layout, webview, searchbarview);
			arraylist.add(nodeholder);
		}

		return arraylist;
	}

	/**
	 * Does nothing when the view lacks either the popup panel or the web view.
	 */
	public static void setupPopupPanel(View view)
	{
		View view1 = view.findViewById(R.id.popup_panel);
		WebView webview = (WebView) view.findViewById(R.id.web);
		if (view1 != null && webview != null)
		{
			// After this, each draw of the web view resizes the panel and sets its title
			// visibility.
			webview.setOnDrawCallback(new PopupPanelDrawListener(view1));
		}
	}

	public final void showNext()
	{
		switcher.showNext();
		// Listeners run after the switch, so currentPage() already returns the page just shown.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			((PageListener) iterator.next()).onPageSelected(currentPage());
		}

	}

	// animated show next
	public final void animateSwipe(boolean forward, float distance)
	{
		// The incoming view is forced to MATCH_PARENT before animating.
		SwitcherLayout switcherlayout = (SwitcherLayout) switcher.getNextView();

		// The incoming page's existing layout params are modified in place and set again.
		ViewGroup.LayoutParams layoutparams = switcherlayout.getLayoutParams();
        layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;;
        switcherlayout.setLayoutParams(layoutparams);
		animating = true;
		// distance is the drag distance in pixels, turned into a fraction of screen width capped at
		// 1; e.g. 270 px on a 1080 px screen gives 0.25.
		float fraction = Math.abs(distance)/ LaunchApplication.getContext().getResources().getDisplayMetrics().widthPixels;
		// Drags wider than the screen are capped at a full width.
		if (fraction > 1.0F)
		{
			fraction = 1.0F;
		}
		float inFromX;
		float outToX;
		float outFromX;
		// With forward set the new page slides in from the right (1 - fraction of its width) and the
		// old one leaves to the left from -fraction; otherwise mirrored.
		if (forward)
		{
			inFromX = 1.0F - fraction;
			outToX = -1F;
			outFromX = -fraction;
		} else
		{
			inFromX = -1F + fraction;
			outToX = 1.0F;
			outFromX = fraction;
		}
		TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, inFromX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, outFromX, Animation.RELATIVE_TO_SELF, outToX, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
        // Duration shrinks with the distance already dragged: 500 ms from rest, 375 ms at fraction
        // 0.25, 0 ms at a full-width drag.
        long duration = (long) (500F * (1.0F - fraction));
        inAnimation.setDuration(duration);
        outAnimation.setDuration(duration);
        switcher.setInAnimation(inAnimation);
        switcher.setOutAnimation(outAnimation);
        // Only the out-animation has a listener; its end clears animating and fires onPageReset.
        outAnimation.setAnimationListener(new SwitcherAnimationListener(this));
        // showNext runs the animations installed above.
        showNext();
	}

	public final PageHolder currentPage()
	{
		for (Iterator iterator = pages.iterator(); iterator.hasNext();)
		{
			PageHolder pageholder = (PageHolder) iterator.next();
			// Layouts are compared with View.equals, which is object identity, against the child
			// now displayed.
			if (pageholder.layout.equals(switcher.getCurrentView()))
			{
				return pageholder;
			}
		}

		// Reached only if the switcher shows a view that createPages did not build.
		throw new IllegalStateException("ViewSwitcher must contains only views from mInnerViews");
	}

	public final List getPages()
	{
		return pages;
	}

	public final void addListener(PageListener pagelistener)
	{
		listeners.add(pagelistener);
	}

	public final PageHolder nextPage()
	{
		for (Iterator iterator = pages.iterator(); iterator.hasNext();)
		{
			PageHolder pageholder = (PageHolder) iterator.next();
			// Same lookup as currentPage, but against the hidden child that the next switch will
			// show.
			if (pageholder.layout.equals(switcher.getNextView()))
			{
				return pageholder;
			}
		}
		throw new IllegalStateException("ViewSwitcher must contains only views from mInnerViews");
	}

	public final boolean isAnimating()
	{
		return animating;
	}
}
