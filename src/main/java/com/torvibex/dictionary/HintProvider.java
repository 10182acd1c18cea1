/*
 * Supplies the find bar's hint text, which FindBar then trims to fit.
 */
package com.torvibex.dictionary;

import android.content.Context;

interface HintProvider {
    String getHint(Context context);
}
