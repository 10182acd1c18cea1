/*
 * Appends each byte's signed decimal text, with no separator between them.
 */
package com.evrivo.core;

/**
 * Writes an engine entry blob as text: the signed decimal value of each byte, one after another,
 * as the game settings store word blobs.
 */
public final class BlobEncoder {

    private BlobEncoder() {
    }

    public static String encode(final byte[] blob) {
        final StringBuilder builder = new StringBuilder(blob.length);
        for (byte b : blob) {
            // Bytes are signed, so 0xFF appends -1; {1, 23} and {12, 3} both give 123.
            builder.append(Byte.toString(b));
        }
        return builder.toString();
    }
}
