/*
 * Actions that one screen leaves for another, held in two ways: as an ordinal under
 * "KEY_BUNDLE_PENDING" in a Bundle, and as one static action and argument Pair. setPending
 * replaces any earlier pair, takePending hands it out once and clears it, and isPending checks it
 * without clearing.
 */
package tr.com.velriza.dictionaries;

import android.os.Bundle;
import android.util.Pair;

public enum PendingAction
{
    SELECT_PRODUCT,
    OPEN_PRODUCT_DESCRIPTION,
    INITIATE_BUY_PRODUCT,
    NOTIFICATION_NEWS,
    OPEN_PATH,
    SHOW_DIALOG,
    OPEN_MANAGE;

    private static Pair pending;

    public static Bundle withPending(Bundle extras, PendingAction a)
    {
        if (extras == null) extras = new Bundle();
        // Codes are ordinals, so reordering the constants changes what bundles already written
        // decode to.
        extras.putInt("KEY_BUNDLE_PENDING", a.ordinal());
        return extras;
    }

    public static Pair takePending()
    {
        Pair pending = null;
        if (PendingAction.pending != null)
        {
            pending = PendingAction.pending;
            PendingAction.pending = null;
        }
        return pending;
    }

    public static PendingAction readPending(Bundle args)
    {
        try
        {
            int code = args.getInt("KEY_BUNDLE_PENDING", -1);
            // An unknown code, including the -1 default for a missing key, gives null; a null
            // Bundle throws inside the try and the catch also returns null.
            for (PendingAction action : PendingAction.values()) if (action.ordinal() == code) return action;
            return null;
        }
        catch (Exception ignored)
        {
            // no pending argument
            return null;
        }
    }

    public static void setPendingPair(Pair pending)
    {
        PendingAction.pending = pending;
    }

    public static void setPending(PendingAction action, Object object)
    {
        PendingAction.pending = new Pair(action, object);
    }

    public static boolean isPending(PendingAction... actions)
    {
        if (pending != null)
            for (PendingAction action : actions)
                if (action == pending.first) return true;
        return false;
    }
}
