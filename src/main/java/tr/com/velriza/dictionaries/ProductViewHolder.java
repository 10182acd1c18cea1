/*
 * Keeps the views of one product row: root, buy buttons, pause button, an optional state text, two
 * status texts and a progress bar. All of them start GONE, root included, so the row appears only
 * when showView reveals a view, since that call also shows the root. The buy buttons go through
 * BuyButtonsHolder, which calls back into showView. stateText may be absent from the layout and is
 * null-checked each time it is used.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ProductViewHolder {
    final View root;
    final BuyButtonsHolder buyHolder;
    final Button pauseButton;
    final TextView stateText;
    final TextView statusLeftText;
    final TextView statusRightText;
    final ProgressBar progressBar;

    ProductViewHolder(final View root) {
        this.root = root;
        // The row stays hidden until some view in it is shown.
        root.setVisibility(View.GONE);
        this.buyHolder = new BuyButtonsHolder(this, root.findViewById(R.id.buy_container));
        this.pauseButton = (Button) root.findViewById(R.id.pause);
        this.pauseButton.setVisibility(View.GONE);
        this.stateText = (TextView) root.findViewById(R.id.state);
        // The layout may lack R.id.state; the check keeps the holder usable then.
        if (this.stateText != null) {
            this.stateText.setVisibility(View.GONE);
        }
        this.statusLeftText = (TextView) root.findViewById(R.id.status_left);
        this.statusLeftText.setVisibility(View.GONE);
        this.statusRightText = (TextView) root.findViewById(R.id.status_right);
        this.statusRightText.setVisibility(View.GONE);
        this.progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides nothing, so several views can be visible together.
     */
    final void showView(final View view) {
        view.setVisibility(View.VISIBLE);
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only this one of the row's views: the buy buttons, the pause button, the state and
     * status texts and the progress bar are hidden first.
     */
    final void setSingleView(final TextView view) {
        // Hiding the container hides every buy button with it and leaves their own visibility
        // unchanged.
        buyHolder.container.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        if (stateText != null) {
            stateText.setVisibility(View.GONE);
        }
        statusLeftText.setVisibility(View.GONE);
        statusRightText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        showView(view);
    }
}
