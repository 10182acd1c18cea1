/*
 * Carries the URL builder of one sound request to FetchSoundTask.
 */
package com.evrivo.lookup.sound;

public final class SoundRequest {
    UrlBuilder url;

    public SoundRequest(UrlBuilder ub) {
        super();
        this.url = ub;
    }
}
