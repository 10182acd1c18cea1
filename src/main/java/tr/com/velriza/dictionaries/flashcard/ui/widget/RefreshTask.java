/*
 * Runnable that, when run, asks the renderer held by the given RenderWebViewClient to capture the
 * card.
 */
package tr.com.velriza.dictionaries.flashcard.ui.widget;

final class RefreshTask implements Runnable
{
    final RenderWebViewClient host;

    RefreshTask( RenderWebViewClient host )
    {
        this.host = host;
    }

    public final void run()
    {
        this.host.renderer.captureCard();
    }
}
