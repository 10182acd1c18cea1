/*
 * Serializes a JSON object and writes it to its path on the storage executor. Only when the write
 * reports success does it send an ordered broadcast, limited to this app's package, that carries
 * the invalidate action and the writing process's id.
 */
package tr.com.velriza.dictionaries.flashcard;

import android.content.Intent;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.AppUtils;

import org.json.JSONObject;

final class SaveJsonTask implements Runnable {
    final JSONObject json;
    final String path;

    SaveJsonTask(JSONObject json, String path) {
        this.json = json;
        this.path = path;
    }

    @Override
    public final void run() {
        String jsonString = json.toString();
        if (AppUtils.writeTextToFile(jsonString, path)) {
            LaunchApplication context = LaunchApplication.getInstance();
            Intent intent = new Intent(FlashcardStorage.invalidateAction).setPackage(context.getPackageName());
            intent.putExtra("PROCESS_ID", LaunchApplication.getInstance().getProcessId());
            context.sendOrderedBroadcast(intent, null);
        }
    }
}
