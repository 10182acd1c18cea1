/*
 * Callback that takes a set of granted dictionaries and a list of refunds.
 */
package tr.com.velriza.dictionaries;

import java.util.ArrayList;
import java.util.HashSet;

public interface ResultCallback {
    void onResult(HashSet<Dictionary2> grants, ArrayList<Dictionary2> refunds);
}
