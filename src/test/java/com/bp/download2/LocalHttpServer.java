/*
 * Runs the JDK's built-in HttpServer on a free loopback port for the download tests. The public
 * fields are set or read by the test thread and used by the handler threads, hence the
 * synchronized list and the volatile flags.
 */
package com.bp.download2;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Serves one byte array at /file (with Range requests) and echoes POST bodies at /echo. */
public class LocalHttpServer implements AutoCloseable {
    /**
     * Holds the Range header of each /file request, or "null" when a request had none. Tests use
     * it to count requests and to see the resume offset.
     */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /** Answers /file chunked, without a Content-Length. */
    public volatile boolean chunked;
    /** When set, the connection drops after this many bytes of the answer. */
    public volatile int cutAfter = -1;
    private final HttpServer server;

    public LocalHttpServer(byte[] file) throws Exception {
        // Port 0 asks the system for any free port, and url() reads back the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Keeps only the digits, so "bytes=1000-" becomes 1000.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // For HttpServer, a length of 0 means a chunked body. Otherwise the length is the
            // bytes left after the offset, for example 1,572,864 − 1000.
            exchange.sendResponseHeaders(range == null ? 200 : 206, chunked ? 0 : file.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                if (cutAfter >= 0) {
                    // Sends cutAfter bytes starting at the offset and then throws, so the client
                    // gets fewer bytes than the declared length.
                    out.write(file, from, cutAfter);
                    out.flush();
                    throw new IOException("connection dropped");
                }
                out.write(file, from, file.length - from);
            }
        });
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // The answer is the method, a space and the body, for example "POST {}".
            byte[] answer = (exchange.getRequestMethod() + " " + body).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
