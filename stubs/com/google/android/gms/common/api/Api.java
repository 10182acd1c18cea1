// Stand-in for the API descriptor of play-services (GoogleApiClient), which is not served here.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
