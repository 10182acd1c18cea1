/*
 * Runs HttpDownloader against a LocalFileServer that serves a temporary folder. The
 * BASE_URL_PROPERTY system property points the downloader at that server, so the .invalid host of
 * each request is never contacted. Each test enqueues a request, and the listener keeps the latest
 * task in a one-element array. finish polls that task's status while idling the main looper, where
 * the updates arrive. A slowed server subclass records the Range header of every request, so the
 * resume test can check that the second request continues from a byte offset.
 */
package com.torvibex.component.http_downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torvibex.component.LocalFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Downloading a base from the file server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Holds one entry per request, in the order respond was called. It is written from respond and
     * read by the test, hence the synchronized list.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private LocalFileServer server;
    private byte[] content;
    private File target;

    /** The stand-in, sending slowly enough that a download can be stopped half way. */
    private final class SlowServer extends LocalFileServer {
        SlowServer(File root) throws IOException {
            super(root);
        }

        @Override
        protected void respond(OutputStream out, boolean headOnly, String path, String query, String range) throws IOException {
            // String.valueOf turns a missing range into the text "null", which the resume test
            // expects for the first request.
            ranges.add(String.valueOf(range));
            super.respond(new FilterOutputStream(out) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    // Writes the chunk unchanged, then pauses 10 ms, which slows the transfer
                    // enough for stop to land before the end. An interrupt during the pause
                    // surfaces as an IOException to the response code.
                    out.write(b, off, len);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }, headOnly, path, query, range);
        }
    }

    @Before
    public void setUp() throws IOException {
        File root = temp.newFolder("server");
        new File(root, "bases").mkdirs();
        // 40 × 16 KiB + 123 = 655,483 bytes, so the length is not a whole number of 16 KiB blocks.
        // Seed 7 gives the same bytes every run.
        content = new byte[40 * 16 * 1024 + 123];
        new Random(7).nextBytes(content);
        FileOutputStream out = new FileOutputStream(new File(root, "bases/en-de.dat"));
        out.write(content);
        out.close();
        server = new SlowServer(root);
        // Sends every request to the local server. request() uses an .invalid host, a reserved
        // name that does not resolve.
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, server.getBaseUrl());
        target = new File(temp.getRoot(), "downloads");
    }

    @After
    public void tearDown() throws IOException {
        // Cleared so the property does not leak into later tests in the same JVM.
        System.clearProperty(HttpDownloader.BASE_URL_PROPERTY);
        server.stop();
    }

    private DownloadRequest request(String path) {
        DownloadRequest request = DownloadRequest.forUrl("http://files.invalid" + path);
        request.directory = target;
        request.fileName = "en-de.dat";
        // Needed by the stop-and-resume test, which expects the second request to ask for a range.
        request.resumable = true;
        return request;
    }

    /** Waits (bounded) until the job is no longer active and returns its status. */
    private static DownloadStatus finish(final DownloadTask[] last) throws InterruptedException {
        // Polls every 20 ms for at most 30 s, idling the main looper so posted listener calls can
        // update last[0]. If the deadline passes, the status is returned as it stands. If no
        // update ever arrived, last[0] is still null and reading its status throws
        // NullPointerException.
        long end = System.currentTimeMillis() + 30000;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while ((last[0] == null || last[0].status.isActive()) && System.currentTimeMillis() < end);
        return last[0].status;
    }

    private static HttpDownloader downloader(final DownloadTask[] last) {
        HttpDownloader downloader = new HttpDownloader(RuntimeEnvironment.getApplication(), null);
        downloader.setListener(new DownloadListener() {
            @Override
            public void onDownloadUpdate(DownloadTask task, DownloadEvent event) {
                // Keeps only the newest task; the tests read nothing but its status.
                last[0] = task;
            }
        });
        return downloader;
    }

    @Test
    public void downloadEndsWithTheFilesBytes() throws Exception {
        DownloadTask[] last = new DownloadTask[1];
        downloader(last).enqueue(request("/bases/en-de.dat"));
        assertEquals(DownloadStatus.SUCCESSFULL, finish(last));
        assertArrayEquals(content, Files.readAllBytes(new File(target, "en-de.dat").toPath()));
    }

    @Test
    public void stoppedDownloadResumesWithARange() throws Exception {
        DownloadTask[] last = new DownloadTask[1];
        HttpDownloader downloader = downloader(last);
        DownloadRequest request = request("/bases/en-de.dat");
        downloader.enqueue(request);
        File file = new File(target, "en-de.dat");
        long end = System.currentTimeMillis() + 30000;
        // Waits for the first bytes to reach the disk, so stop interrupts a transfer in progress
        // rather than one not yet started.
        while (file.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        downloader.stop(request);
        // No looper idling happens between stop and this check, so the PAUSED status must already
        // be set when stop returns.
        assertEquals(DownloadStatus.PAUSED, last[0].status);
        downloader.resume(request);
        assertEquals(DownloadStatus.SUCCESSFULL, finish(last));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // Exactly two requests: the first without a Range header, the second asking for the rest
        // of the file from a non-zero offset, e.g. "bytes=16384-".
        assertEquals(2, ranges.size());
        assertEquals("null", ranges.get(0));
        assertTrue(ranges.get(1), ranges.get(1).matches("bytes=[1-9][0-9]*-"));
    }

    @Test
    public void missingFileAndSilentAddressEndInErrors() throws Exception {
        DownloadTask[] last = new DownloadTask[1];
        downloader(last).enqueue(request("/bases/none.dat"));
        assertEquals(DownloadStatus.HTTP_CODE_from_400_to_600_UNHANDLED_HTTP_OR_SERVER, finish(last));

        // Port 0 asks the system for a free port, and closing the socket leaves nothing listening
        // there. The connection is refused, which the downloader is expected to report as
        // NETWORK_UNAVAILABLE.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(HttpDownloader.BASE_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        // Reset so finish waits for the new task instead of returning the finished one from the
        // first download.
        last[0] = null;
        downloader(last).enqueue(request("/bases/en-de.dat"));
        assertEquals(DownloadStatus.NETWORK_UNAVAILABLE, finish(last));
    }
}
