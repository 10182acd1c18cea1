/*
 * Receives an import through callbacks to begin it, finish it, set a total, and add words or
 * folders under a path. It also exposes its context and dictionary.
 */
package com.evrivo.branding;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.List;

public interface DictionaryHost {
    void beginImport();
    void finishImport(boolean success);
    void setTotal(int total);
    boolean addWord(WordItem word, List path);
    boolean addFolder(String name, List path);
    Context getContext();
    Dictionary getDictionary();
}
