/*
 * Sets the owner's tag for the length of the command and clears it only after the command returns
 * normally.
 */
package com.evrivo.core;

final class TaggedRunnable implements Runnable {
    final TaggedExecutor owner;
    final Object tag;
    final Runnable command;

    TaggedRunnable(TaggedExecutor executor, Object tag, Runnable command) {
        owner = executor;
        this.tag = tag;
        this.command = command;
    }

    @Override
    public final void run() {
        owner.tag = tag;
        command.run();
        owner.tag = null;
    }
}
