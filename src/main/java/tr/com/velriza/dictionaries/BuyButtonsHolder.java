/*
 * Keeps one product row's buy container and its four buttons (buy, app, demo, restore), all set to
 * GONE when built. Showing goes through the owning ProductViewHolder, which makes the chosen view
 * and the row root visible before the container itself is shown.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.Button;

final class BuyButtonsHolder {
    final View container;
    final Button buyButton;
    final Button appButton;
    final Button demoButton;
    final Button restoreButton;
    final ProductViewHolder parentHolder;

    BuyButtonsHolder(
            final ProductViewHolder parentHolder,
            final View container
    ) {
        this.parentHolder = parentHolder;
        this.container = container;
        // Everything starts hidden, so only what later calls reveal is shown.
        this.container.setVisibility(View.GONE);
        this.buyButton = (Button) container.findViewById(R.id.buy);
        this.buyButton.setVisibility(View.GONE);
        this.appButton = (Button) container.findViewById(R.id.app);
        this.appButton.setVisibility(View.GONE);
        this.demoButton = (Button) container.findViewById(R.id.demo);
        this.demoButton.setVisibility(View.GONE);
        this.restoreButton = (Button) container.findViewById(R.id.restore);
        this.restoreButton.setVisibility(View.GONE);
    }

    /**
     * Reveals the view, the row root and then the container, but leaves the other buttons as they
     * are, so several can be visible at once.
     */
    final void showContainer(final View view) {
        parentHolder.showView(view);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only this one of the buttons, with its row and container.
     */
    final void setSingleButton(final Button button) {
        buyButton.setVisibility(View.GONE);
        appButton.setVisibility(View.GONE);
        demoButton.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        showContainer(button);
    }
}
