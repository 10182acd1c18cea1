// Stand-in for the native handwriting engine's description of its language data file
// (com.input.PenNative), which cannot be had here.
package com.input.PenNative;

public class PenReaderDictData {

    public final String fileName;
    public final boolean inAssets;

    public PenReaderDictData(String fileName, boolean inAssets) {
        this.fileName = fileName;
        this.inAssets = inAssets;
    }
}
