/*
 * Sums the child counts of the R.id.content container in every view held in list1 of the
 * DeleteClickListener behind its DeleteConfirmRunnable. DeleteConfirmRunnable calls
 * countChildViews right after removing a row, and call() returns the same count.
 */
package tr.com.velriza.dictionaries;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.concurrent.Callable;

final class ChildCountCallable implements Callable {
    final DeleteConfirmRunnable owner;

    ChildCountCallable(DeleteConfirmRunnable owner) {
        this.owner = owner;
    }

    public final Integer countChildViews() {
        int count = 0;
        for (View v : (LinkedList<View>) this.owner.owner.list1) {
            count += ((ViewGroup) v.findViewById(R.id.content)).getChildCount();
        }
        return count;
    }

    @Override
    public final Object call() {
        return this.countChildViews();
    }
}
