package com.evrivo.branding.favorites;

/**
 * Passes the current count and total to the progress dispatcher on the main thread.
 */
final class ProgressUpdateTask implements Runnable {

    final FavouritesInitializer owner;

    ProgressUpdateTask(FavouritesInitializer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The total may still be Integer.MIN_VALUE if setTotal has not been called yet.
        owner.callback.onProgress(this.owner.progressCount, this.owner.progressTotal);
    }
    
}
