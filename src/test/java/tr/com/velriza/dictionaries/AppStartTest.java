/*
 * Launches the app the way the home screen would, by resolving the package's LAUNCHER intent to an
 * activity class. It then follows at most one started activity to the screen the user sees. That
 * screen is laid out at a fixed pixel size and drawn into a PNG under target. Every visible text
 * and the drawer's rows are printed to standard output. The draw helpers are public and static so
 * other code can save screenshots the same way. A second test launches with extras naming a
 * product and checks that the launch still leads to the catalog.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;

import android.support.v4.widget.DrawerLayout;

import com.torvibex.MainNavDrawerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app from its LAUNCHER intent, prints the texts on the screen and draws it into
 * target/start.png (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Walks the view tree depth first and appends each visible, non-empty TextView's text on its
     * own line. A view that is not VISIBLE stops the walk for its whole subtree, so texts inside a
     * GONE group never appear.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Lays the screen out at 720x1280 and draws it into a PNG file (under GraphicsMode NATIVE). */
    public static View draw(Activity shown, String file) throws java.io.IOException {
        // The decor view is the window's root, so the image includes the window decoration as well
        // as the content view.
        return draw(shown.getWindow().getDecorView(), file);
    }

    /** Draws a window's root view (a screen's or a dialog's) the same way. */
    public static View draw(View root, String file) throws java.io.IOException {
        // EXACTLY forces the root to 720x1280 px whatever the configured qualifiers say. Measure
        // must come before layout, and layout before draw, or the views have no size to draw at.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the test classes makes this paint real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compression throws; the directory in the path
        // must already exist for FileOutputStream to open it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, but the method still requires one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return root;
    }

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // The class is found from the resolved name, so the test follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().visible().get();
        // This runs what the launcher activity posted before its next started intent is read.
        ShadowLooper.idleMainLooper();
        Activity shown = activity;
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // If the launcher activity forwarded elsewhere, only that first started screen is
        // followed, not a chain of them.
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            ShadowLooper.idleMainLooper();
        }
        View root = draw(shown, "target/start.png");
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + shown.getClass().getName() + ":\n" + texts);
        // the home screen carries the drawer, unlocked, and its list lists the sample dictionary
        DrawerController drawer = ((MainNavDrawerActivity) shown).getDrawerHelper();
        assertNotNull("home screen has no drawer", drawer);
        // The drawer on the home screen must not be locked, so the user can open its menu.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.drawerLayout.getDrawerLockMode(drawer.listView));
        ExpandableListAdapter menu = drawer.listView.getExpandableListAdapter();
        assertTrue(menu.getGroupCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            // Groups are listed flush and their children indented by two spaces, which prints an
            // outline of the menu.
            rows.append(((DrawerItem) menu.getGroup(g)).title).append('\n');
            for (int c = 0; c < menu.getChildrenCount(g); c++) {
                rows.append("  ").append(((DrawerItem) menu.getChild(g, c)).title).append('\n');
            }
        }
        System.out.println("Drawer:\n" + rows);
        StringBuilder listed = new StringBuilder();
        // Only the content frame is searched, so a drawer row cannot satisfy the check for the
        // sample dictionary.
        collectTexts(shown.findViewById(R.id.content_frame), listed);
        assertTrue(listed.toString(), listed.indexOf("English-German") >= 0);
    }

    @Test
    public void downloadNotificationOfAProductNoLongerInTheCatalogOpensTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the notification's launch intent names a product the current catalog no longer lists
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .putExtra("base_from_notification", true).putExtra("base_product", "enit");
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // This runs the start-up work the launched activity posted, after which its next started
        // intent is read.
        ShadowLooper.idleMainLooper();
        // it opens as a plain start does: the catalog of dictionaries
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CatalogoActivity.class.getName(), next.getComponent().getClassName());
    }
}
