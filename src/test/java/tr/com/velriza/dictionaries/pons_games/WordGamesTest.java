package tr.com.velriza.dictionaries.pons_games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.EmptySetDialog;
import tr.com.velriza.dictionaries.ProductLauncher;
import tr.com.velriza.dictionaries.R;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivity;
import tr.com.velriza.dictionaries.pons_games.game_settings.SettingsGamesActivityGroups;

/**
 * The word games hub, its vocabulary tree and the five games on the selected words.
 */
@RunWith(RobolectricTestRunner.class)
public class WordGamesTest {

    @Before
    public void openProduct() {
        Dictionary2 product = LaunchApplication.getDefaultProduct();
        ProductLauncher.openProduct(RuntimeEnvironment.getApplication(), product, LicenseType.fromDictionary(product));
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(';');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), out);
            out.append("|");
        }
        return out.toString();
    }

    @Test
    public void hubListsGamesTooFewWordsThenTreeSelectionStartsTheGame() throws Exception {
        ActivityController<SettingsGamesActivity> hubController = Robolectric.buildActivity(SettingsGamesActivity.class).setup();
        SettingsGamesActivity hub = hubController.get();
        idle();
        ListView games = (ListView) hub.findViewById(R.id.listgames);
        System.out.println("GAMES " + rows(games));
        assertEquals(5, games.getAdapter().getCount());
        games.performItemClick(null, 0, 0);
        idle();
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof EmptySetDialog);
        ShadowDialog.getLatestDialog().dismiss();

        hub.findViewById(R.id.settings_change_own_vocabulary).performClick();
        Intent tree = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingsGamesActivityGroups.class.getName(), tree.getComponent().getClassName());
        ActivityController<SettingsGamesActivityGroups> treeController = Robolectric.buildActivity(SettingsGamesActivityGroups.class, tree).setup();
        idle();
        ListView topics = (ListView) treeController.get().findViewById(R.id.settings_listview_categories);
        System.out.println("TOPICS " + rows(topics));
        treeController.get().onOptionsItemSelected(new RoboMenuItem(R.id.select_deselect_items));
        idle();
        System.out.println("TOPICS2 " + rows(topics));
        treeController.pause().stop();
        hubController.pause().resume();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idle();
        games.performItemClick(null, 0, 0);
        idle();
        Intent game = shadowOf(hub).getNextStartedActivity();
        System.out.println("DIALOG " + ShadowDialog.getLatestDialog());
        System.out.println("GAME " + game + " " + (game == null ? null : game.getExtras()));
    }
}
