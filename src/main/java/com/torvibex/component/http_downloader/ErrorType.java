/*
 * Int codes for failure kinds, numbered from 1 in declaration order; values() returns a new array
 * in that same order on each call.
 */
package com.torvibex.component.http_downloader;

/**
 * Kinds of download failure, as 1-based ints.
 */
public final class ErrorType {
    public static final int CONNECTION = 1;
    public static final int TIMEOUT = 2;
    public static final int NO_SPACE = 3;
    public static final int NOT_FOUND = 4;
    public static final int SERVER = 5;
    public static final int STORAGE = 6;
    public static final int CANCELLED = 7;
    public static final int OTHER = 8;

    private ErrorType() {
    }

    public static int[] values() {
        return new int[] { CONNECTION, TIMEOUT, NO_SPACE, NOT_FOUND, SERVER, STORAGE, CANCELLED, OTHER };
    }
}
