/*
 * Drives dictionary-base downloads through Robolectric screens against a LocalFileServer whose
 * address is published in the HttpDownloader base-URL system property. Each test sets up a server
 * and that property, builds the activities that start a download, and then polls the
 * DownloadManager singleton until the state settles. The server field is shared with tearDown,
 * which stops it, clears the property and deletes the GAME1 base of "ende", so no test inherits a
 * downloaded file. HeldServer and its two latches let one test freeze a transfer mid-way to check
 * progress, then break the connection to check pause and resume. NAME_ASCENDING makes the tests
 * run in alphabetical order of their names.
 */
package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tr.com.velriza.dictionaries.CatalogScreensTest.idle;


import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvibex.component.LocalFileServer;
import com.torvibex.component.http_downloader.HttpDownloader;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.WordsActivity;
import com.torvibex.vending.store.StoreStandIn;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tr.com.velriza.dictionaries.spell_game.GameActivity;
import tr.com.velriza.dictionaries.spell_game.SpellingGameStartActivity;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Downloading, pausing, resuming and deleting a dictionary base, through the screens.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadScreensTest {
    /**
     * Set by every test that serves bases. It stays null in the test that points at an address
     * with no server, which is why tearDown checks it before stopping.
     */
    private LocalFileServer server;

    @After
    public void tearDown() throws Exception {
        // Cleared first so that the next test never inherits this test's address, even one
        // pointing at a server that is about to stop.
        System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
        // each test starts with the game base missing
        DownloadManager.getInstance().deleteProduct(DictionaryCatalog.getInstance().findProduct("ende"), DictionaryType.GAME1);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void baseDownloadsFromTheServerAndItsDeletionRemovesTheFile() throws Exception {
        // The catalog's address of the spelling game base, served from the generated sample base.
        File root = Files.createTempDirectory("bases").toFile();
        // The generated sample base must already exist under target; if it does not, Files.copy
        // throws and the test fails before any screen starts. The fresh temp directory means the
        // server offers only this one file.
        Files.copy(new File("target/sample-downloads/5E01_1.sdc").toPath(), new File(root, "5E01_1.sdc").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        server = new LocalFileServer(root);
        // The property must be set before the activity is built, because the download reads the
        // address when it starts.
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());

        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        // This precondition holds only because tearDown deleted this base after any earlier test.
        assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        CatalogoFragment.requestAccess(activity.catalogFragment, product, new DictionaryType[] {DictionaryType.GAME1});
        // requestAccess switches the state to DOWNLOADING before it returns, so this check needs
        // no waiting.
        assertEquals(DictionaryStatus.DOWNLOADING, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        // The polling loop has a 15 second deadline and ends early once the base is DOWNLOADED. A
        // timeout is reported by the assertion that follows, not by the loop.
        long end = System.currentTimeMillis() + 15000;
        while (DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1) != DictionaryStatus.DOWNLOADED
                && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertEquals(DictionaryStatus.DOWNLOADED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        File base = new File(DownloadManager.getInstance().getDownloadedInfo(product, DictionaryType.GAME1).name);
        // The file's length must equal the size the catalog declares for the GAME1 base, which
        // shows that the whole file arrived.
        assertEquals(DictionaryType.GAME1.getSize(product), base.length());

        // Deleting the base removes its file.
        assertTrue(DownloadManager.getInstance().deleteProduct(product, DictionaryType.GAME1));
        // Both the file and the state must reflect the deletion; checking only the return value
        // would not show that the file went away.
        assertTrue(!base.exists());
        assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
    }

    @Test
    public void downloadFromAnAddressThatDoesNotAnswerEndsInTheErrorAndRetry() {
        // No server is started here, so server stays null and the download cannot connect.
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        ActivityController<CatalogoActivity> controller = Robolectric.buildActivity(CatalogoActivity.class).setup();
        CatalogoActivity activity = controller.get();
        idle(200);
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        // The product is opened first so that the game screens have a current product before the
        // dialog is built.
        ProductLauncher.openProduct(activity, product, com.torvibex.dictionary.LicenseType.fromDictionary(product));
        // The game screens' "missing content" dialog downloads the game base in place.
        String game = com.evrivo.core.Language.fromCode(DictionaryType.GAME1.getLanguage(product)).productId;
        // The dialog is built directly with the product id of the game's language, taken from the
        // GAME1 base's language code.
        MissSoundDialog dialog = new MissSoundDialog(activity, game);
        dialog.show();
        dialog.getWindow().getDecorView().findViewById(R.id.go_to_download).performClick();
        // The long idle gives the failed connection time to report its error back to the main
        // thread.
        idle(3000);
        // The expected text lists the error dialog's title, message, cancel label and retry label,
        // each followed by a bar.
        assertEquals(activity.getString(R.string.shdd_error) + "|" + activity.getString(R.string.cant_download_base_check_network)
                + "|" + activity.getString(R.string.cancel) + "|" + activity.getString(R.string.try_again) + "|",
                CatalogScreensTest.latestDialog());
        // A failed download must leave the base MISSED rather than stuck in DOWNLOADING.
        assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        // The dialog's screen is gone: its download listener leaves with it.
        controller.pause().stop().destroy();
    }

    /**
     * Serves the bases; its first whole-file answer stops after the headers until {@code body},
     * sends 2 KB, and after {@code drop} breaks off. Range requests are answered in full.
     */
    private static final class HeldServer extends LocalFileServer {
        /**
         * Released by the test once it has seen the download connect, which lets the 2 KB body
         * chunk go out.
         */
        final CountDownLatch body = new CountDownLatch(1);
        /**
         * Released by the test after it has cancelled the download, which makes the response fail
         * with an IOException.
         */
        final CountDownLatch drop = new CountDownLatch(1);

        HeldServer(File root) throws IOException {
            super(root);
        }

        /**
         * The await result is ignored, so after 20 seconds the stream goes on as if the latch had
         * been released, which bounds a hung test. Interruption is rethrown as an IOException
         * because the overridden write can only throw that.
         */
        private static void await(CountDownLatch latch) throws IOException {
            try {
                latch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }

        @Override
        protected void respond(final OutputStream out, boolean headOnly, String path, String query, String range) throws IOException {
            // Range requests are the resumed download asking for the rest of the file, so they
            // pass through untouched and can complete.
            if (range != null) {
                super.respond(out, headOnly, path, query, range);
                return;
            }
            // The wrapper intercepts only the bulk write method, and the head flag is per
            // response. In the first write the headers go out in full, then the server thread
            // blocks on body. In the second write 2048 bytes go out, then the thread blocks on
            // drop and throws.
            super.respond(new FilterOutputStream(out) {
                private boolean head = true;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // The whole first write is sent because it carries the headers. Every later
                    // write is cut to 2048 bytes, so the client sees a small, known amount of
                    // body.
                    out.write(b, off, head ? len : 2048);
                    out.flush();
                    // The flush before the wait makes the bytes reach the client while the server
                    // thread blocks; the test thread keeps running.
                    await(head ? body : drop);
                    if (!head) {
                        throw new IOException("connection broken off");
                    }
                    // The flag is cleared only after the first wait, so a second write cannot
                    // overtake the headers' hold.
                    head = false;
                }
            }, headOnly, path, query, range);
        }
    }

    /**
     * Polls every 50 ms of looper idling for up to 15 seconds. The final assertTrue evaluates the
     * condition once more, so a condition met just at the deadline passes and an unmet one fails.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void baseDownloadsOnTheGameScreenWithProgressThroughPauseAndResumeAndOpens() throws Exception {
        File root = Files.createTempDirectory("bases").toFile();
        Files.copy(new File("target/sample-downloads/5E01_1.sdc").toPath(), new File(root, "5E01_1.sdc").toPath());
        final HeldServer held = new HeldServer(root);
        // Stored in the field so that tearDown stops the held server too.
        server = held;
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());

        // the spelling game's start screen, reached from the word list: English needs the game base
        WordsActivity words = Robolectric.buildActivity(WordsActivity.class, new Intent().putExtra("force", true)).setup().get();
        idle(100);
        // Navigator only records the started intent under Robolectric, so the test takes it from
        // the shadow and builds the start screen from it.
        Navigator.navigate(words, AnalyticsEvent.SPELLING_GAME);
        Intent next = shadowOf(words).getNextStartedActivity();
        ActivityController<SpellingGameStartActivity> controller = Robolectric.buildActivity(SpellingGameStartActivity.class, next).setup();
        final SpellingGameStartActivity start = controller.get();
        final Dictionary2 product = LaunchApplication.getCurrentProduct();
        final View english = ((ViewGroup) start.findViewById(R.id.spelling_languages)).getChildAt(0);
        // The English row is disabled while the game base is missing.
        assertFalse(english.isEnabled());
        english.findViewById(R.id.language_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.go_to_download).performClick();
        // After the click, the latest dialog is the download progress dialog, whose status texts
        // and progress bar are read below.
        android.app.Dialog download = ShadowDialog.getLatestDialog();
        View progress = download.getWindow().getDecorView();
        final TextView left = (TextView) progress.findViewById(R.id.status_left);
        final TextView right = (TextView) progress.findViewById(R.id.status_right);

        // progress: the first bytes of the base have come
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1) == DictionaryStatus.DOWNLOADING
                        && DownloadManager.getInstance().getCallback(product, DictionaryType.GAME1).status
                        == com.torvibex.component.http_downloader.DownloadStatus.DOWNLOADING;
            }
        });
        // The clock is advanced before the body is released, so the 2 KB chunk arrives after a
        // second has passed on the app's clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        held.body.countDown();
        // Waiting for a non-zero percentage shows that the 2 KB chunk reached the progress views.
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return right.getText().toString().endsWith("%") && !"0%".equals(right.getText().toString());
            }
        });
        long size = DictionaryType.GAME1.getSize(product);
        long bytes = DownloadManager.getInstance().getCallback(product, DictionaryType.GAME1).downloadedBytes;
        // Integer division truncates, matching the text shown. For example, 2048 bytes of a
        // 100000-byte base gives 204800 / 100000 = 2, so "2%".
        int percent = (int) (bytes * 100 / size);
        assertEquals(percent + "%", right.getText().toString());
        assertEquals(start.getString(R.string.download_size_of, DictionaryUtils.formatFileSize(bytes), DictionaryUtils.formatFileSize(size)),
                left.getText().toString());
        assertEquals(percent, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());

        // the user leaves the screen; the download is paused and its connection breaks off
        controller.pause().stop();
        // Cancelling returns true only because the download is still active, held at the drop
        // latch.
        assertTrue(DownloadManager.getInstance().cancelDownloads(product, DictionaryType.GAME1));
        // Releasing drop only now makes the server break the connection after the cancel, which
        // leaves a partial file.
        held.drop.countDown();
        final File base = DownloadManager.getTargetFile(product, DictionaryType.GAME1, StoragePaths.internalPath);
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1) == DictionaryStatus.MISSED;
            }
        });
        // The partial file keeps its bytes, with a length strictly between zero and the full size,
        // which is what the resume builds on.
        assertTrue(base.length() > 0 && base.length() < size);

        // back on the screen the product's downloads go on where they stopped
        controller.restart().resume();
        // downloadAll resumes from the partial file. HeldServer answers that ranged request in
        // full, so it finishes.
        DownloadManager.getInstance().downloadAll(product, false);
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1) == DictionaryStatus.DOWNLOADED;
            }
        });
        idle(100);
        assertEquals(size, base.length());
        // The progress dialog closes by itself once the base is complete.
        assertFalse(download.isShowing());

        // English is playable now and the game starts with it
        View row = ((ViewGroup) start.findViewById(R.id.spelling_languages)).getChildAt(0);
        assertTrue(row.isEnabled());
        start.findViewById(R.id.start_game_button).performClick();
        Intent game = shadowOf(start).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("en", game.getStringExtra("changedLang"));
        // The game screen must not finish at once, which it would do if the downloaded base were
        // unusable.
        assertFalse(Robolectric.buildActivity(GameActivity.class, game).setup().get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boughtBaseDownloadsFromTheLocalServerOpensAndManageDeletesIt() throws Exception {
        // The download server stand-in beside the app, as the README says: it serves the sample
        // downloads, and the download setting names its address.
        server = new LocalFileServer(new File("target/sample-downloads"));
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());
        // German-English was bought before (the test's own record in the store stand-in).
        StoreStandIn.addTestPurchase("deen");
        try {
            Dictionary2 product = DictionaryCatalog.getInstance().findProduct("deen");
            Activity catalog = CatalogScreensTest.launch();
            catalog = CatalogScreensTest.drawerRow(catalog, com.evrivo.core.AppUtils.getRestoreText(catalog));
            // The restore row must recognise the purchase before the catalog lists the product.
            // The result dialog it shows is then dismissed so that it does not cover the list.
            waitFor(() -> DictionaryManager.typeOf(product) != DictionaryManager.UNKNOWN);
            ShadowDialog.getLatestDialog().dismiss();

            // its page downloads the base from the server and opens it
            ListView list = (ListView) catalog.findViewById(android.R.id.list);
            assertEquals(product, list.getAdapter().getItem(0));
            list.performItemClick(list.getChildAt(0), 0, 0);
            Activity page = CatalogScreensTest.next(catalog);
            Button download = (Button) page.findViewById(R.id.dictionary);
            // The download button's label ends with the DICT base's formatted size in parentheses.
            assertTrue(download.getText().toString().endsWith("(" + DictionaryUtils.formatFileSize(DictionaryType.DICT.getSize(product)) + ")"));
            download.performClick();
            waitFor(() -> DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT) == DictionaryStatus.DOWNLOADED);
            File base = new File(DownloadManager.getInstance().getDownloadedInfo(product, DictionaryType.DICT).name);
            // Byte-for-byte equality with the served file shows the download wrote exactly what
            // the server sent.
            assertTrue(Arrays.equals(Files.readAllBytes(new File("target/sample-downloads/4E40_1.sdc").toPath()), Files.readAllBytes(base.toPath())));
            idle(200);
            CatalogScreensTest.draw(page, "product-downloaded");
            page.findViewById(R.id.app).performClick();
            Activity words = CatalogScreensTest.next(page);
            // Opening the bought product leads to CatalogActivity with the product current and a
            // FULL license.
            assertEquals(CatalogActivity.class, words.getClass());
            assertEquals(product, LaunchApplication.getCurrentProduct());
            assertEquals(com.torvibex.dictionary.LicenseType.FULL, LaunchApplication.getLicenseType());

            // the drawer's Manage lists it; a long press selects it and Delete removes the base
            Activity manage = CatalogScreensTest.drawerRow(words, words.getString(R.string.manage));
            assertEquals("deen", CatalogScreensTest.rows(manage));
            list = (ListView) manage.findViewById(android.R.id.list);
            // The long-click listener is called directly because performItemClick triggers only
            // the plain click.
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            manage.findViewById(R.id.delete).performClick();
            ArrayList<View> ok = new ArrayList<View>();
            // The confirmation's OK button is found by its text, since the dialog's view ids are
            // not used here.
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, manage.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();
            waitFor(() -> !base.exists());
            idle(200);
            CatalogScreensTest.draw(manage, "manage-deleted");
            assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT));
            // After deletion the row offers the download again, showing the same label the page's
            // button had, size included.
            assertTrue(CatalogScreensTest.texts(manage.findViewById(android.R.id.list)).contains(download.getText()));
        } finally {
            // Runs even when an assertion fails, so the test purchase never leaks into other
            // tests.
            StoreStandIn.clearTestPurchases();
        }
    }
}
