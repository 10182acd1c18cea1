/*
 * Lists the supported brands and maps free-form brand names onto them.
 */
package com.evrivo.core;

import java.util.Locale;

/**
 * All available brand list
 */
public enum Brand {
    _DEFAULT,
    CAMBRIDGE,
    CAMBRIDGE_RU_PL_TR,
    DUDEN,
    HARRAP,
    PONS,
    LANGENSCHEIDT,
    BERLITZ,
    MONDADORI,
    WAHRIG,
    VELRIZA,
    OLDAE,
    OLT,
    VAN_DALE,
    OXFORD_GRAMMAR,
    DROFA,
    KUZNETSOV,
    EVRIVO,
    MYJMK,
    OALD9,
    KOSCIUSZKO,
    PONS_PICTURE_DICTIONARY,
    ECOVIT_KIADO,
    ;

    /**
     * Spaces and hyphens become underscores and letters are upper-cased in Locale.ENGLISH, so "van
     * dale" or "Van-Dale" give VAN_DALE; a null or unknown name falls back to _DEFAULT.
     */
    public static Brand parseBrand(String text) {
        try {
            return valueOf(text.replace(" ", "_").replace("-", "_").toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            return _DEFAULT;
        }
    }
}
