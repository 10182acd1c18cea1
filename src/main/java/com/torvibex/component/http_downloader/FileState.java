/*
 * Int codes for file states, numbered 1 to 6; values() returns a fresh array in that order, so
 * changing it leaves the constants as they are.
 */
package com.torvibex.component.http_downloader;

/**
 * States of a target file, as 1-based ints.
 */
public final class FileState {
    public static final int MISSING = 1;
    public static final int PARTIAL = 2;
    public static final int COMPLETE = 3;
    public static final int CORRUPTED = 4;
    public static final int OUTDATED = 5;
    public static final int LOCKED = 6;

    private FileState() {
    }

    public static int[] values() {
        return new int[] { MISSING, PARTIAL, COMPLETE, CORRUPTED, OUTDATED, LOCKED };
    }
}
