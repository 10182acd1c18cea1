package com.torvibex.dictionary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torvibex.component.LocalFileServer;
import com.torvibex.component.http_downloader.HttpDownloader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;
import tr.com.velriza.dictionaries.DictionaryStatus;
import tr.com.velriza.dictionaries.DictionaryType;
import tr.com.velriza.dictionaries.DownloadManager;
import tr.com.velriza.dictionaries.ProductActivity;
import tr.com.velriza.dictionaries.R;

/**
 * Issue 33 under brand "van_dale" whose dictionary is a download (res/raw-mcc023/catalog, base
 * 4E12 served from target/sample-downloads by the local file server): started once the
 * dictionary is bought, the app shows its product page, whose button downloads the dictionary.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "mcc023")
public class VanDaleTest {

    @Test
    public void boughtDictionaryDownloadsFromItsProductPage() throws Exception {
        LocalFileServer server = new LocalFileServer(new File("target/sample-downloads"));
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());
        try {
            Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
            DictionaryManager.addPurchased(null, product);
            Activity page = BrandStartTest.launch();
            assertEquals(ProductActivity.class, page.getClass());
            page.findViewById(R.id.dictionary).performClick();
            long end = System.currentTimeMillis() + 15000;
            while (DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT) != DictionaryStatus.DOWNLOADED
                    && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            ShadowLooper.idleMainLooper();
            assertEquals(DictionaryStatus.DOWNLOADED, DownloadManager.getInstance().getDownloadState(product, DictionaryType.DICT));
            assertEquals(DictionaryType.DICT.getSize(product),
                    new File(DownloadManager.getInstance().getDownloadedInfo(product, DictionaryType.DICT).name).length());
            BrandStartTest.draw(page, "van_dale-downloaded");
            TextView open = (TextView) page.findViewById(R.id.app);
            assertEquals(View.VISIBLE, open.getVisibility());
            assertEquals("Open", open.getText().toString());
        } finally {
            System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
            server.stop();
        }
    }
}
