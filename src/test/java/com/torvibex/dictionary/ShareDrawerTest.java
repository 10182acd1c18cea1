/*
 * Shares a sentence with two dictionaries bought and changes the share screen's dictionary through
 * its drawer. The screen starts on "ende". The test opens the drawer without animation, expands
 * group 0 and taps child 1. Once the main looper has run, both the current product and the
 * drawer's selected item must be the German-English one.
 */
package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tr.com.velriza.dictionaries.AppStartTest;

/** The share screen with two dictionaries bought (catalog variant mcc031: English-German, German-English). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mcc031")
public class ShareDrawerTest {

    /** A product row of the share screen's drawer opens that dictionary (DrawerLoadRunnable). */
    @Test
    public void drawerProductRowOpensThatDictionary() throws Exception {
        ShareActivity share = ShareTextTest.share("the dog and the cat", "ende", "deen");
        assertEquals("ende", LaunchApplication.getCurrentProduct().name);
        // The drawer must be unlocked; with one dictionary bought, the drawer would have no second
        // product to choose.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, share.drawerLayout.getDrawerLockMode(share.drawerList));
        share.drawerLayout.openDrawer(share.drawerList, false);
        ExpandableListView list = share.drawerList;
        list.expandGroup(0);
        assertEquals("German-English", share.adapter.getChildItem(0, 1).title.toString());
        AppStartTest.draw(share, "target/share-drawer-open.png");
        // The packed child position is converted to the flat list position that performItemClick
        // expects. That position counts group headers and expanded children, which is why the
        // group was expanded first.
        list.performItemClick(new View(share), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        share.drawerLayout.closeDrawer(list, false);
        // The switch to the chosen dictionary runs as posted work, so the looper is idled before
        // the product is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("deen", LaunchApplication.getCurrentProduct().name);
        AppStartTest.draw(share, "target/share-drawer.png");
        assertEquals("German-English", share.selectedItem.title.toString());
    }
}
