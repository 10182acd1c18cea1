package com.evrivo.branding;

import android.content.Context;

import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;

import java.util.List;

public interface DictionaryHost {
    void close();
    void setBusy(boolean flag);
    void setProgress(int i);
    boolean showItemOptions(WordItem worditem, List list);
    boolean showOptions(String s, List list);
    Context getContext();
    Dictionary getDictionary();
}
