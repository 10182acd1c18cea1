/*
 * Classifies a product by substrings in its space-joined names. It checks for Verbtabellen first,
 * then Auf einen Blick, and otherwise treats the product as a plain dictionary; when there is no
 * product the type is UNKNOWN.
 */
package com.evrivo.core;

import com.torvibex.dictionary.LaunchApplication;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;

public enum DictionaryType
{
    DICTIONARY,
    VERBTABELLEN,
    AEB,
    UNKNOWN;
    
    public static DictionaryType detectFrom(final Dictionary2 baseInfo) {
        DictionaryType dictionary;
        if (baseInfo == null) {
            dictionary = DictionaryType.UNKNOWN;
        }
        else if (baseInfo.getNamesJoined(" ").contains("Verbtabellen")) {
            dictionary = DictionaryType.VERBTABELLEN;
        }
        else if (baseInfo.getNamesJoined(" ").contains("Auf einen Blick")) {
            dictionary = DictionaryType.AEB;
        }
        else {
            dictionary = DictionaryType.DICTIONARY;
        }
        return dictionary;
    }
    
    public static DictionaryType detectCurrent() {
        return detectFrom(LaunchApplication.getCurrentProduct());
    }
    
    public final boolean isDictionary() {
        return this == DictionaryType.DICTIONARY;
    }
    
    public final boolean isFullDictionary() {
        // This also requires DictionaryUtils to report the dictionary ready, so a DICTIONARY can
        // still return false here.
        return this == DictionaryType.DICTIONARY && DictionaryUtils.isDictionaryReady();
    }
}
