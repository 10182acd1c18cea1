/*
 * Runs the wrapped task directly, on whichever thread calls run, adding no behaviour of its own.
 */
package com.torvibex.dictionary;

final class RunnableWrapper implements Runnable {
    final FavoritesActivity activity;
    final Runnable task;

    RunnableWrapper(final FavoritesActivity activity, final Runnable task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }
}
