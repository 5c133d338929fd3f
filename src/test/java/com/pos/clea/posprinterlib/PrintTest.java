package com.pos.clea.posprinterlib;

import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    @Test
    public void printReturnsNullWhenThePrinterCannotBeReached() throws Exception {
        int port;
        // Port 0 picks a free loopback port, and closing the socket leaves that port with no
        // listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertNull(new Print("127.0.0.1", port, 1).print("0A"));
    }
}
