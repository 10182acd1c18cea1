/*
 * One Handler receives every incoming message. MSG_TRANSLATE requests go into a RequestQueue,
 * which hands them to process one at a time, and the same Handler backs the Messenger whose binder
 * clients receive. process checks the request, makes sure an engine and a dictionary are open and
 * runs RemoteLookup.lookup. It then answers either through the RemoteLookup instance (text or
 * image, with a LookupSession attached to the engine) or directly. Every reply goes back through
 * send to the request's replyTo.
 */
package com.evrivo.core.remote;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;
import com.evrivo.core.EngineController;
import com.evrivo.core.LoadResult;
import com.evrivo.wrappers.engine.EngineCallback;

/**
 * Answers other apps' lookups in the open dictionary. A client binds to the service and sends a
 * {@link #MSG_TRANSLATE} message whose data holds "word" and "mode" ({@link #MODE_TEXT} or
 * {@link #MODE_IMAGE}, the latter with "width" and "height" in pixels) and whose replyTo is the
 * client's Messenger. The reply carries the mode back and is one of:
 * {@link #REPLY_TEXT} ("html" of the article, "language" pair), {@link #REPLY_IMAGE} ("image", a
 * bitmap of the article), {@link #REPLY_DICTIONARY} ("word", "dictionary" name and
 * "dictionaryIndex" of the list that has the word), {@link #REPLY_NOT_FOUND} ("word") or
 * {@link #REPLY_ERROR} ("error" text). Articles are given only by a registered application.
 */
public final class OpenDictionaryAPIService extends Service {
    public static final int MSG_TRANSLATE = 1;

    public static final int REPLY_TEXT = 1;
    public static final int REPLY_IMAGE = 2;
    public static final int REPLY_DICTIONARY = 3;
    public static final int REPLY_NOT_FOUND = 4;
    public static final int REPLY_ERROR = 5;

    public static final String MODE_TEXT = "text";
    public static final String MODE_IMAGE = "image";

    private static final String TAG = "OpenDictionaryAPI";

    RequestQueue helper;
    private RemoteLookup lookup;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate, which runs on the main thread, so the Handler and every request it
        // queues run on that thread's looper.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TRANSLATE) {
                    helper.add(msg);
                } else {
                    // Any other what code gets the default handling and no reply.
                    super.handleMessage(msg);
                }
            }
        };
        helper = new RequestQueue(this, handler);
        lookup = new RemoteLookup(this);
        messenger = new Messenger(handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Looks the word up in the open dictionary and answers; called by the queue for one request
     * at a time.
     */
    final void process(final Message msg) {
        final Bundle data = msg.getData();
        final String word = data.getString("word");
        final String mode = data.getString("mode");
        try {
            // Both checks throw, so the catch below turns them into a REPLY_ERROR such as "Error
            // while translating (IllegalArgumentException: "word" param must not be null)".
            if (word == null) {
                throw new IllegalArgumentException("\"word\" param must not be null");
            }
            if (!MODE_TEXT.equals(mode) && !MODE_IMAGE.equals(mode)) {
                throw new IllegalArgumentException("\"mode\" param must be \"" + MODE_TEXT + "\" or \"" + MODE_IMAGE + "\"");
            }
            final Dictionary dictionary = openDictionary();
            // This error is sent without being logged, unlike errors that reach the catch.
            if (dictionary == null) {
                sendError(msg, "No dictionary is open");
                return;
            }
            final LookupResult result = RemoteLookup.lookup(this, dictionary, word);
            // Three outcomes: the word's article is sent; the word sits in another named list, so
            // only that list's name and index go back; or nothing matched.
            if (result.found) {
                final LookupSession session = new LookupSession(this, dictionary);
                // The session takes the article of this word only; complete() detaches it.
                dictionary.getEngine().setCallback(session);
                try {
                    if (MODE_IMAGE.equals(mode)) {
                        lookup.sendImage(msg, dictionary, session, result.item, mode, data.getInt("width"), data.getInt("height"));
                    } else {
                        lookup.sendText(msg, dictionary, session, result.item, mode);
                    }
                } finally {
                    // Runs even when sending throws, so the engine does not keep this request's
                    // session as its callback.
                    dictionary.getEngine().setCallback((EngineCallback) null);
                }
            } else if (result.dictionaryName != null) {
                final Bundle reply = new Bundle();
                reply.putString("mode", mode);
                reply.putString("word", result.word);
                reply.putString("dictionary", result.dictionaryName);
                reply.putInt("dictionaryIndex", result.dictionaryIndex);
                send(msg, REPLY_DICTIONARY, reply);
            } else {
                final Bundle reply = new Bundle();
                reply.putString("mode", mode);
                reply.putString("word", result.word);
                send(msg, REPLY_NOT_FOUND, reply);
            }
        } catch (Throwable e) {
            // Catching Throwable turns any failure, errors included, into a REPLY_ERROR instead of
            // letting it escape the Handler. The text adds the exception's class and, when
            // present, its message.
            replyError(msg, "Error while translating (" + e.getClass().getSimpleName() + ((e.getMessage() == null) ? "" : (": " + e.getMessage())) + ")", e);
        }
    }

    /**
     * The current dictionary of the open product, its base loaded first when needed; null when no
     * product is open or its base does not load.
     */
    private Dictionary openDictionary() {
        if (LaunchApplication.getCurrentProduct() == null) {
            return null;
        }
        final EngineController controller = LaunchApplication.getInstance().getEngineController();
        // ensureEngine runs only when the engine is not ready; any result but SUCCESS (LOADED is
        // the same value) gives null.
        if (!controller.isEngineReady() && controller.ensureEngine(false) != LoadResult.SUCCESS) {
            return null;
        }
        return controller.getCurrentDictionary();
    }

    /**
     * method is the request's mode, echoed back with the reply.
     */
    final void reply(final Message msg, final String method, final String html, final String language) {
        final Bundle reply = new Bundle();
        reply.putString("mode", method);
        reply.putString("html", html);
        reply.putString("language", language);
        send(msg, REPLY_TEXT, reply);
    }

    final void replyImage(final Message msg, final String method, final Bitmap image) {
        final Bundle reply = new Bundle();
        reply.putString("mode", method);
        // A client in this process gets the bundle unparcelled, so the reply holds its own copy:
        // the capture recycles the original.
        reply.putParcelable("image", image.copy(image.getConfig(), false));
        send(msg, REPLY_IMAGE, reply);
    }

    final void sendError(final Message msg, final String text) {
        final Bundle reply = new Bundle();
        reply.putString("error", text);
        send(msg, REPLY_ERROR, reply);
    }

    /**
     * Logs the stack trace, then sends the same text to the client.
     */
    final void replyError(final Message msg, final String text, final Throwable e) {
        Log.e(TAG, text, e);
        sendError(msg, text);
    }

    private void send(final Message msg, final int what, final Bundle data) {
        // Without replyTo there is no way back to the client, so the reply is only logged.
        if (msg.replyTo == null) {
            Log.w(TAG, "No replyTo in the request; reply " + what + " dropped");
            return;
        }
        // A fresh message from the pool; the request message is not reused.
        final Message reply = Message.obtain(null, what);
        reply.setData(data);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            // the client has gone away
            Log.w(TAG, "Reply " + what + " not delivered", e);
        }
    }
}
