/*
 * Navigation listener that turns back and forward clicks into history moves on the fragment's
 * translation controller.
 */
package com.torvibex.dictionary;

final class TranslationControlListener implements NavigationListener
{
	final TranslationFragment fragment;

	TranslationControlListener(TranslationFragment translationfragment)
    {
		super();
		fragment = translationfragment;
	}

	public final void onBackClicked()
	{
		fragment.translationController.goBack();
	}

	public final void onForwardClicked()
	{
		fragment.translationController.goForward();
	}
}
