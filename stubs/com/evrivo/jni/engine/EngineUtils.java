// Stand-in for the native dictionary engine: decodes entry flags and sub-entry states.
package com.evrivo.jni.engine;

public final class EngineUtils {
    /** The entry has no sub-entries: it opens at once. */
    public static final int STATE_SUBWORDS_READY = 0;
    /** The entry has sub-entries, not shown yet. */
    public static final int EXPAND = 1;
    /** The entry's sub-entries are shown. */
    public static final int COLLAPSE = 2;
    /** Added to the state of a row shown under another row (not a headword). */
    public static final int SUBWORD = 8;
    /** The state in which a single result opens directly. */
    public static int value = STATE_SUBWORDS_READY;

    private static final int FLAG_HIDDEN = 1;

    private EngineUtils() {
    }

    public static boolean isHidden(int flags) {
        return (flags & FLAG_HIDDEN) != 0;
    }

    public static boolean hasSubwords(int state) {
        return isValid(state) && ((state & ~SUBWORD) == EXPAND || (state & ~SUBWORD) == COLLAPSE);
    }

    public static boolean isHeadword(int state) {
        return isValid(state) && (state & SUBWORD) == 0;
    }

    public static boolean isValid(int state) {
        return state >= 0 && (state & ~SUBWORD) <= COLLAPSE;
    }

    public static boolean checkState(int state) {
        return isValid(state);
    }
}
