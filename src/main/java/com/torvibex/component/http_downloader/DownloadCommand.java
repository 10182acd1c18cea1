/*
 * Int constants for downloader commands; values() builds a new array on each call, so callers may
 * change it freely.
 */
package com.torvibex.component.http_downloader;

/**
 * Commands of the downloader, as 1-based ints.
 */
public final class DownloadCommand {
    public static final int START = 1;

    private DownloadCommand() {
    }

    public static int[] values() {
        return new int[] { START };
    }
}
