// Stand-in for the native dictionary engine: brand kinds, indexed by the base's brand number.
package com.evrivo.jni.engine;

public enum EngineBrand {
    NONE,
    PUBLISHER,
    AUTHOR
}
