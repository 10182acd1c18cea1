/*
 * Test helpers that move through the app as a user would. start builds the activity an intent
 * names, makes it visible and runs its posted work; launch and next use it to follow the launcher
 * intent and each screen started after it. drawerRow, page, leave, comeBack and draw then act on
 * the screen reached. The nested shadow class changes how BroadcastReceiver gets its pending
 * result.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.torvibex.MainNavDrawerActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A user's steps: start from the launcher, follow the screen opened, tap a drawer row, look. */
public final class Screens {

    private Screens() {
    }

    /** The screen the app shows after its LAUNCHER intent. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity first = start(launch);
        // A launcher screen that finishes at once hands over to the screen it started. If it
        // started none, the finishing screen itself is returned.
        Activity shown = first.isFinishing() ? next(first) : first;
        return shown != null ? shown : first;
    }

    /** From the launcher: the catalog, titled as the drawer row of its filter; its first row's page. */
    public static Activity productPage() throws Exception {
        Activity catalog = launch();
        assertTrue(draw(catalog.getWindow().getDecorView(), "catalog").contains("English-German"));
        // The catalog's action bar title must be the state_all string before its first row is
        // tapped and that row's page followed.
        assertEquals(catalog.getString(R.string.state_all), ((CatalogoActivity) catalog).getSupportActionBar().getTitle());
        ListView list = (ListView) catalog.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        CatalogScreensTest.idle(300);
        return next(catalog);
    }

    /** Builds the screen of the intent as the system does, and lets its work run. */
    public static Activity start(Intent intent) throws Exception {
        // The intent needs an explicit component whose class is an Activity. The activity is set
        // up and then made visible, as the system would show it.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().visible().get();
        CatalogScreensTest.idle(300);
        return activity;
    }

    /** The screen the activity started first, or null; the other screens it started are dropped. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only the first started screen is followed, and clearing the rest keeps a later call from
        // picking up a stale one.
        shadowOf(from).clearNextStartedActivities();
        return intent == null ? null : start(intent);
    }

    /** Taps the drawer row with the title and gives the screen it opens. */
    public static Activity drawerRow(Activity from, String title) throws Exception {
        DrawerController drawer = ((MainNavDrawerActivity) from).getDrawerHelper();
        ExpandableListView list = drawer.listView;
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // Clearing started screens first makes next return only what this row's tap starts.
        shadowOf(from).clearNextStartedActivities();
        drawer.drawerLayout.openDrawer(list, false);
        for (int g = 0; g < rows.getGroupCount(); g++) {
            // c = -1 stands for the group row itself, and 0 and up for its children.
            for (int c = -1; c < rows.getChildrenCount(g); c++) {
                DrawerItem row = (DrawerItem) (c < 0 ? rows.getGroup(g) : rows.getChild(g, c));
                if (title.equals(String.valueOf(row.title))) {
                    if (c >= 0) {
                        // A child has a flat list position only while its group is expanded, so
                        // the group is opened before the position is looked up.
                        list.expandGroup(g);
                    }
                    long at = c < 0 ? ExpandableListView.getPackedPositionForGroup(g)
                            : ExpandableListView.getPackedPositionForChild(g, c);
                    // The clicked view is a throwaway; the list acts on the flat position.
                    list.performItemClick(new View(from), list.getFlatListPosition(at), 0);
                    drawer.drawerLayout.closeDrawer(list, false);
                    CatalogScreensTest.idle(300);
                    return next(from);
                }
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    /** The page the screen's web view shows, once loaded. */
    public static String page(Activity activity) {
        WebView web = webView(activity.getWindow().getDecorView());
        // Waits through up to 250 idles for the first loadDataWithBaseURL, then returns its data.
        for (int i = 0; i < 250 && shadowOf(web).getLastLoadDataWithBaseURL() == null; i++) {
            CatalogScreensTest.idle(20);
        }
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static WebView webView(View view) {
        WebView found = view instanceof WebView ? (WebView) view : null;
        // The loop stops at the first WebView found, searching depth-first in child order.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = webView(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The user leaves the screen for another one. */
    public static void leave(Activity activity) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pauses and stops without destroying, so comeBack resumes the same instance.
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
    }

    /** The user comes back to the screen left. */
    public static void comeBack(Activity activity) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Restart, start and resume run in the order the system uses when a stopped screen
        // returns.
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        system.callActivityOnResume(activity);
        CatalogScreensTest.idle(300);
    }

    /** Draws the view at 720x1280 into target/<name>.png and gives its visible texts. */
    public static String draw(View root, String name) throws IOException {
        assertNotNull(root);
        // Exact measure specs fix the size whatever the view's own layout parameters say. The PNG
        // goes into the target folder, which must exist.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return CatalogScreensTest.texts(root);
    }

    /**
     * A device hands a receiver the ordered broadcasts sent at once one after the other, each with
     * its own result; Robolectric keeps one result a receiver, so the flashcard store's first two
     * saves (an ordered broadcast each, taken by the word list's receiver) finished one result
     * twice. Set for every test in robolectric.properties.
     */
    @org.robolectric.annotation.Implements(android.content.BroadcastReceiver.class)
    public static class OneResultADelivery extends org.robolectric.shadows.ShadowBroadcastReceiver {
        @org.robolectric.annotation.RealObject
        private android.content.BroadcastReceiver real;
        /**
         * Holds one entry for each setPendingResult call, in the order they arrive.
         */
        private final java.util.Queue<android.content.BroadcastReceiver.PendingResult> results = new java.util.concurrent.ConcurrentLinkedQueue<>();

        @org.robolectric.annotation.Implementation
        public void setPendingResult(android.content.BroadcastReceiver.PendingResult result) {
            results.add(result);
        }

        @Override
        public void onReceive(Context context, Intent intent, java.util.concurrent.atomic.AtomicBoolean abort) {
            // Each delivery moves the oldest unused result into the receiver's own mPendingResult
            // field before the normal delivery runs, so two deliveries in a row finish two
            // results. When none is queued, poll gives null and the field becomes null.
            org.robolectric.util.ReflectionHelpers.setField(real, "mPendingResult", results.poll());
            super.onReceive(context, intent, abort);
        }
    }
}
