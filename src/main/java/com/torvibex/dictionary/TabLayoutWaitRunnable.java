package com.torvibex.dictionary;

import com.evrivo.widget.TabButton;

final class TabLayoutWaitRunnable implements Runnable {
    final WordsFragmentDictionary dictionary;

    TabLayoutWaitRunnable(WordsFragmentDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public final void run() {
        // Retry until the visible tab strip has been laid out
        if(((WordsFragmentDictionary)this.dictionary).tabScroll.getVisibility() == 0 && ((WordsFragmentDictionary)this.dictionary).tabScroll.getWidth() == 0) {
            // Re-posting puts the check off to a later pass. A hidden strip skips waiting and
            // scrolls at once.
            this.dictionary.rootView.post(this);
        } else {
            WordsFragmentDictionary.scrollToTab(this.dictionary, null);
        }

    }
}
