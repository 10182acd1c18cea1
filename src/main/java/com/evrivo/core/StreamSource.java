/*
 * Named source that opens input streams for given paths.
 */
package com.evrivo.core;

import java.io.InputStream;

public interface StreamSource {

    public InputStream openStream(String path);

    public String getName();
}
