/*
 * Receives per-dictionary migration answers and the package codes that failed the service check.
 */
package tr.com.velriza.dictionaries;

import java.util.HashMap;
import java.util.LinkedList;

public interface MigrationCallback {
    void onComplete(HashMap<Dictionary2, Boolean> result, LinkedList<String> failed);
}
