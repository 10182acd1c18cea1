/*
 * Manages handwriting input and the recognition data files it needs for each language. Each
 * language's entry in the product's penreader component says whether its data ships in assets or
 * must be downloaded to the files directory. A file counts as present only when its length matches
 * the listed size; otherwise it is deleted and downloaded again, either quietly through a shared
 * HttpDownloader or after the user confirms in activate. Availability also needs the native
 * library to report the language as supported.
 */
package com.evrivo.search.input;

import android.app.Activity;
import android.content.Context;
import android.text.Html;

import com.input.PenNative.PenReaderSupportedLangsClass;
import com.torvibex.component.http_downloader.DownloadRequest;
import com.torvibex.component.http_downloader.HttpDownloader;
import com.torvibex.dictionary.Downloader;
import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.Refreshable;
import com.evrivo.core.AppUtils;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.Language;
import com.evrivo.search.SearchMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.Dictionary2;
import tr.com.velriza.dictionaries.DictionaryUtils;
import tr.com.velriza.dictionaries.R;

public final class PenReaderInput implements InputSource {
    Refreshable callback;
    Activity activity;
    private EngineController dictionaryProvider;
    /**
     * Shared by all instances and created lazily on first use, so isActive can spot a request that
     * is already queued.
     */
    private static HttpDownloader downloader;

    public PenReaderInput(Refreshable callback, Activity activity,
            EngineController dictionaryProvider) {
        this.callback = callback;
        this.activity = activity;
        this.dictionaryProvider = dictionaryProvider;
    }

    /**
     * Uses the url and size from the language's JSON entry, with optString and optLong defaults
     * when a key is missing.
     */
    static void startDownload(PenReaderInput input, Dictionary2 dictionary, JSONObject fileInfo, File file) {
        Downloader.download(input.activity, fileInfo.optString("url"), fileInfo.optLong("size"), file, dictionary,
                new PenReaderDownloadListener(input));
    }

