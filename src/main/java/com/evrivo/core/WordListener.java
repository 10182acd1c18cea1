/*
 * Callback contract for a word view, and DictionaryHandler calls acceptWord to gate items in
 * restricted mode.
 */
package com.evrivo.core;

import com.evrivo.translation.ListLinkState;

public interface WordListener
{
    boolean isActive();
    
    void showTranslation(final ListLinkState p0);
    
    boolean acceptWord(final WordItem p0);
    
    void wordPicked(final WordItem p0);
}
