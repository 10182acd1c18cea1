// Stand-in for the native dictionary engine: receives the blocks of an article as the engine
// emits them (onStateChanged(0), onBlock for each block, onFinished).
package com.evrivo.wrappers.engine;

import com.evrivo.translation.block.ArticleBlock;

public interface EngineCallback {
    void onStateChanged(int state);

    /** Returns false to stop the rest of the article. */
    boolean onBlock(ArticleBlock block);

    void onFinished();
}
