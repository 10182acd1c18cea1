// Small replacement for the shake detector library the app used (com.shake.detector): the
// callback told of a shake of the device.
package com.shake.detector;

public interface ShakeCallback {

    void openRandomWord();
}
