/*
 * Lists the platforms a serial can be activated on and maps server platform descriptors onto them.
 */
package com.torvibex.component.activation.model;

import java.util.List;

public enum Platform {

    ANY(1, "ANY"),
    IOS(2, "IOS"),
    ANDROID(3, "ANDROID"),
    OS_X(4, "OS_X"),
    WEB(5, "WEB"),
    WINDOWS_PHONE(6, "WINDOWS_PHONE"),
    WINDOWS(7, "WINDOWS"),
    LINUX(8, "LINUX");

    private final String name;
    public final int code;

    Platform(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * A descriptor matches only when both its code and its name equal a constant's. For example,
     * code 3 with name "ANDROID" gives ANDROID, while code 3 with "IOS" gives null.
     */
    public static Platform fromDescriptor(PlatformInfo info) {
        for (Platform candidate : values()) {
            if ((candidate.code == info.code.intValue()) && (candidate.name.equals(info.name))) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Before searching, rejects a null list, a null or empty platform array and any null element.
     * It then returns true on the first given platform the list contains.
     */
    public static boolean containsAny(List<Platform> list, Platform... platforms) {
        if ((list == null) || (platforms == null) || (platforms.length == 0)) {
            throw new IllegalArgumentException();
        }
        for (Platform platform : platforms) {
            if (platform == null) {
                throw new IllegalArgumentException();
            }
        }
        for (Platform platform : platforms) {
            if (list.contains(platform)) {
                return true;
            }
        }
        return false;
    }
}
