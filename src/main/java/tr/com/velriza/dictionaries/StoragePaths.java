/*
 * Finds the app's external storage roots once, caches them in a static list and hands out copies,
 * with the app's internal files directory appended by getAllPaths. Discovery depends on API level:
 * from 19 it walks getExternalFilesDirs, below 19 it takes the primary external dir and scans
 * /proc/mounts for secondary cards. The list is then reordered, and the predicates below read that
 * order. clearCache makes the next lookup probe again.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.torvibex.dictionary.LaunchApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedList;

public final class StoragePaths {

    /**
     * Built during class initialization, so LaunchApplication.getInstance() must be non-null
     * before any member of this class is touched; it is never marked emulated or removable.
     */
    public static final StoragePath internalPath = new StoragePath(LaunchApplication.getInstance().getFilesDir().getAbsolutePath(), false, false);
    /**
     * Null before the first getStoragePaths call and after clearCache; callers only ever receive
     * copies of it.
     */
    private static LinkedList cachedPaths;

    /**
     * Plain prefix test against every root, internal included; with no separator required,
     * "/data/x2" matches a root "/data/x".
     */
    public static boolean isInStoragePath(String path) {
        Iterator iterator = StoragePaths.getAllPaths().iterator();
        while (iterator.hasNext()) {
            StoragePath item = (StoragePath) iterator.next();
            if (!path.startsWith(item.path)) continue;
            return true;
        }
        return false;
    }

    public static LinkedList getStoragePaths() {
        if (cachedPaths == null) {
            Context context = LaunchApplication.getInstance();
            LinkedList storagePaths = new LinkedList();
            if (Build.VERSION.SDK_INT >= 21) {
                for (File dir : context.getExternalFilesDirs(null)) {
                    // Null entries from getExternalFilesDirs and volumes that are not in the
                    // mounted state are skipped.
                    if (dir == null || !"mounted".equals(Environment.getExternalStorageState(dir))) continue;
                    // The probe's flags don't matter because equality compares only path; the
                    // first entry for a directory wins.
                    if (storagePaths.contains(new StoragePath(dir.getAbsolutePath(), false, false))) continue;
                    storagePaths.add(new StoragePath(dir.getAbsolutePath(), Environment.isExternalStorageEmulated(dir), Environment.isExternalStorageRemovable(dir)));
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                for (File dir : context.getExternalFilesDirs(null)) {
                    if (dir == null || !"mounted".equals(Environment.getStorageState(dir))) continue;
                    if (storagePaths.contains(new StoragePath(dir.getAbsolutePath(), false, false))) continue;
                    // Below 21 there are no per-directory emulated or removable queries, so the
                    // primary dir takes the device-wide answers and any other dir is marked
                    // non-emulated and removable.
                    storagePaths.add(new StoragePath(dir.getAbsolutePath(), dir.equals(LaunchApplication.getPrimaryExternalDir()) && Environment.isExternalStorageEmulated(), dir.equals(LaunchApplication.getPrimaryExternalDir()) ? Environment.isExternalStorageRemovable() : true));
                }
            } else {
                File file = LaunchApplication.getPrimaryExternalDir();
                if (file != null && "mounted".equals(Environment.getExternalStorageState()) && !storagePaths.contains(new StoragePath(file.getAbsolutePath(), false, false))) {
                    // Emulated only when VersionUtils.isAtLeast(11) and the device-wide check both
                    // hold; removable when isAtLeast(9) fails or the device-wide check says so.
                    storagePaths.add(new StoragePath(file.getAbsolutePath(), VersionUtils.isAtLeast(11) && Environment.isExternalStorageEmulated(), !VersionUtils.isAtLeast(9) || Environment.isExternalStorageRemovable()));
                }
                // Secondary cards mounted by vold are listed in /proc/mounts
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/mounts"), "utf-8"));
                    while (true) {
                        String line;
                        if ((line = br.readLine()) == null) break;
                        // Only mounts whose device starts with this vold block prefix are
                        // considered.
                        if (!line.startsWith("/dev/block/vold/179:")) continue;
                        // The second space-separated field of a mounts line is its mount point.
                        File file2 = new File(line.split(" ")[1]);
                        File file3 = new File(file2, "Android/data/" + LaunchApplication.getInstance().getPackageName() + "/files");
                        // Skipped when the mount point is the primary external storage, when the
                        // app's files dir there is missing and cannot be created, or when that dir
                        // is already listed; mkdirs may create it as a side effect.
                        if (file2.equals(Environment.getExternalStorageDirectory()) || !file3.exists() && !file3.mkdirs() || storagePaths.contains(new StoragePath(file3.getAbsolutePath(), false, false)))
                            continue;
                        // Every card found by this scan is recorded as removable and not emulated.
                        storagePaths.add(new StoragePath(file3.getAbsolutePath(), false, true));
                    }
                } catch (Exception e) {
                    // A read failure keeps whatever was found so far, and that partial list is
                    // still cached.
                    e.printStackTrace();
                } finally {
                    // Close errors are swallowed so they cannot hide the list already built.
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception closeError) {}
                    }
                }
            }
            // Removable, non-emulated storages go first
            if (storagePaths.size() > 1) {
                // Collects each entry that is emulated or not removable, in order, then moves them
                // behind the rest; for example [emulated A, removable B] becomes [B, A].
                LinkedList movedToEnd = new LinkedList();
                for (StoragePath item : (LinkedList<StoragePath>) storagePaths) {
                    if (!item.emulated && item.removable) continue;
                    movedToEnd.add(item);
                }
                storagePaths.removeAll(movedToEnd);
                storagePaths.addAll(movedToEnd);
            }
            // An empty or partial result is cached as well and stays until clearCache.
            cachedPaths = storagePaths;
        }
        // A fresh copy, so getAllPaths and other callers can add to it without altering the cache.
        return new LinkedList(cachedPaths);
    }

    /**
     * Stops at the first entry that is emulated or not removable and answers whether it equals
     * path; if no such entry exists, the answer is false.
     */
    static boolean isPrimaryPath(StoragePath path, LinkedList paths) {
        Iterator iterator = paths.iterator();
        while (iterator.hasNext()) {
            StoragePath item = (StoragePath) iterator.next();
            if (item.emulated || !item.removable) {
                return item.equals(path);
            }
        }
        return false;
    }

    /**
     * True only when every argument is among the external roots or the internal path; with no
     * arguments it is true.
     */
    static boolean containsAll(StoragePath ... args) {
        LinkedList paths = getAllPaths();
        StoragePath[] items = args;
        int len = items.length;
        int idx = 0;
        while (idx < len) {
            StoragePath item = items[idx];
            if (paths.contains(item)) {
                idx++;
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * True if any entry is emulated.
     */
    static boolean hasEmulatedPath(LinkedList paths) {
        Iterator iterator = paths.iterator();
        while (iterator.hasNext()) {
            StoragePath item = (StoragePath) iterator.next();
            if (!item.emulated) continue;
            return true;
        }
        return false;
    }

    /**
     * True if any entry is not removable.
     */
    static boolean hasNonRemovablePath(LinkedList paths) {
        Iterator iterator = paths.iterator();
        while (iterator.hasNext()) {
            StoragePath item = (StoragePath) iterator.next();
            if (item.removable) continue;
            return true;
        }
        return false;
    }

    /**
     * The next getStoragePaths call runs discovery again.
     */
    static void clearCache() {
        cachedPaths = null;
    }

    /**
     * internalPath is appended last, behind every external root, so first-match lookups reach it
     * only after all external roots.
     */
    public static LinkedList getAllPaths() {
        LinkedList storagePaths = StoragePaths.getStoragePaths();
        storagePaths.add(StoragePaths.internalPath);
        return storagePaths;
    }
}
