/*
 * Runs one small HTTP server per StreamSource on a loopback port, so content from that source can
 * be loaded by URI. getServer creates and caches the server, binding it to the next free port from
 * a shared counter that starts at 4000. uriForMetadata and uriForImage register a path-to-name
 * entry in paths and return the matching localhost URI. run accepts connections and hands each one
 * to an HttpRequestHandler on a single-thread executor, so each server handles its requests one at
 * a time.
 */
package com.evrivo.core;

import android.net.Uri;

import com.evrivo.jni.engine.TMetadataExtKey;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalHttpServer
        implements Runnable
{

    private LocalHttpServer(StreamSource streamSource)
    {
        port = 4000;
        source = streamSource;
        executor = Executors.newSingleThreadExecutor();
        // The port comes from the shared counter, so the 4000 set above is immediately replaced;
        // the first server built gets 4000, the next 4001.
        port = nextPort();
        paths = new HashMap();
    }

    /**
     * Synchronized so two callers never receive the same counter value.
     */
    private static synchronized int nextPort()
    {
        int i = portCounter;
        portCounter = i + 1;
        return i;
    }

    /**
     * Returns the cached server for the source, or creates one and retries successive ports until
     * a bind succeeds. The serving thread starts only after binding.
     */
    public static LocalHttpServer getServer(StreamSource streamSource)
    {
        LocalHttpServer server = (LocalHttpServer)servers.get(streamSource);
        if(server == null)
        {
            server = new LocalHttpServer(streamSource);
            servers.put(streamSource, server);
            do
                try
                {
                    server.serverChannel = ServerSocketChannel.open();
                    // Binds to the loopback address only, so the server is reachable from this
                    // device alone.
                    server.serverChannel.socket().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port));
                    (new Thread(server)).start();
                    return server;
                }
                catch(IOException e)
                {
                    try
                    {
                        server.serverChannel.close();
                    }
                    catch(Exception ignored) { }
                    // port is taken, try the next one
                    server.port = nextPort();
                }
            while(true);
        } else
        {
            return server;
        }
    }

    public final Uri uriForMetadata(TMetadataExtKey key)
    {
        String s = key.getKey();
        paths.put((new StringBuilder("/")).append(s).append(".jpg").toString(), s);
        return (new android.net.Uri.Builder()).scheme("http").encodedAuthority((new StringBuilder("localhost:")).append(port).toString()).appendEncodedPath((new StringBuilder()).append(s).append(".jpg").toString()).build();
    }

    public final Uri uriForImage(CharSequence name, int i, int j)
    {
        // For name "pic" with 3 and 5 this builds "pic_3_5.jpg".
        String s = (new StringBuilder(name)).append("_").append(i).append("_").append(j).append(".jpg").toString();
        // Registers "/pic_3_5.jpg" with the name "pic_3_5", since removing the last four
        // characters drops ".jpg"; a leading slash is added only if missing.
        paths.put(s.startsWith("/") ? s : (new StringBuilder("/")).append(s).toString(), s.substring(0, s.length() - 4));
        return (new android.net.Uri.Builder()).scheme("http").authority((new StringBuilder("localhost:")).append(port).toString()).appendPath(s).build();
    }

    public final void run()
    {
        try
        {
            // Blocks in accept; each connection becomes a task on the single-thread executor.
            do
                executor.execute(new HttpRequestHandler(this, serverChannel.accept()));
            while(true);
        }
        catch(IOException e)
        {
            // An accept failure ends the loop and shuts down the executor, so this server serves
            // no further requests.
            executor.shutdown();
        }
    }

    private ServerSocketChannel serverChannel;
    final StreamSource source;
    private int port;
    private ExecutorService executor;
    /**
     * Request path with leading slash mapped to the stream name opened by HttpRequestHandler.
     */
    HashMap paths;
    /**
     * One server per StreamSource, filled by getServer.
     */
    private static HashMap servers = new HashMap();
    private static int portCounter = 4000;

}
