/*
 * Wraps the fragment's fadeOutUnusedCells call in a Runnable so that it can be posted or
 * scheduled.
 */
package tr.com.velriza.dictionaries.pons_games.snake;

final class ScheduledActionRunnable implements Runnable {
    final SnakeFragment fragment;

    ScheduledActionRunnable(SnakeFragment snakeFragment) {
        this.fragment = snakeFragment;
    }

    @Override
    public final void run() {
        this.fragment.fadeOutUnusedCells();
    }
}
