/*
 * Int constants starting at 1; values hands out a copy of the private VALUES array.
 */
package com.evrivo.core;

/**
 * Answers to the handwriting recognizer's word queries; codes are 1-based.
 */
public final class PenReaderCode {

    public static final int NO_MATCH = 1;
    public static final int PREFIX_MATCH = 2;
    public static final int EXACT_MATCH = 3;
    public static final int UNKNOWN = 4;

    private static final int[] VALUES = {NO_MATCH, PREFIX_MATCH, EXACT_MATCH, UNKNOWN};

    private PenReaderCode() {
    }

    public static int[] values() {
        // Cloned, so a caller writing into its result cannot change what other callers get.
        return VALUES.clone();
    }
}
