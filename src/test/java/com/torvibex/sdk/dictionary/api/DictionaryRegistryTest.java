package com.torvibex.sdk.dictionary.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.torvibex.dictionaryapi.DictionaryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client side of the lookup API: dictionaries of other packages found by their meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryRegistryTest {

    private static void install(Context context, String packageName, Bundle metaData) {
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
        meta.putString("open.dictionary.api.DICT_1_ID", "org.example.EnDe;en-de.dat");
        meta.putString("open.dictionary.api.DICT_1_LANG", "en");
        meta.putString("open.dictionary.api.DICT_1_VERSION", "3");
        meta.putString("open.dictionary.api.DICT_2_ID", "org.example.DeEn;de-en.dat");
        meta.putString("open.dictionary.api.DICT_2_LANG", "de");
        meta.putString("open.dictionary.api.DICT_2_VERSION", "3");
        install(context, "org.example.dict", meta);
        install(context, "org.example.other", new Bundle());

        DictionaryRegistry registry = new DictionaryRegistry(context);
        assertEquals(1, registry.getDictionaries().size());
        DictionaryInfo info = (DictionaryInfo) registry.getDictionaries().iterator().next();
        assertEquals("org.example.dict", info.getPackageName());
        assertEquals("en", info.getLanguagePair().from.code);
        assertEquals("de", info.getLanguagePair().to.code);
        assertEquals("de", info.getFallback().getLanguagePair().from.code);
    }
}
