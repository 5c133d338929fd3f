package com.pos.clea.posprinterlib;

import com.pos.clea.posprinterlib.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example: sends a text to the printer and prints its answer. Run as the README says:
 * mvn -B -q test -Dtest=PrinterExample -Dprinter.port=9100 -Dprinter.text="..."
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {

    @Test
    public void sendText() throws Exception {
        String host = System.getProperty("printer.host", "localhost");
        int port = Integer.parseInt(System.getProperty("printer.port", "9100"));
        int timeout = Integer.parseInt(System.getProperty("printer.timeout", "10"));
        // An empty or missing text splits into a single empty word, and leading whitespace gives
        // an empty first word.
        String[] words = System.getProperty("printer.text", "").split("\\s+");

        String[] fields = new String[words.length];
        for (int i = 0; i < words.length; i++) {
            // Each word is turned into its characters as hex. The whitespace between words is
            // dropped, because frameAssembly only joins the fields.
            fields[i] = Utils.convertStringToHex(words[i]);
        }
        String frame = Utils.frameAssembly(fields);

        System.out.println("sent:   " + frame);
        System.out.println("answer: " + new SocketPrinter().CallSocketCT(host, port, timeout, frame));
    }
}
