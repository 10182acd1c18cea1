/*
 * Callback that ActivationTask calls on each registered listener with the activated dictionary
 * list once a serial is accepted.
 */
package tr.com.velriza.dictionaries;

import java.util.LinkedList;

public interface ActivationListListener {

    public abstract void onListChanged(LinkedList dictionaries);
}
