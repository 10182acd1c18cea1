/*
 * Answers a pen-input recognizer's callbacks from the host view's dictionary. Word queries go
 * through lookupWord, which reports whether the dictionary's closest entry starts with the
 * candidate. Touch-release events are replayed to the host as a full tap, and the dictionary data
 * file is read from the product's penreader component for the current source language.
 */
package com.evrivo.core;

import android.content.Context;
import android.view.MotionEvent;

import com.input.PenNative.IPenreaderInput;
import com.input.PenNative.PenReaderDictData;
import com.torvibex.dictionary.LaunchApplication;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public final class PenReaderInput implements IPenreaderInput
{
    private Dictionary dictionary;
    private DictionaryView host;
    private List pending;
    private volatile boolean resetRequested;
    private Context context;
    
    public PenReaderInput(final Context context, final DictionaryView host) {
        this.pending = new LinkedList();
        this.resetRequested = false;
        this.host = host;
        this.dictionary = host.getDictionary();
        this.context = context;
    }
    
    /**
     * Synchronised so that candidates are recorded one at a time. The word is added before a
     * pending reset is applied, so a reset also drops the word just added. Any exception during
     * the lookup gives NO_MATCH.
     */
    private synchronized int lookupWord(final String s) {
        this.pending.add(s);
        if (this.resetRequested) {
            this.resetRequested = false;
            this.pending.clear();
        }
        int n;
        try {
            if (this.dictionary.isPrefixMatch(this.dictionary.getWordText(this.dictionary.findWordByText(s)), s)) {
                n = PenReaderCode.PREFIX_MATCH;
            }
            else {
                n = PenReaderCode.NO_MATCH;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            n = PenReaderCode.NO_MATCH;
        }
        return n;
    }
    
    @Override
    public final void callPenReaderSettings() {
    }
    
    @Override
    public final void dispatchTouchEvent(final MotionEvent motionEvent) {
        // A synthetic ACTION_DOWN, shifted back in time, is sent first so the host sees a full tap.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The fake press is dated 1500 ms before the real down time and 1000 ms before the
            // release, and every action other than ACTION_UP is ignored.
            final MotionEvent obtain = MotionEvent.obtain(motionEvent.getDownTime() - 1500L, motionEvent.getEventTime() - 1000L, MotionEvent.ACTION_DOWN, motionEvent.getX(), motionEvent.getY(), motionEvent.getPressure(), motionEvent.getSize(), motionEvent.getMetaState(), motionEvent.getXPrecision(), motionEvent.getYPrecision(), motionEvent.getDeviceId(), motionEvent.getEdgeFlags());
            this.host.handleMotionEvent(obtain);
            this.host.handleMotionEvent(motionEvent);
        }
    }
    
    @Override
    public final String getLanguageIsoCode() {
        return this.host.getDictionary().getCurrentLanguagePair().getFrom().code;
    }
    
    @Override
    public final PenReaderDictData getPenReaderDictData() {
        // Reads file_name and in_assets from the entry keyed by the source language code, and
        // in_assets defaults to false.
        final JSONObject optJSONObject = LaunchApplication.getCurrentProduct().getComponent("penreader").optJSONObject(this.dictionary.getCurrentLanguagePair().getFrom().code);
        return new PenReaderDictData(optJSONObject.optString("file_name"), optJSONObject.optBoolean("in_assets", false));
    }
    
    @Override
    public final int hasWord(final String s) {
        return 0;
    }
    
    @Override
    public final int hasWordsStartingWith(final String s, final boolean b) {
        // lookupWord only returns NO_MATCH or PREFIX_MATCH, so the result is 0 or 1, while an
        // unmapped code would give 255. The boolean argument is not used.
        switch (PenReaderOrdinalMap.ordinalMap[this.lookupWord(s) - 1]) {
            default: {
                return 255;
            }
            case 1: {
                return 0;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 2;
            }
        }
    }
    
    @Override
    public final void informListBegsEnd() {
        // This only sets a flag, and the pending list is cleared on the next lookupWord call.
        this.resetRequested = true;
    }
    
    @Override
    public final void informPenReaderTranslateDirectionChanged() {
        this.host.reset();
    }
}
