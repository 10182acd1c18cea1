/*
 * Names the three license kinds by string code and derives a kind from a dictionary: a known type
 * is FULL, otherwise store-only is PROMO, otherwise DEMO.
 */
package com.torvibex.dictionary;

import tr.com.velriza.dictionaries.Dictionary2;

public enum LicenseType {
    FULL("full"),
    DEMO("demo"),
    PROMO("promo");

    public final String code;

    private LicenseType(String code) {
        this.code = code;
    }

    /**
     * Any code other than "full", "demo" or "promo", including null, reaches the throw and raises
     * IllegalStateException.
     */
    public static LicenseType fromCode(String code) {
        for (LicenseType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        throw new IllegalStateException();
    }

    public static LicenseType fromDictionary(Dictionary2 language) {
        return language.isKnownType() ? FULL : language.isStoreOnly() ? PROMO : DEMO;
    }

    /**
     * Returns true as soon as this constant appears among the arguments. With no arguments the
     * result is false.
     */
    public final boolean matchesAny(LicenseType... types) {
        boolean matches = false;
        for (LicenseType type : types) {
            if (this == type) {
                matches = true;
                break;
            }
        }
        return matches;
    }
}
