/*
 * Walks the catalog's Manage bases dialog end to end. A sample base file is copied to where
 * DownloadManager keeps ende's internal GAME1 base, a removable card is mounted through
 * ShadowEnvironment and announced by broadcast, and the dialog is opened from the product's
 * selected row. The test checks both storage rows, moves the base by calling the card row's drop
 * listener with a built drop event, then deletes it from the card. dragEvent builds that event,
 * and button finds a dialog button by its text.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tr.com.velriza.dictionaries.CatalogScreensTest.idle;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvibex.component.http_downloader.StorageStats;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A memory card comes in; the Manage bases dialog of the catalog lists both storages with
 * their space, moves the game base to the card by drag and drop and deletes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageBasesScreenTest {
    /** A drag event as the system hands it to a drop target. */
    private static DragEvent dragEvent(int action, Object localState) throws Exception {
        // DragEvent has no public way to build a drop, so this looks for a hidden static obtain by
        // name and shape: more than six parameters, the first an int. The action goes in the first
        // int and zero in the other ints. Floats get 0, booleans false, every Object parameter
        // gets the local state, and all other types get null. The first method that matches is
        // used.
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (m.getName().equals("obtain") && types.length > 6 && types[0] == int.class) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? Integer.valueOf(i == 0 ? action : 0)
                            : types[i] == float.class ? Float.valueOf(0) : types[i] == boolean.class ? Boolean.FALSE
                            : types[i] == Object.class ? localState : null;
                }
                m.setAccessible(true);
                return (DragEvent) m.invoke(null, args);
            }
        }
        throw new AssertionError("no DragEvent.obtain");
    }

    /**
     * Searches depth-first for the first TextView, buttons included, whose text equals the given
     * one, and returns null if none matches.
     */
    private static View button(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void manageBasesListsStoragesMovesAndDeletesABase() throws Exception {
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        File internal = DownloadManager.getTargetFile(product, DictionaryType.GAME1, StoragePaths.internalPath);
        // Copying before the catalog is built puts the base on internal storage from the start.
        // Files.copy without options throws if the target already exists.
        Files.copy(new File("target/sample-downloads/5E01_1.sdc").toPath(), internal.toPath());
        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);

        // a memory card is mounted; the app hears of it
        File card = activity.getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        // The shadow's storage state is set first, so the card already reads as mounted and
        // removable when the broadcast arrives.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        idle(100);

        // select the product in the catalog and choose Manage
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        int row = 0;
        // Finds the product's row by identity in the adapter. The long click then selects it for
        // the Manage menu item.
        while (list.getAdapter().getItem(row) != product) {
            row++;
        }
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        activity.catalogFragment.onOptionsItemSelected(new RoboMenuItem(R.id.manage));
        ManageBasesDialog dialog = (ManageBasesDialog) ShadowDialog.getLatestDialog();
        LinearLayout storages = (LinearLayout) ((ScrollView) dialog.view.findViewById(R.id.scroll)).getChildAt(0);
        assertEquals(2, storages.getChildCount());
        View cardView = storages.getChildAt(0);
        View internalView = storages.getChildAt(1);
        assertEquals(activity.getString(R.string.download_destionation_external), ((TextView) cardView.findViewById(R.id.title)).getText());
        assertEquals(activity.getString(R.string.download_destionation_internal), ((TextView) internalView.findViewById(R.id.title)).getText());
        long free = StorageStats.getFreeSpace(card);
        long total = StorageStats.getTotalSpace(card);
        assertEquals(activity.getString(R.string.download_destination_free, DictionaryUtils.formatFileSize(free), DictionaryUtils.formatFileSize(total)),
                ((TextView) cardView.findViewById(R.id.free)).getText().toString());
        // The used bar's weight is the used share in whole percent, floored, but never below 3.
        // With 400 of 1000 free it is 60; with 995 of 1000 free it would be 0 and becomes 3.
        assertEquals(Math.max(3, (int) ((total - free) * 100.0 / total)),
                (int) ((LinearLayout.LayoutParams) cardView.findViewById(R.id.used).getLayoutParams()).weight);
        ViewGroup onCard = (ViewGroup) cardView.findViewById(R.id.content);
        ViewGroup onInternal = (ViewGroup) internalView.findViewById(R.id.content);
        assertEquals(0, onCard.getChildCount());
        assertEquals(1, onInternal.getChildCount());

        // the base is dragged from the internal storage onto the card
        View base = onInternal.getChildAt(0);
        // View offers no getter for its drag listener, so it is read from View's private
        // mListenerInfo holder.
        View.OnDragListener drop = ReflectionHelpers.getField(ReflectionHelpers.getField(cardView, "mListenerInfo"), "mOnDragListener");
        // The local state pairs the source storage path with the dragged view. onDrag returning
        // true means the drop was taken.
        assertTrue(drop.onDrag(cardView, dragEvent(DragEvent.ACTION_DROP, new Pair(StoragePaths.internalPath, base))));
        long end = System.currentTimeMillis() + 10000;
        // The move finishes after onDrag returns, so this polls for up to 10 seconds until the
        // success toast shows.
        while (!activity.getString(R.string.move_base_success).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertEquals(activity.getString(R.string.move_base_success), ShadowToast.getTextOfLatestToast());
        // The card row's tag holds its StoragePath. The moved file must be there at the full GAME1
        // size, and the internal copy must be gone.
        File moved = DownloadManager.getTargetFile(product, DictionaryType.GAME1, (StoragePath) cardView.getTag());
        assertEquals(DictionaryType.GAME1.getSize(product), moved.length());
        assertFalse(internal.exists());
        assertEquals(1, onCard.getChildCount());
        assertEquals(0, onInternal.getChildCount());

        // and deleted there
        onCard.getChildAt(0).findViewById(R.id.delete).performClick();
        // Delete asks for confirmation, and that dialog's OK is found by its text.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ok)).performClick();
        idle(100);
        assertFalse(moved.exists());
        assertEquals(activity.getString(R.string.delete_bases_success), ShadowToast.getTextOfLatestToast());
        assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        assertFalse(dialog.isShowing());
    }
}
