/*
 * Serves image resources from a byte range of a file as input streams. open creates a JNIEngine
 * over that range. openStream parses an image name into a metadata key. loadImage then looks up
 * the key's word in the key's list, reads its resource bytes and rasterizes them if they are
 * markup. Every engine call runs under a lock on the engine, because selecting a list changes
 * shared engine state.
 */
package com.evrivo.core;

import android.text.TextUtils;

import com.evrivo.jni.engine.TMetadataExtKey;
import com.evrivo.wrappers.engine.JNIEngine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public final class MetadataImageSource implements StreamSource {
    private final JNIEngine engine;
    private final String name;
    boolean dumpEnabled = false;

    private MetadataImageSource(JNIEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    /**
     * Returns null if the engine cannot open the file range, so callers must check the result.
     */
    public static MetadataImageSource open(String name, File file, long from, long to) {
        JNIEngine engine = new JNIEngine();
        try {
            engine.open(file.getAbsolutePath(), from, to);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new MetadataImageSource(engine, name);
    }

    private byte[] readBytes(int streamId) {
        byte[] buffer;
        synchronized (engine) {
            buffer = engine.getWordData(streamId, -1);
        }
        return buffer;
    }

    @Override
    public final InputStream openStream(String imageName) {
        TMetadataExtKey extKey = TMetadataExtKey.parse(imageName);
        byte[] imageData = this.loadImage(extKey);
        // Stays null when loadImage finds no image, so openStream returns null rather than an
        // empty stream.
        ByteArrayInputStream stream = null;
        if(imageData != null) {
            if(this.dumpEnabled) {
                StringBuilder sb = new StringBuilder();
                sb.append("-");
                sb.append(extKey.getName());
                sb.append(".jpg");
                AppUtils.writeDebugFile(imageData, sb.toString());
            }

            stream = new ByteArrayInputStream(imageData);
        }

        return stream;
    }

    @Override
    public final String getName() {
        return "image/jpg";
    }

    public final byte[] loadImage(final TMetadataExtKey key) {
        int streamId;
        byte[] image;
        synchronized (engine) {
            // Each failed step returns null: a negative entry id, no list of type 0, an entry
            // whose text there differs from key.word, or a negative resource index.
            engine.selectList(key.listIndex);
            engine.setLevel(-1);
            int entryId = engine.findWord(key.word);
            if (entryId < 0) {
                return null;
            }
            streamId = engine.findListIndexByType(0);
            if (streamId == -1) {
                return null;
            }
            if (!TextUtils.equals(key.word, engine.getWordText(entryId, streamId))) {
                return null;
            }
            streamId = engine.getResourceIndex();
            if (streamId < 0) {
                return null;
            }
            // Read while still holding the lock so the engine's selected list cannot change in
            // between; readBytes re-enters the same lock.
            image = readBytes(streamId);
        }
        // Markup content goes through Dictionary.rasterizeSvg before it is returned; other bytes
        // are returned as read.
        if (AppUtils.startsWithMarkup(image)) {
            if (dumpEnabled) {
                AppUtils.writeDebugFile(image, "-" + key.getName() + ".svg");
            }
            image = Dictionary.rasterizeSvg(image, 0, 0);
        }
        return image;
    }

    public final void close() {
        engine.close();
    }

}
