/*
 * Serves one HTTP/1.0 GET on a loopback connection that LocalHttpServer accepted and handed to its
 * executor. run reads up to 1024 bytes, decodes them as US-ASCII and takes the request path after
 * "GET " up to the next whitespace. The path is mapped through server.paths to a stream name, and
 * the stream from server.source is copied to the channel after a 200 header. An unknown path, a
 * null stream or a non-GET request gets a 404, and the channel is closed in every case.
 */
package com.evrivo.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

import tr.com.velriza.dictionaries.DictionaryUtils;

public final class HttpRequestHandler
        implements Runnable
{
    public HttpRequestHandler(LocalHttpServer localServer, SocketChannel socketChannel)
    {
        server = localServer;
        channel = socketChannel;
        Charset charset = Charset.forName("US-ASCII");
        decoder = charset.newDecoder();
        encoder = charset.newEncoder();
    }

    private void sendNotFound()
            throws IOException
    {
        // Status line and blank line only; no body follows.
        java.nio.ByteBuffer bytebuffer = encoder.encode(CharBuffer.wrap("HTTP/1.0 404 ERR\n\n"));
        channel.write(bytebuffer);
    }

    public final void run()
    {
        // The buffer is not cleared between reads, so a request line must arrive within its 1024
        // bytes.
        ByteBuffer bytebuffer = ByteBuffer.allocate(1024);
        String s = null;
        try
        {
            // a single request is served per connection
            while(s == null && channel.read(bytebuffer) != -1)
            {
                bytebuffer.flip();
                CharBuffer charbuffer = decoder.decode(bytebuffer);
                if(DictionaryUtils.charSubsequence(charbuffer, 0, 3).toString().equals("GET"))
                {
                    // Index 4 skips "GET "; for "GET /w_1_2.jpg HTTP/1.0" the path becomes
                    // "/w_1_2.jpg".
                    int i = 4;
                    while(i < charbuffer.length() && !Character.isWhitespace(charbuffer.charAt(i)))
                        i++;
                    s = DictionaryUtils.charSubsequence(charbuffer, 4, i).toString();
                    // Keys are the paths registered by uriForMetadata and uriForImage, each with a
                    // leading slash.
                    String name = (String)server.paths.get(s);
                    if(name == null)
                    {
                        sendNotFound();
                        continue;
                    }
                    InputStream inputstream = server.source.openStream(name);
                    if(inputstream == null)
                    {
                        sendNotFound();
                        continue;
                    }
                    try
                    {
                    // Content-Length is the stream's available() count taken before any reading,
                    // and Content-Type is the source's getName.
                    int available = inputstream.available();
                    String contentType = server.source.getName();
                    channel.write(encoder.encode(CharBuffer.wrap((new StringBuilder("HTTP/1.0 200 OK\nContent-Length: ")).append(available).append("\nContent-Type: ").append(contentType).append("\n\n").toString())));
                    byte chunk[] = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1.
                    do
                    {
                        int j = inputstream.read(chunk);
                        if(j == -1)
                            break;
                        channel.write(ByteBuffer.wrap(chunk, 0, j));
                    } while(true);
                    }
                    finally
                    {
                        // Closes the stream even when a write to the channel fails.
                        inputstream.close();
                    }
                    continue;
                }
                sendNotFound();
                break;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // The connection ends here whether it was served, rejected or failed.
                channel.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    final LocalHttpServer server;
    private final SocketChannel channel;
    private CharsetDecoder decoder;
    private CharsetEncoder encoder;
}