    /**
     * Runs only when hasPprsmFile holds; each distinct language of the dictionary's pair may
     * enqueue one download.
     */
    public static void downloadPenReaderData(Dictionary2 dictionary) {
        Context context = LaunchApplication.getContext();
        if (AppUtils.hasPprsmFile(context)) {
            JSONObject component = dictionary.getComponent("penreader");
            // The set drops duplicates, so a pair with the same language on both sides is checked
            // once.
            for (String language : new HashSet<String>(Arrays.asList(dictionary.langFrom,
                    dictionary.langTo))) {
                boolean supported;
                try {
                    supported = PenReaderSupportedLangsClass.isLanguageSupported(language);
                } catch (UnsatisfiedLinkError e) {
                    // A missing native library ends the whole method, so no later language is
                    // processed either.
                    return;
                }
                if (supported) {
                    File pprsmFile;
                    JSONObject languageData = component != null ? component.optJSONObject(language) : null;
                    // Languages without an entry, or marked in_assets, need no download.
                    if (languageData != null && !languageData.optBoolean("in_assets", false)) {
                        pprsmFile = new File(context.getFilesDir(), languageData.optString("file_name"));
                        // A missing file, or one whose length differs from the listed size, is
                        // deleted and fetched again; e.g. a 900-byte file listed at 1000 bytes is
                        // replaced.
                        if (!pprsmFile.exists() || pprsmFile.length() != languageData.optLong("size")) {
                            pprsmFile.delete();
                            if (downloader == null) {
                                downloader = new HttpDownloader(context, null);
                            }
                            DownloadRequest request = new DownloadRequest();
                            request.url = languageData.optString("url");
                            request.directory = pprsmFile.getParentFile();
                            request.fileName = pprsmFile.getName();
                            request.size = languageData.optLong("size");
                            // The download is not resumable, so an interrupted one restarts from
                            // the beginning.
                            request.resumable = false;
                            request.showNotification = true;
                            // Skips the enqueue when the same request is already in progress, so
                            // repeated calls do not queue duplicates.
                            if (!downloader.isActive(request)) {
                                downloader.enqueue(request);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the product has a penreader component, hasPprsmFile holds, the native library
     * supports the current source language and the component has an entry for it; a missing native
     * library gives false.
     */
    public static boolean isLanguageSupported(Dictionary engine) {
        boolean result = false;
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        String language = engine.getCurrentLanguagePair().getFrom().code;
        JSONObject component = dictionary.getComponent("penreader");
        if (component != null) {
            try {
                if (AppUtils.hasPprsmFile(LaunchApplication.getContext()) && PenReaderSupportedLangsClass.isLanguageSupported(language) &&
                        component.optJSONObject(language) != null)
                    result = true;
            } catch (UnsatisfiedLinkError e) {
                // do nothing
            }
        }
        return result;
    }

    @Override
    public final boolean isAvailable() {
        boolean result = false;
        Dictionary engine = AppUtils.getActiveDictionary(this.dictionaryProvider);
        if (engine != null && AppUtils.hasPprsmFile(LaunchApplication.getContext()) && isLanguageSupported(engine)) {
            result = true;
        }
        return result;
    }

    @Override
    public final void activate() {
        Context context = LaunchApplication.getContext();
        Dictionary2 dictionary = LaunchApplication.getCurrentProduct();
        JSONObject component = dictionary.getComponent("penreader");
        String languageCode = this.dictionaryProvider.getCurrentDictionary().getCurrentLanguagePair().getFrom().code;
        // No entry for the source language: the code falls back to the other language of the
        // engine's pair.
        JSONObject languageData = component.optJSONObject(languageCode);
        if (languageData == null) {
            // Fall back to the other language of the current direction
            final int langCode;
            // If the source language id equals the engine's source language (in reversed byte
            // order), the target language is used, otherwise the source language; the choice is
            // converted the same way before lookup.
            if (this.dictionaryProvider.getCurrentDictionary().getCurrentLanguagePair().getFrom().id
                    == com.evrivo.core.AppUtils.reverseBytes(this.dictionaryProvider.getCurrentDictionary().getEngine().getSourceLanguage())) {
                langCode = this.dictionaryProvider.getCurrentDictionary().getEngine().getTargetLanguage();
            } else {
                langCode = this.dictionaryProvider.getCurrentDictionary().getEngine().getSourceLanguage();
            }
            languageData = component.optJSONObject(Language.fromId(com.evrivo.core.AppUtils.reverseBytes(langCode)).code);
            if (languageData == null) {
                // No entry for either language, so activate does nothing.
                return;
            }
        }
        // Data in assets or an already complete file refreshes the panel at once; only a missing
        // or wrong-sized file leads to the download prompt.
        if (languageData.optBoolean("in_assets", false)) {
            this.callback.refresh();
        } else {
            File pprsmFile = new File(context.getFilesDir(), languageData.optString("file_name"));
            if (pprsmFile.exists() && pprsmFile.length() == languageData.optLong("size")) {
                this.callback.refresh();
            } else {
                // The incomplete file is removed before asking, and the confirmation dialog's
                // callback starts the download into that same path.
                pprsmFile.delete();
                Dialogs.showErrorWithCallback(this.activity,
                        context.getString(R.string.download_penreader_confirm,
                                Html.fromHtml(dictionary.getNamesJoined(" "))),
                        new PenReaderDownloadAction(this, dictionary, languageData, pprsmFile));
            }
        }
    }

    @Override
    public final SearchMode getMode() {
        return SearchMode.PENREADER;
    }

    /**
     * Closes the handwriting panel, e.g. when voice input takes over.
     */
    public final void stop() {
        this.callback.reset();
    }

    /**
     * Unlike stop, resets the panel only while handwriting input is available.
     */
    public final void refresh() {
        if (this.isAvailable()) {
            this.callback.reset();
        }
    }
}
