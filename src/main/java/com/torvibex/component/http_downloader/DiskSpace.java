/*
 * Free-space check made before a download; a size of zero or less, meaning unknown, always passes
 * without asking StorageStats.
 */
package com.torvibex.component.http_downloader;

import java.io.File;

/**
 * Whether a storage can take a number of bytes more.
 */
public final class DiskSpace {
    private DiskSpace() {
    }

    public static boolean hasEnough(File path, long bytes) {
        return bytes <= 0 || StorageStats.getFreeSpace(path) >= bytes;
    }
}
