/*
 * Runs SocketPrinter.CallSocketCT against a TestPrinter on loopback, checking that the hex frame
 * goes out as raw bytes and that the answer comes back as uppercase hex; it also checks bcd2str on
 * two inputs.
 */
package com.pos.clea.posprinterlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketPrinterTest {

    @Test
    public void sendsTheFrameAndReturnsTheWholeAnswerOnceTheHeaderCountHasArrived() throws Exception {
        // The header bytes 00 12, read as BCD, give the count 12, which matches the 4 + 8 answer
        // bytes that arrive in two writes 200 ms apart.
        byte[] head = {0x00, 0x12, 0x06, (byte) 0xAB};
        byte[] rest = {(byte) 0xCD, (byte) 0xEF, 1, 2, 3, 4, 5, 6};
        try (TestPrinter printer = new TestPrinter(head, rest)) {
            String answer = new SocketPrinter().CallSocketCT("127.0.0.1", printer.port(), 3, "0A1bFf");

            assertEquals("001206ABCDEF010203040506", answer);
            assertArrayEquals(new byte[] {0x0A, 0x1B, (byte) 0xFF}, printer.received());
        }
    }

    @Test
    public void returnsAnEmptyStringAndClosesTheConnectionWhenNoAnswerComesWithinTheTimeout() throws Exception {
        try (TestPrinter printer = new TestPrinter()) {
            // A TestPrinter with no answer pieces never replies, and received() then also fails if
            // the client left the connection open.
            assertEquals("", new SocketPrinter().CallSocketCT("127.0.0.1", printer.port(), 1, "0A"));
            assertArrayEquals(new byte[] {0x0A}, printer.received());
        }
    }

    @Test
    public void bcd2strSpellsOneDigitPerHalfByte() {
        assertEquals("0020", SocketPrinter.bcd2str(new byte[] {0x00, 0x20}));
        assertEquals("1299", SocketPrinter.bcd2str(new byte[] {0x12, (byte) 0x99}));
    }
}
