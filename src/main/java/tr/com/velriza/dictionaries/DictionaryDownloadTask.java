/*
 * Copies one dictionary file bundled in the app's assets into a destination directory on a
 * background thread and returns whatever DictionaryUtils.copyAsset returns.
 */
package tr.com.velriza.dictionaries;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Async task that copies a bundled dictionary file into a directory.
 */
final class DictionaryDownloadTask extends AsyncTask {
    final Context context;
    final Dictionary2 dictionary;

    DictionaryDownloadTask(Context context, Dictionary2 dictionary) {
        this.context = context;
        this.dictionary = dictionary;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params[0] = directory destination.
        String[] paths = (String[]) params;
        // The asset is read from the DICT tag prefix folder under the dictionary's source file
        // name and written into paths[0] under the DICT file name for the same dictionary.
        return DictionaryUtils.copyAsset(context,
            DictionaryType.DICT.getTagPrefix() + File.separator + DictionaryType.DICT.getSdcFileName(dictionary),
            new File(paths[0], DictionaryType.DICT.getFileName(dictionary)));
    }
}
