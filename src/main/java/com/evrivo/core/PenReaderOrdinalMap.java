/*
 * Maps each PenReaderCode value, stored at its value minus one, to a switch case number from 1 to
 * 4. A code missing at run time raises NoSuchFieldError, which is skipped and leaves that slot at
 * 0.
 */
package com.evrivo.core;

final class PenReaderOrdinalMap
{
    static final int[] ordinalMap;
    
    static {
        ordinalMap = new int[PenReaderCode.values().length];
        try {
            PenReaderOrdinalMap.ordinalMap[PenReaderCode.NO_MATCH - 1] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            PenReaderOrdinalMap.ordinalMap[PenReaderCode.PREFIX_MATCH - 1] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            PenReaderOrdinalMap.ordinalMap[PenReaderCode.EXACT_MATCH - 1] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        try {
            PenReaderOrdinalMap.ordinalMap[PenReaderCode.UNKNOWN - 1] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
    }
}
