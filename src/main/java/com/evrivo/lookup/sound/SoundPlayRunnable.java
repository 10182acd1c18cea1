/*
 * Runs after the first-use info dialog, or directly once that dialog has been seen, to start sound
 * playback. It stores false under the first-dialog key so later calls skip the dialog. It then
 * gets the EngineController for the activity and asks it to request the action for baseId and
 * soundText.
 */
package com.evrivo.lookup.sound;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.EngineController;
import com.evrivo.prefs.PreferencesKt;

final class SoundPlayRunnable implements Runnable {
    final Activity activity;
    final String baseId;
    final int position;
    final String soundText;
    SoundPlayRunnable(Activity activity, String baseId, int position, String soundText) {
        this.activity = activity;
        this.baseId = baseId;
        this.position = position;
        this.soundText = soundText;
    }

    @Override
    public void run() {
        final SharedPreferences prefs = PreferencesKt.getPreferences();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("KEY_FIRST_DLG_SLOVOSOUND", false);
        // commit writes synchronously, so the flag is saved before the request starts.
        editor.commit();

        EngineController launcher = LaunchApplication.getInstance().getEngineController(activity);

        // Without a controller, nothing is requested and only an error is logged.
        if (launcher != null) {
            launcher.requestAction(activity, baseId, soundText);
        } else {
            Log.e("shdd", "Cant get Launcher for play slovoSound");
        }
    }
}
