/*
 * Maps a product and storage type to a JSON file in a flashcards folder under the app's files
 * directory. Files are read synchronously and written on one background thread. Because that
 * executor has a single thread, writes run one at a time in the order they were queued. A load
 * falls back to an empty object when the file is missing or not valid JSON.
 */
package tr.com.velriza.dictionaries.flashcard;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.velriza.dictionaries.Dictionary2;

public final class FlashcardStorage {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * SaveJsonTask broadcasts this action after a successful write.
     */
    public static final String invalidateAction = LaunchApplication.getInstance().getPackageName() + ".INVALIDATE_FLASHCARDS";

    public static JSONObject loadJson(Dictionary2 product, int storageType) {
        String file = getFilePath(product, storageType);
        File f = new File(file);
        if (!f.exists()) {
            return new JSONObject();
        }
        String text = AppUtils.readFileUtf8(f);
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
        return json;
    }

    public static void saveJson(JSONObject json, Dictionary2 product, int storageType) {
        final String path = getFilePath(product, storageType);
        // Returns before the file is written, so a load made right after may still read the older
        // content.
        executor.execute(new SaveJsonTask(json, path));
    }

    private static String getFilePath(Dictionary2 product, int storageType) {
        File baseDir = LaunchApplication.getInstance().getFilesDir();
        File root = new File(baseDir, "flashcards");
        if (!root.isDirectory()) {
            root.mkdir();
        }
        String baseName = "cards_product_" + product.name + ".json";
        // For product name x, the file is cards_product_x.json; for UNAVAILABLE it is
        // unavailable_cards_product_x.json, and any other type value gets the plain name.
        if (storageType == StorageType.UNAVAILABLE) {
            baseName = "unavailable_" + baseName;
        }
        File file = new File(root, baseName);
        return file.getAbsolutePath();
    }
}
