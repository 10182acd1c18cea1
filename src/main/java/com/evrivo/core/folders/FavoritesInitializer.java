/*
 * When favourites are not yet initialized, beginImport opens the table, starts a transaction and
 * turns caching on. finishImport turns caching off, marks the transaction successful only on
 * success, ends it and closes the connection, then on success stores a flag in private
 * preferences. It also serves as a DictionaryHost, exposing the context and the dictionary it was
 * built with.
 */
package com.evrivo.core.folders;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.DictionaryHost;
import com.evrivo.core.Dictionary;

/**
 * Fills the favorites table in one transaction between beginImport() and finishImport().
 */
public final class FavoritesInitializer extends FavoritesTable implements DictionaryHost {
    Dictionary dictionary;
    /**
     * Holds the total passed to setTotal; Integer.MIN_VALUE until then.
     */
    private int progress = Integer.MIN_VALUE;

    public FavoritesInitializer(final Context context, final Dictionary dictionary) {
        super(context);

        this.dictionary = dictionary;
    }

    @Override
    public final void beginImport() {
        // The transaction opens only while the favourites are not yet initialized; finishImport
        // assumes it was opened.
        if (!BrandConfig.getInstance().isFavouritesInitialized()) {
            open();

            database.beginTransaction();
            enableCache();
        }
    }

    @Override
    public final void setTotal(final int total) {
        this.progress = total;
    }

    @Override
    public final void finishImport(final boolean success) {
        disableCache();
        if (success) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();

        closeConnector();

        if (success) {
            final SharedPreferences preferences = context.getSharedPreferences("INIT_FAVS_PREFS", Context.MODE_PRIVATE);
            // commit writes the flag synchronously, so it is stored before this method returns.
            preferences.edit().putBoolean("ALREADY_INITIALIZED", true).commit();
        }
    }

    @Override
    public final Context getContext() {
        return context;
    }

    @Override
    public final Dictionary getDictionary() {
        return dictionary;
    }
}
