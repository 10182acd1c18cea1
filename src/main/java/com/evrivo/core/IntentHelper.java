/*
 * Opens a URL with an ACTION_VIEW intent after normalizing its text.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(normalizeUri(Uri.parse(url)));
        context.startActivity(intent);
    }

    // drops spaces and characters from U+00FF up
    private static Uri normalizeUri(Uri uri) {
        String s = uri.toString();

        char ac[] = new char[s.length()];
        int j = 0;
        // Kept characters are packed into a buffer the size of the input and j counts them; for
        // example "a b.com" becomes "ab.com".
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) >= 255 || s.charAt(i) == ' ')
            continue;
        else
            ac[j++] = s.charAt(i);

        return Uri.parse(new String(ac, 0, j));
    }
}
