/*
 * Receives folders and words from the favourites parser, writes them into a FavoritesTable, and
 * reports progress and completion to the brand's ProgressDispatcher on the main thread.
 * beginImport opens the table and turns on its cache unless favourites are already initialized.
 * Each addWord or addFolder call copies the path, stores the entry, bumps progressCount and posts
 * a ProgressUpdateTask on every 20th call. finishImport posts a FinishInitTask that closes the
 * table and reports the result. The progress counters are written by whoever calls the add methods
 * and read later by the tasks posted to the main looper.
 */
package com.evrivo.branding.favorites;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrivo.branding.BrandConfig;
import com.evrivo.branding.BrandingException;
import com.evrivo.branding.DictionaryHost;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.core.folders.FavoritesTable;

import java.util.ArrayList;
import java.util.List;

// Basic implementation of callback used in {@code FavouritesXmlParser}
public final class FavouritesInitializer implements DictionaryHost {
    final Context context;
    final FavoritesTable store;
    final ProgressDispatcher callback;
    /**
     * Bound to the main looper, so progress and finish tasks run on the main thread whatever
     * thread the callbacks come from.
     */
    private final Handler handler;

    final private Dictionary dictionary;

    int progressTotal;
    int progressCount;

    public FavouritesInitializer(Context context, Dictionary dictionary) {
        // MIN_VALUE marks that setTotal has not yet supplied a total.
        this.progressTotal = Integer.MIN_VALUE;
        this.progressCount = 0;
        this.handler = new Handler(Looper.getMainLooper());
        this.store = new FavoritesTable(context);
        this.dictionary = dictionary;
        this.context = context;

        final BrandConfig config = BrandConfig.getInstance();
        this.callback = config.getProgressDispatcher();
    }

    /**
     * Catches any exception from the table, prints it and returns false. Both callers ignore the
     * result, so one failing entry does not stop the import.
     */
    private boolean saveEntry(FavouriteEntry favItem) {
        boolean add_result = false;
        try {
            if (favItem.word == null) {
                add_result = this.store.addFolder(favItem.folderName, favItem.folder);
            } else {
                add_result = this.store.addWord(favItem.word, favItem.folder);
            }           
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return add_result;
    }

    private void notifyProgress() {
        // The post-increment means the first call (count 0) posts an update, then the 21st, 41st
        // and so on. The task reads progressCount when it runs, so it may show a later value.
        if (this.progressCount++ % 20 == 0) {
            handler.post(new ProgressUpdateTask(this));
        }
    }

    @Override
    public final void beginImport() {
        // The cache is enabled only while the favourites are not yet initialized.
        if (!BrandConfig.getInstance().isFavouritesInitialized()) {
            store.open();
            store.enableCache();
        }
    }

    @Override
    public final void setTotal(int total) {
        this.progressTotal = total;
    }

    @Override
    public final void finishImport(boolean success) {
        handler.post(new FinishInitTask(this, success));
    }

    @Override
    public final boolean addWord(WordItem item, List path) {
        // An interrupt of the importing thread ends the parse by throwing out of the SAX callback;
        // this entry is not stored.
        if (Thread.currentThread().isInterrupted()) {
            throw new BrandingException("Initializing favorites canceled");
        } else {
            saveEntry(new FavouriteEntry(item, new ArrayList(path)));
            notifyProgress();
            return true;
        }
    }

    @Override
    public final boolean addFolder(String name, List path) {
        if (Thread.currentThread().isInterrupted()) {
            throw new BrandingException("Initializing favorites canceled");
        } else {
            // The path is copied because the parser adds the folder name to the same list right
            // after addFolder returns.
            saveEntry(new FavouriteEntry(name, new ArrayList(path)));
            notifyProgress();
            return true;
        }
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final Dictionary getDictionary() {
        return this.dictionary;
    }

}
