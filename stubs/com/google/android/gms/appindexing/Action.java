// Stand-in for the app indexing action of play-services-appindexing, which is not served here.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public final String type;
    public final String title;
    public final Uri uri;

    private Action(String type, String title, Uri uri) {
        this.type = type;
        this.title = title;
        this.uri = uri;
    }

    public static Action newAction(String type, String title, Uri uri) {
        return new Action(type, title, uri);
    }
}
