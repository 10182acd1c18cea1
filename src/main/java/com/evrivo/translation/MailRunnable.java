/*
 * Carries an address and a subject from the page script into an Android mail intent, which run()
 * builds and starts through the engine's activity.
 */
package com.evrivo.translation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * mailTo(address, subject) of the about page script: opens the mail app with a new message to the
 * address and the subject filled in.
 */
final class MailRunnable implements Runnable {
    final ShddJSEngine engine;
    final String address;
    final String subject;

    MailRunnable(ShddJSEngine engine, String address, String subject) {
        this.engine = engine;
        this.address = address;
        this.subject = subject;
    }

    public final void run() {
        // fromParts with a null fragment gives a mailto URI for the address, and ACTION_SENDTO
        // with that URI is offered only to apps that handle the mailto scheme.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            engine.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can take the intent, the failure is only logged and nothing is shown to
            // the user.
            e.printStackTrace();
        }
    }
}
