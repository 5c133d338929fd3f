// Stand-in for the fiscal printer, which is a device and is not rebuilt here.
// Run: java stubs/PrinterStandIn.java 9100
// Listens on 127.0.0.1 at the given port and serves connections one after another. For each request
// (what one read returns) it prints the bytes as hex, then answers with a two-byte BCD header holding
// the length of the whole answer, header included, the ACK byte 06 and the bytes it received. It
// keeps the connection open until the client closes it.

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStandIn {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("printer stand-in listening on 127.0.0.1:" + port);
            while (true) {
                try (Socket client = server.accept()) {
                    serve(client);
                } catch (IOException e) {
                    System.out.println("connection ended: " + e.getMessage());
                }
            }
        }
    }

    private static void serve(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        OutputStream out = client.getOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < n; i++) {
                hex.append(String.format("%02X", buffer[i]));
            }
            System.out.println("request: " + hex);
            String length = String.format("%04d", n + 3);
            out.write((length.charAt(0) - '0') << 4 | (length.charAt(1) - '0'));
            out.write((length.charAt(2) - '0') << 4 | (length.charAt(3) - '0'));
            out.write(0x06);
            out.write(buffer, 0, n);
            out.flush();
        }
    }
}
