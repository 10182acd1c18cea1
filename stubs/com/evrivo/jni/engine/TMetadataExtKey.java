// Stand-in for the native dictionary engine: key of a picture in an external picture base,
// written as "<base name>:<list index>:<word, URL-encoded>".
package com.evrivo.jni.engine;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class TMetadataExtKey {
    public final String keyName;
    public final int listIndex;
    public final String word;

    public TMetadataExtKey(String keyName, int listIndex, String word) {
        this.keyName = keyName;
        this.listIndex = listIndex;
        this.word = word;
    }

    /** Reads a key written by getKey(); a trailing ".jpg" is dropped. */
    public static TMetadataExtKey parse(String name) {
        if (name.endsWith(".jpg")) {
            name = name.substring(0, name.length() - 4);
        }
        int first = name.indexOf(':');
        int second = name.indexOf(':', first + 1);
        if (first < 0 || second < 0) {
            throw new IllegalArgumentException("Not a picture key: " + name);
        }
        try {
            return new TMetadataExtKey(name.substring(0, first),
                    Integer.parseInt(name.substring(first + 1, second)),
                    URLDecoder.decode(name.substring(second + 1), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getKey() {
        try {
            return keyName + ":" + listIndex + ":" + URLEncoder.encode(word, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getName() {
        return getKey();
    }

    public String getId() {
        return getKey();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TMetadataExtKey)) {
            return false;
        }
        TMetadataExtKey other = (TMetadataExtKey) o;
        return listIndex == other.listIndex && keyName.equals(other.keyName) && word.equals(other.word);
    }

    @Override
    public int hashCode() {
        return (keyName.hashCode() * 31 + listIndex) * 31 + word.hashCode();
    }
}
