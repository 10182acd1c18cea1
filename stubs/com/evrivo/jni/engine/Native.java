// Stand-in for the native dictionary engine library: its version.
package com.evrivo.jni.engine;

public final class Native {
    private static final int VERSION = 100;

    private Native() {
    }

    public static int getEngineVersion() {
        return VERSION;
    }
}
