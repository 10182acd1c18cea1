/*
 * Reports free and total bytes of the volume under a path by walking up to the first ancestor that
 * exists and asking it; both methods return 0 when nothing on the path exists.
 */
package com.torvibex.component.http_downloader;

import java.io.File;

/**
 * Free and total bytes of the storage holding a path; a path not made yet is measured at its
 * nearest existing parent.
 */
public final class StorageStats {
    private StorageStats() {
    }

    public static long getFreeSpace(File path) {
        File existing = existingParent(path);
        return existing == null ? 0L : existing.getUsableSpace();
    }

    public static long getTotalSpace(File path) {
        File existing = existingParent(path);
        return existing == null ? 0L : existing.getTotalSpace();
    }

    /**
     * Climbs the parents of the absolute path, e.g. /sdcard/a/b with only /sdcard existing yields
     * /sdcard; the result is null only when even the topmost parent is missing.
     */
    private static File existingParent(File path) {
        File f = path.getAbsoluteFile();
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        return f;
    }
}
