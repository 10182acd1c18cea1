/*
 * Wraps an ExecutorService and records the tag of the tagged command that is running, so callers
 * can see which work is in progress.
 */
package com.evrivo.core;

import java.util.concurrent.ExecutorService;

public final class TaggedExecutor {
    private final ExecutorService executor;
    Object tag;

    public TaggedExecutor(ExecutorService executor_) { executor = executor_; }

    public final Object getTag() {
        return tag;
    }

    /**
     * True while a tagged command runs.
     */
    public final boolean isPending() {
        return tag != null;
    }

    public void submit(Runnable command_) { executor.submit(command_); }

    public final void submitWithTag(Runnable command, Object tag) {
        // A null tag submits the command plainly, so getTag stays unchanged.
        if (tag != null) {
            executor.submit(new TaggedRunnable(this, tag, command));
        } else {
            executor.submit(command);
        }

    }

    /**
     * shutdownNow drops queued commands and interrupts the running one.
     */
    public final void shutdown() { executor.shutdownNow(); }

}
