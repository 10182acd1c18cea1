/*
 * Covers the lookup API from two sides: the registry reading dictionaries that other installed
 * packages declare in their application meta-data, and the bound service answering translate
 * messages. install registers a package with the PackageManager shadow. ask sends one request with
 * a reply Messenger on the main looper and polls until exactly one reply has arrived.
 */
package com.torvibex.sdk.dictionary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.evrivo.core.remote.OpenDictionaryAPIService;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LicenseType;
import com.torvibex.dictionaryapi.DictionaryInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryCatalog;
import tr.com.velriza.dictionaries.DictionaryManager;

/**
 * The lookup API: dictionaries of other packages found by their meta-data; another component's
 * lookup through the app's service answers the article of a word of the base or "not found".
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryRegistryTest {

    private static void install(Context context, String packageName, Bundle metaData) {
        // Only the package name and application meta-data are set; the package declares no
        // components.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void dictionaryPairIsReadFromAnotherPackagesMetaData() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // Two numbered entries in opposite directions come back as one dictionary, English to
        // German, whose fallback is the German entry.
        meta.putString("open.dictionary.api.DICT_1_ID", "org.example.EnDe;en-de.dat");
        meta.putString("open.dictionary.api.DICT_1_LANG", "en");
        meta.putString("open.dictionary.api.DICT_1_VERSION", "3");
        meta.putString("open.dictionary.api.DICT_2_ID", "org.example.DeEn;de-en.dat");
        meta.putString("open.dictionary.api.DICT_2_LANG", "de");
        meta.putString("open.dictionary.api.DICT_2_VERSION", "3");
        install(context, "org.example.dict", meta);
        // A package with empty meta-data must add no dictionary, so the count below stays one.
        install(context, "org.example.other", new Bundle());

        DictionaryRegistry registry = new DictionaryRegistry(context);
        assertEquals(1, registry.getDictionaries().size());
        DictionaryInfo info = (DictionaryInfo) registry.getDictionaries().iterator().next();
        assertEquals("org.example.dict", info.getPackageName());
        assertEquals("en", info.getLanguagePair().from.code);
        assertEquals("de", info.getLanguagePair().to.code);
        assertEquals("de", info.getFallback().getLanguagePair().from.code);
    }

    private static Message ask(Messenger service, String word) throws Exception {
        final List<Message> replies = new ArrayList<Message>();
        // The request carries the word and MODE_TEXT, so a found word's reply holds its article in
        // the "html" field.
        Message request = Message.obtain(null, OpenDictionaryAPIService.MSG_TRANSLATE);
        request.getData().putString("word", word);
        request.getData().putString("mode", OpenDictionaryAPIService.MODE_TEXT);
        // The reply handler runs on the main looper, so the loop below has to idle it.
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                // The reply is copied with Message.obtain, because the looper recycles the
                // original once handleMessage returns.
                replies.add(Message.obtain(reply));
            }
        });
        service.send(request);
        // Waits up to 100 rounds of idling plus 50 ms, then requires exactly one reply, so a
        // second reply fails too.
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    @Test
    public void lookupFromAnotherComponentAnswersArticleOrNotFound() throws Exception {
        Dictionary2 product = DictionaryCatalog.getInstance().findProduct("ende");
        // The product is bought and made active before the service is created, so lookups go to
        // the English-German base.
        DictionaryManager.addPurchased(null, product);
        LaunchApplication app = (LaunchApplication) RuntimeEnvironment.getApplication();
        app.setActiveProduct(product, LicenseType.fromDictionary(product), null);
        OpenDictionaryAPIService service = Robolectric.buildService(OpenDictionaryAPIService.class).create().get();
        // The binder from onBind is wrapped in a Messenger, as a client in another component would
        // do after binding.
        Messenger api = new Messenger(service.onBind(null));

        Message found = ask(api, "dog");
        assertEquals(OpenDictionaryAPIService.REPLY_TEXT, found.what);
        assertTrue(found.getData().getString("html").contains("Hund"));
        assertEquals("English-German", found.getData().getString("language"));

        // An unknown word gets REPLY_NOT_FOUND, with the word it asked for sent back in the
        // reply's data.
        Message missing = ask(api, "zzzq");
        assertEquals(OpenDictionaryAPIService.REPLY_NOT_FOUND, missing.what);
        assertEquals("zzzq", missing.getData().getString("word"));
    }
}
