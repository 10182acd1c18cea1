/*
 * Base for renderers that walk an EntryChain: the default render only calls the subclass flush,
 * and finish clears the stream, if any, once output is done.
 */
package com.evrivo.translation.html;

import com.evrivo.translation.EntryChain;

import java.util.List;

public abstract class BlockRenderer {

    protected EntryChain stream;

    public BlockRenderer(EntryChain stream) {
        this.stream = stream;
    }

    public abstract void begin();

    public final void setStream(EntryChain stream) {
        this.stream = stream;
    }

    public abstract void start(List aList);

    protected abstract void flush();

    public void render() {
        flush();
    }

    public void finish() {
        if (stream != null) stream.clear();
    }
}
