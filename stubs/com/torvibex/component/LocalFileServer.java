// Stand-in for the content servers the app downloads from (dictionary bases from the catalog
// URLs, pen-reader data): a small HTTP/1.1 file server on 127.0.0.1 and a free port, serving one
// folder, honouring Range requests. Point downloads at it with the system property
// torvibex.download.base_url = getBaseUrl(). Started beside the app it serves the sample downloads:
//   java stubs/com/torvibex/component/LocalFileServer.java target/sample-downloads 8080
package com.torvibex.component;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

public class LocalFileServer {
    protected final File root;
    private final ServerSocket socket;
    private volatile boolean running = true;

    public LocalFileServer(File root) throws IOException {
        this(root, 0);
    }

    /** Serves the folder on the given port (0: a free one). */
    public LocalFileServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        this.socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "LocalFileServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Serves the folder args[0] on the port args[1] (else a free one) until the process ends. */
    public static void main(String[] args) throws Exception {
        LocalFileServer server = new LocalFileServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("serving " + server.root + " at " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() throws IOException {
        running = false;
        socket.close();
    }

    private void acceptLoop() {
        while (running) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        handle(client);
                    } catch (IOException e) {
                        // client went away
                    } finally {
                        try {
                            client.close();
                        } catch (IOException e) {
                            // nothing to do
                        }
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }

    private void handle(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        String range = null;
        String line;
        while ((line = in.readLine()) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                range = line.substring(colon + 1).trim();
            }
        }
        String[] parts = requestLine.split(" ");
        OutputStream out = client.getOutputStream();
        if (parts.length < 2 || !("GET".equals(parts[0]) || "HEAD".equals(parts[0]))) {
            send(out, 405, "Method Not Allowed", "text/plain", "method not allowed\n".getBytes("UTF-8"), null);
            return;
        }
        String target = parts[1];
        String path = target;
        String query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        respond(out, "HEAD".equals(parts[0]), URLDecoder.decode(path, "UTF-8"), query, range);
    }

    /**
     * Answers one request; subclasses may serve some paths themselves.
     */
    protected void respond(OutputStream out, boolean headOnly, String path, String query, String range) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
            send(out, 404, "Not Found", "text/plain", "not found\n".getBytes("UTF-8"), null);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else if (dash > 0) {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
                partial = true;
            } catch (NumberFormatException e) {
                partial = false;
                start = 0;
            }
            if (partial && start >= length) {
                writeHead(out, 416, "Range Not Satisfiable", "application/octet-stream", 0,
                    "Content-Range: bytes */" + length + "\r\n");
                return;
            }
        }
        long count = end - start + 1;
        String extra = "Accept-Ranges: bytes\r\n" + (partial ? "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n" : "");
        writeHead(out, partial ? 206 : 200, partial ? "Partial Content" : "OK", "application/octet-stream", count, extra);
        if (headOnly) {
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(start);
            byte[] buffer = new byte[16 * 1024];
            long left = count;
            while (left > 0) {
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
            out.flush();
        } finally {
            raf.close();
        }
    }

    protected static void send(OutputStream out, int code, String reason, String type, byte[] body, String extra) throws IOException {
        writeHead(out, code, reason, type, body.length, extra);
        out.write(body);
        out.flush();
    }

    private static void writeHead(OutputStream out, int code, String reason, String type, long length, String extra) throws IOException {
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
            + "Content-Type: " + type + "\r\n"
            + "Content-Length: " + length + "\r\n"
            + (extra != null ? extra : "")
            + "Connection: close\r\n\r\n";
        out.write(head.getBytes("ISO-8859-1"));
    }

    protected static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
