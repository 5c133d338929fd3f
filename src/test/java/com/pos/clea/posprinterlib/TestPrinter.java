package com.pos.clea.posprinterlib;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A one-connection server on 127.0.0.1 for the tests: it keeps all that the client sends, answers
 * the first bytes that arrive with each piece of the answer in turn, a pause between them, and
 * leaves the connection open until the client closes it.
 */
final class TestPrinter implements Closeable {
    /**
     * Backlog 1 on loopback only, because one client is expected.
     */
    private final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final Thread thread;

    TestPrinter(byte[]... answer) throws IOException {
        thread = new Thread(() -> {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                byte[] buffer = new byte[4096];
                // Answers start only after this first read returns, so the client must send before
                // it waits. The first chunk is still recorded below.
                int n = in.read(buffer);
                for (byte[] piece : answer) {
                    out.write(piece);
                    out.flush();
                    // The pause makes each piece likely to arrive separately.
                    Thread.sleep(200);
                }
                // Reading until -1 means the record is complete only once the client closes its
                // side.
                for (; n != -1; n = in.read(buffer)) {
                    received.write(buffer, 0, n);
                }
            } catch (IOException | InterruptedException ignored) {
            }
        });
        // A daemon thread, so a client that never closes cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /** All that the client sent, once it has closed the connection. */
    byte[] received() throws InterruptedException {
        // Waits at most five seconds. A thread still alive fails the test.
        thread.join(5000);
        assertFalse("the client left the connection open", thread.isAlive());
        return received.toByteArray();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
