/*
 * Host that counts what a parse reports instead of storing it. addWord and addFolder each add one
 * to a counter and return true, so the parser never stops on them. getCount gives the total
 * afterwards; for example, one folder with three words gives 4. Methods that need a context or
 * dictionary, and beginImport and setTotal, throw UnsupportedOperationException.
 */
package com.evrivo.branding.favorites;

import android.content.Context;

import com.evrivo.branding.DictionaryHost;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.List;

public final class MeasuringCallback implements DictionaryHost {

    private int count;

    public MeasuringCallback() {
        this.count = 0;
    }

    @Override
    public final void beginImport() {
        throw new UnsupportedOperationException("This class only for measure");
    }

    @Override
    public final void setTotal(int total) {
        throw new UnsupportedOperationException("This class only for measure");
    }

    /**
     * Does nothing, unlike the other unsupported methods, so a measuring run can still call
     * finishImport.
     */
    @Override
    public final void finishImport(boolean success) {
    }

    @Override
    public final boolean addWord(WordItem item, List path) {
        this.count += 1;
        return true;
    }

    @Override
    public final boolean addFolder(String name, List path) {
        this.count += 1;
        return true;
    }

    @Override
    public final Context getContext() {
        throw new UnsupportedOperationException("This class only for measure");
    }

    @Override
    public final Dictionary getDictionary() {
        throw new UnsupportedOperationException("This class only for measure");
    }

    /**
     * Folders and words are counted together. Nothing in the class resets the counter, so an
     * instance counts across every parse it is used for.
     */
    public final int getCount() {
        return this.count;
    }

}
