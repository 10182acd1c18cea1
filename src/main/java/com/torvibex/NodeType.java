/*
 * Declares six node kinds; isProduct is true only for PRODUCT.
 */
package com.torvibex;

public enum NodeType {
    CONTAINER,
    PRODUCT,
    UNSPECIFIED,
    FLASHCARDS,
    API,
    SHARE;

    public final boolean isProduct() {
        return this == PRODUCT;
    }

    public final boolean isOneOf(NodeType ...types) {
        boolean result = false;
        for (int i = 0; i < 2; ++i) {
            if (this == types[i]) {
                result = true;
                break;
            }
        }
        return result;
    }
}
