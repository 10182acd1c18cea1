/*
 * A public mutable static; any code may change it before engines open.
 */
package com.evrivo.core;

/**
 * Output level the engines are set to when opened; the engine gets one less than this value.
 */
public final class EngineParams {

    public static int level = 1;

    private EngineParams() {
    }
}
