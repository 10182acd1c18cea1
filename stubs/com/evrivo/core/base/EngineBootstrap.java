// Stand-in for the native dictionary engine's start-up, which loads the engine's native library
// once per process before a base is opened. The engine of stubs/ is plain Java: its code comes
// with its classes, so there is no library to load.
package com.evrivo.core.base;

import android.content.Context;

public final class EngineBootstrap {
    private EngineBootstrap() {
    }

    /** Makes the engine's code available; for the Java engine it already is. */
    public static void init(Context context) {
    }
}
