/*
 * Drives the licence screens from the catalog. Each test builds CatalogoActivity through
 * catalog(), opens a dialog through Navigator.navigateOrDefer or a screen through an intent, feeds
 * it input and checks where it ends. Dialog contents are compared as the string
 * CatalogScreensTest.latestDialog returns, which the expectations show as each visible text
 * followed by "|". Most tests finish by checking that the default product, or ende, still has
 * DictionaryManager.UNKNOWN as its type, so a refusal that still unlocked something fails. The
 * state checked is read through static access on TrialManager, DictionaryCatalog and
 * LaunchApplication.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.velriza.dictionaries.CatalogScreensTest.idle;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torvibex.OpenMarketActivity;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionary.ShareActivity;
import com.torvibex.license.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tr.com.velriza.dictionaries.registration.EnterSerialDialog;

/**
 * Serial activation, trial, licence check and account sign-in, through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceScreensTest {

    /**
     * Every test starts here. The idle lets the work the catalog posts at start-up run before the
     * test acts.
     */
    static CatalogoActivity catalog() {
        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);
        return activity;
    }

    @Test
    public void serialFromTheRegistrationDialogIsRefused() {
        CatalogoActivity activity = catalog();
        // Opens the serial dialog the way the catalog's navigation would. The cast below fails
        // unless that dialog is the latest one.
        Navigator.navigateOrDefer(null, activity, AnalyticsEvent.FIND_DICTIONARY_SERIAL, null);
        idle(100);
        EnterSerialDialog dialog = (EnterSerialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View v = dialog.getWindow().getDecorView();
        View ok = v.findViewById(R.id.ok);
        assertFalse(ok.isEnabled());
        ((TextView) v.findViewById(R.id.part1)).setText("ABCDEF");
        ((TextView) v.findViewById(R.id.part2)).setText("12345");
        ((TextView) v.findViewById(R.id.part3)).setText("123");
        // An incomplete serial cannot be sent: OK stays off.
        assertFalse(ok.isEnabled());
        ((TextView) v.findViewById(R.id.part3)).setText("12345");
        ((TextView) v.findViewById(R.id.part4)).setText("12345");
        // OK came on once the parts held 6, 5, 5 and 5 characters; with part3 at 3 characters it
        // stayed off.
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The long idle gives the serial check time to finish before the reply dialog is read.
        idle(3000);
        assertEquals(activity.getString(R.string.enter_serial_invalid) + "|" + activity.getString(R.string.ok) + "|",
                CatalogScreensTest.latestDialog());
        // The dialog stays open for another try, and nothing was unlocked.
        assertTrue(dialog.isShowing());
        assertEquals(DictionaryManager.UNKNOWN, DictionaryManager.typeOf(LaunchApplication.getDefaultProduct()));
    }

    @Test
    public void ivsLoginIsRefused() {
        CatalogoActivity activity = catalog();
        Navigator.navigateOrDefer(null, activity, AnalyticsEvent.IVS_LOGIN, null);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog.getWindow().getDecorView();
        ((TextView) v.findViewById(R.id.login)).setText("anna");
        ((TextView) v.findViewById(R.id.password)).setText("secret");
        // The filled-in login and password are refused, and the reply is the
        // bad-username-or-password message over an OK button.
        v.findViewById(R.id.ok).performClick();
        idle(3000);
        assertEquals(activity.getString(R.string.ivs_error_bad_username_or_password) + "|" + activity.getString(R.string.ok) + "|",
                CatalogScreensTest.latestDialog());
        assertEquals(DictionaryManager.UNKNOWN, DictionaryManager.typeOf(LaunchApplication.getDefaultProduct()));
    }

    @Test
    public void trialFromThePromoBlockIsOverAndTheProductStaysLocked() {
        CatalogoActivity activity = catalog();
        TrialManager trial = TrialManager.getInstance();
        // The catalog's promo block: 14 days from 2015.03.01, long over.
        assertEquals(14, trial.trialPeriod.days);
        assertTrue(trial.trialPeriod.productCodes.contains("ende"));
        assertFalse(trial.isInPeriod());
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        // Being listed among the period's products does not put ende in trial once isInPeriod is
        // false, and its type stays UNKNOWN.
        assertFalse(trial.isProductInTrial(product));
        assertFalse(product.isStoreOnly());
        assertEquals(DictionaryManager.UNKNOWN, DictionaryManager.typeOf(product));
    }

    /**
     * The fixed screen qualifiers and native graphics let Screens.draw render the not-purchased
     * page into a real bitmap at the end.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void licenceCheckOfAPremiumBuildEndsOnTheNotPurchasedPage() throws Exception {
        CatalogoActivity activity = catalog();
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        // A premium build: the product is bought and opened with its full licence.
        DictionaryManager.addPurchased(activity, product);
        ProductLauncher.openProduct(activity, product, LicenseType.fromDictionary(product));
        assertTrue(LaunchApplication.hasLicense());
        // The forced check the app runs when a full base starts downloading.
        LicenseManager.checkLicense(activity, true);
        // The check starts its screen only after some of its work has run, so this polls for the
        // next started activity for up to 15 seconds of wall time.
        Intent page = null;
        long end = System.currentTimeMillis() + 15000;
        while (page == null && System.currentTimeMillis() < end) {
            idle(100);
            page = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(activity.getPackageName() + ".NOT_PURCHASED_PAGE", page.getAction());
        // The action must resolve through the manifest to OpenMarketActivity, and the page is then
        // built from that same intent.
        ResolveInfo target = activity.getPackageManager().resolveActivity(page, 0);
        assertEquals(OpenMarketActivity.class.getName(), target.activityInfo.name);
        OpenMarketActivity market = Robolectric.buildActivity(OpenMarketActivity.class, page).setup().get();
        // the page says why, and its buttons say what they do
        assertTrue(Screens.draw(market.getWindow().getDecorView(), "not_purchased").startsWith(market.getString(R.string.not_purchased_message)
                + "|" + market.getString(R.string.not_purchased_open_store) + "|" + market.getString(R.string.not_purchased_exit) + "|"));
    }
    /** Types the text key by key, as on a keyboard. */
    static void type(EditText field, String text) {
        // Turns each character into the key events a virtual keyboard would send and hands them to
        // the field. Unlike setText, the text then meets the field's key handling as typed text
        // would.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
    }

    @Test
    public void emptyOrMalformedSerialIsNotSent() {
        CatalogoActivity activity = catalog();
        Navigator.navigateOrDefer(null, activity, AnalyticsEvent.FIND_DICTIONARY_SERIAL, null);
        idle(100);
        EnterSerialDialog dialog = (EnterSerialDialog) ShadowDialog.getLatestDialog();
        View v = dialog.getWindow().getDecorView();
        View ok = v.findViewById(R.id.ok);
        EditText part4 = (EditText) v.findViewById(R.id.part4);
        // Empty: OK is off, and Done on the last part sends nothing.
        assertFalse(ok.isEnabled());
        // A sent serial shows a reply dialog, as in the first test. So the latest dialog still
        // being this one shows that nothing was sent.
        part4.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(300);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Letters in the number parts are not taken, so the serial stays short and is not sent.
        type((EditText) v.findViewById(R.id.part1), "ABCDEF");
        type((EditText) v.findViewById(R.id.part2), "12A45");
        type((EditText) v.findViewById(R.id.part3), "12345");
        type(part4, "1234X");
        assertEquals("ABCDEF", ((TextView) v.findViewById(R.id.part1)).getText().toString());
        // "12A45" keeps only its digits, giving "1245", and "1234X" becomes "1234". Parts 2 and 4
        // are therefore one short of the five characters that turned OK on above.
        assertEquals("1245", ((TextView) v.findViewById(R.id.part2)).getText().toString());
        assertEquals("1234", part4.getText().toString());
        assertFalse(ok.isEnabled());
        part4.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(300);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sharedTextDoesNotOpenAnUnboughtProduct() {
        catalog();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "the dog");
        // Shares the plain text "the dog" as another app would. The share screen finishes, and
        // neither ende's type nor the licence flag changes.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        idle(100);
        assertTrue(share.isFinishing());
        assertEquals(DictionaryManager.UNKNOWN, DictionaryManager.typeOf(DictionaryCatalog.getInstance().findProduct("ende")));
        assertFalse(LaunchApplication.hasLicense());
    }
}
