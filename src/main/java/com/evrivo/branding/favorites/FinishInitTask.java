/*
 * Runs on the main thread after the import: it disables the table cache, closes the table's
 * connection and, only on success, sets ALREADY_INITIALIZED in the INIT_FAVS_PREFS preferences,
 * then reports the outcome to the dispatcher.
 */
package com.evrivo.branding.favorites;

import android.content.Context;
import android.content.SharedPreferences;

final class FinishInitTask implements Runnable {

    final FavouritesInitializer owner;
    final boolean success;

    FinishInitTask(FavouritesInitializer owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public final void run() {
        new StringBuilder().append(this.hashCode())
		.append("|\tfinishInitFavourites ok:").append(this.success);

        owner.store.disableCache();
        owner.store.closeConnector();

        if (success) {
            SharedPreferences sprefs = owner.context.getSharedPreferences("INIT_FAVS_PREFS", Context.MODE_PRIVATE);

            // commit writes synchronously, so the flag is stored before onFinished is called.
            sprefs.edit().putBoolean("ALREADY_INITIALIZED", true).commit();
        }

        owner.callback.onFinished(success);
    }

}
