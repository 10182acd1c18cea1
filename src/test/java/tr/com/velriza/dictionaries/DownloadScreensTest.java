package tr.com.velriza.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tr.com.velriza.dictionaries.CatalogScreensTest.idle;


import com.torvibex.component.LocalFileServer;
import com.torvibex.component.http_downloader.HttpDownloader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Issue 14: downloading, pausing, resuming and deleting a dictionary base, through the screens.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadScreensTest {
    private LocalFileServer server;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void baseDownloadsFromTheServerAndItsDeletionRemovesTheFile() throws Exception {
        // The catalog's address of the spelling game base, served from the generated sample base.
        File root = Files.createTempDirectory("bases").toFile();
        Files.copy(new File("target/sample-downloads/5E01_1.sdc").toPath(), new File(root, "5E01_1.sdc").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        server = new LocalFileServer(root);
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());

        CatalogoActivity activity = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        idle(200);
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        CatalogoFragment.requestAccess(activity.catalogFragment, product, new DictionaryType[] {DictionaryType.GAME1});
        assertEquals(DictionaryStatus.DOWNLOADING, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        long end = System.currentTimeMillis() + 15000;
        while (DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1) != DictionaryStatus.DOWNLOADED
                && System.currentTimeMillis() < end) {
            idle(100);
        }
        assertEquals(DictionaryStatus.DOWNLOADED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        File base = new File(DownloadManager.getInstance().getDownloadedInfo(product, DictionaryType.GAME1).name);
        assertEquals(DictionaryType.GAME1.getSize(product), base.length());

        // Deleting the base removes its file.
        assertTrue(DownloadManager.getInstance().deleteProduct(product, DictionaryType.GAME1));
        assertTrue(!base.exists());
        assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
    }

    @Test
    public void downloadFromAnAddressThatDoesNotAnswerEndsInTheErrorAndRetry() {
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        ActivityController<CatalogoActivity> controller = Robolectric.buildActivity(CatalogoActivity.class).setup();
        CatalogoActivity activity = controller.get();
        idle(200);
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        ProductLauncher.openProduct(activity, product, com.torvibex.dictionary.LicenseType.fromDictionary(product));
        // The game screens' "missing content" dialog downloads the game base in place.
        String game = com.evrivo.core.Language.fromCode(DictionaryType.GAME1.getLanguage(product)).productId;
        MissSoundDialog dialog = new MissSoundDialog(activity, game);
        dialog.show();
        dialog.getWindow().getDecorView().findViewById(R.id.go_to_download).performClick();
        idle(3000);
        assertEquals(activity.getString(R.string.shdd_error) + "|" + activity.getString(R.string.cant_download_base_check_network)
                + "|" + activity.getString(R.string.cancel) + "|" + activity.getString(R.string.try_again) + "|",
                CatalogScreensTest.latestDialog());
        assertEquals(DictionaryStatus.MISSED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.GAME1));
        // The dialog's screen is gone: its download listener leaves with it.
        controller.pause().stop().destroy();
    }
}
