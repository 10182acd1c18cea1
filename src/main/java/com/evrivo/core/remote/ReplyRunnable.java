/*
 * Sends the session's HTML and language as the text reply to the request, using the method name it
 * was built with; processWord runs it after the word has been translated.
 */
package com.evrivo.core.remote;

import android.os.Message;

final class ReplyRunnable implements Runnable {
    final RemoteLookup owner;
    final Message messageval;
    final String methodval;
    final LookupSession callbackval;
    
    ReplyRunnable(final RemoteLookup owner, final Message messageval, final String methodval, final LookupSession callbackval) {
        this.owner = owner;
        this.messageval = messageval;
        this.methodval = methodval;
        this.callbackval = callbackval;
    }
    
    @Override
    public final void run() {
        this.owner.service.reply(this.messageval, this.methodval, this.callbackval.getHtml(), this.callbackval.getLanguage());
    }
}
