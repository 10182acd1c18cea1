/*
 * Receives the results FetchSoundTask posts on the UI thread and routes them: audio bytes go to a
 * SoundDataListener, and errors go to an error dialog. Both targets are held through weak
 * references, so a finished activity or a dropped listener can be collected while a request is
 * still running. After that happens, the bytes are dropped and no dialog is shown.
 */
package com.evrivo.lookup.sound;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.torvibex.dictionary.LaunchApplication;

import java.lang.ref.WeakReference;

import tr.com.velriza.dictionaries.Dialogs;
import tr.com.velriza.dictionaries.DictionaryUtils;

public final class SoundHandler extends Handler {
    private final WeakReference listenerRef;
    private final WeakReference activityRef;

    public SoundHandler(Activity activity, SoundDataListener SoundListener) {
        super();
        this.listenerRef = new WeakReference(SoundListener);
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        String txt = null;
        super.handleMessage(msg);
        // A message whose obj is null is ignored, whatever its kind.
        if(msg.obj != null) {
            final int message = msg.what;
            switch(message) {
                // what 1 carries the downloaded bytes.
                case 1: {
                    final Object o = msg.obj;
                    byte[] data = (byte[]) o;
                    SoundDataListener listener = (SoundDataListener) this.listenerRef.get();
                    if(listener != null) {
                        listener.onSoundData(data);
                    }
                    break;
                }
                case 2: {
                    Object msg_obj = msg.obj;
                    // An Integer is an error code from SlovoSoundClient. 0 means there was no
                    // response stream and shows the connection message, with a demo variant in
                    // demo builds. 1 means the server gave no readable text. A String is the
                    // server's own error text.
                    if(msg_obj instanceof Integer) {
                        int error_type = ((Integer)msg_obj).intValue();
                        switch(error_type) {
                            case 0: {
                                String resKey = LaunchApplication.isDemo() ? "extsound_dialog_error_internet_msg_demo" : "extsound_dialog_error_internet_msg";
                                txt = DictionaryUtils.getLocalizedString(resKey);
                                break;
                            }
                            case 1: {
                                txt = DictionaryUtils.getLocalizedString("extsound_dialog_error_server_msg");
                                break;
                            }
                        }
                    } else if(msg_obj instanceof String) {
                        txt = (String)msg_obj;
                    }

                    Activity activity = (Activity)this.activityRef.get();
                    // The dialog is skipped once the activity is gone or finishing.
                    if(activity != null && !activity.isFinishing()) {
                        Dialogs.showError(activity, txt);
                    }
                    break;
                }
            }
        }
    }
}
