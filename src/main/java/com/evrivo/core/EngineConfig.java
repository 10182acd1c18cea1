/*
 * A public mutable static, so later engine setups read whatever was last written.
 */
package com.evrivo.core;

/**
 * Output mode the word quiz sets on its engine; the engine gets one less than this value (0, the
 * article as plain text).
 */
public final class EngineConfig {

    public static int outputMode = 1;

    private EngineConfig() {
    }
}
