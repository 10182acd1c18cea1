/*
 * Callbacks for the page switcher: a page became current, or a swipe animation finished.
 */
package com.torvibex.dictionary;

public interface PageListener
{

	void onPageReset();

	void onPageSelected(PageHolder nodeholder);
}
