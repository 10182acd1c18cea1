/*
 * When run, fires the row's buy button click, so deferred code reaches the same handler as a user
 * tap.
 */
package tr.com.velriza.dictionaries;

final class PerformClickRunnable implements Runnable {
    final ProductViewHolder holder;

    PerformClickRunnable(final ProductViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.buyHolder.buyButton.performClick();
    }
}
