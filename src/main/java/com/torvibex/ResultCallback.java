/*
 * Receives an integer code with a serializable payload when a result is reported.
 */
package com.torvibex;

import java.io.Serializable;

public interface ResultCallback {
    void onResult(int code, Serializable data);
}
