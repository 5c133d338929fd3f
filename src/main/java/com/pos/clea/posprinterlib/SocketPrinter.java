/*
 * Sends a hex-encoded request frame over a TCP socket and returns the reply as a hex string. It
 * stops reading once the length announced in the reply's two-byte BCD header has arrived. A static
 * initializer first fills an integer table and then a string table. Every method reads the integer
 * table for indexes, buffer sizes, cipher modes and the BCD nibble arithmetic. The string table
 * supplies the log tag, the log prefixes and the value returned when a read times out.
 */
package com.pos.clea.posprinterlib;

import android.util.Log;

import com.pos.clea.posprinterlib.utils.Utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SocketPrinter {
    /**
     * Instance field initializers run after the static block, so stringConstants is already filled
     * when this prefix is read.
     */
    public final  String TAG = SocketPrinter.stringConstants[intConstants[0]] + this.getClass().getSimpleName();
    private static int[] intConstants;
    private static String[] stringConstants;

    /**
     * Hashes the key with MessageDigest and uses the digest as the Blowfish key, then
     * Base64-decodes the data and decrypts it; any exception prints a stack trace and yields null.
     */
    private static String decryptBlowfish(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // Index 5 holds 2, which is the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static boolean lessThan(int left, int right) {
        return left < right;
    }

    /**
     * Shared lookup table; some entries serve two roles, e.g. index 5 (2) is both the cipher mode
     * and the BCD header length, so changing one value changes both uses.
     */
    private static void initIntConstants() {
        intConstants = new int[13];
        intConstants[0] = 0;
        intConstants[1] = 1000;
        intConstants[2] = 1;
        intConstants[3] = 4096;
        intConstants[4] = -1;
        intConstants[5] = 2;
        intConstants[6] = 16;
        intConstants[7] = 3;
        intConstants[8] = 255;
        intConstants[9] = 4;
        intConstants[10] = 48;
        intConstants[11] = 15;
        intConstants[12] = 8;
    }

    /**
     * Slot 0 prefixes TAG, slot 1 prefixes the sent-bytes log, slot 2 prefixes the response log
     * and slot 3 is what CallSocketCT returns on a read timeout.
     */
    private static void initStringConstants() {
        stringConstants = new String[intConstants[9]];
        stringConstants[intConstants[0]] = decryptDes("", "");
        stringConstants[intConstants[2]] = decryptBlowfish("", "Ayirg");
        stringConstants[intConstants[5]] = decryptBlowfish("", "wULTP");
        stringConstants[intConstants[7]] = decryptXor("", "");
    }

    static {
        // Must run before initStringConstants, whose decoders index into intConstants.
        initIntConstants();
        initStringConstants();
    }

    /**
     * Turns each byte into two characters, high nibble then low nibble, each offset by 48 ('0');
     * for example 0x01 0x50 gives "0150". A nibble above 9 yields a non-digit such as ':', which
     * makes Integer.valueOf in CallSocketCT throw NumberFormatException.
     */
    public static String bcd2str(byte[] bytes) {
        StringBuffer temp = new StringBuffer();
        int i = intConstants[0];

        while (i < bytes.length) {
            int h = ((bytes[i] & intConstants[8]) >> intConstants[9]) + intConstants[10];
            temp.append((char)h);
            h = (bytes[i] & intConstants[11]) + intConstants[10];
            temp.append((char)h);
            ++i;
        }

        return temp.toString();
    }

    /**
     * The socket is closed by try-with-resources on every path; only SocketTimeoutException is
     * caught, and other IOExceptions reach the caller.
     */
    public String CallSocketCT(String ip, Integer port, Integer timeout, String Trama) throws IOException {
        try (Socket sckTransaccional = new Socket(ip, port)) {
            // Timeout is in seconds; 30 becomes 30000 ms for setSoTimeout.
            int timeoutMillis = timeout * intConstants[1];
            sckTransaccional.setSoTimeout(timeoutMillis);
            if (!sckTransaccional.isConnected()) {
                sckTransaccional.close();
                Thread.currentThread().interrupt();
            }

            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(sckTransaccional.getOutputStream())), intConstants[2] != 0);
            OutputStream os = sckTransaccional.getOutputStream();
            os.write(Utils.hexStringToByteArray(Trama));
            os.flush();
            out.flush();
            Log.d(this.TAG, stringConstants[intConstants[2]] + Arrays.toString(Utils.hexStringToByteArray(Trama)));
            System.gc();
            ByteArrayOutputStream bufferArray = new ByteArrayOutputStream();
            InputStream in = sckTransaccional.getInputStream();
            // rightSize stays -1 until the header is parsed; read returning -1 means the peer
            // closed the stream.
            byte[] buffer = new byte[intConstants[3]];
            int bufferLength = intConstants[0];
            int rightSize = intConstants[4];

            int totalRead = intConstants[0];
            while ((bufferLength = in.read(buffer)) != intConstants[4]) {
                bufferArray.write(buffer, intConstants[0], bufferLength);
                totalRead += bufferLength;
                // The first two bytes carry the length of the whole response, header included, as BCD digits
                if (bufferArray.size() >= intConstants[5] && rightSize == intConstants[4]) {
                    byte[] lengthHeader = new byte[intConstants[5]];
                    System.arraycopy(bufferArray.toByteArray(), intConstants[0], lengthHeader, intConstants[0], intConstants[5]);
                    String lengthDigits = bcd2str(lengthHeader);
                    // Header 0x01 0x50 gives rightSize 150, so the loop stops once totalRead
                    // reaches 150 or more.
                    rightSize = Integer.valueOf(lengthDigits);
                }

                // Bytes beyond rightSize received in the same read are kept, and a stream that
                // closes early returns whatever arrived.
                if (rightSize != intConstants[4] && rightSize <= totalRead) {
                    break;
                }
            }

            byte[] ResponseComplete = bufferArray.toByteArray();
            String Res = Utils.bin2hex(ResponseComplete);
            Log.d(this.TAG, stringConstants[intConstants[5]] + Res);
            out.close();
            return Res;
        } catch (SocketTimeoutException e) {
            // Timeout during connect wait or read returns a fixed table string instead of a hex
            // reply.
            return stringConstants[intConstants[7]];
        }
    }

    /**
     * Base64-decodes the input to text, then XORs each character with the key character at the
     * same position modulo the key length; with a 3-character key, index 4 uses key character 1.
     */
    private static String decryptXor(String encryptedBase64, String key) {
        encryptedBase64 = new String(Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyChar = key.toCharArray();
        int keyIndex = intConstants[0];
        char[] chars = encryptedBase64.toCharArray();
        int length = chars.length;
        int i = intConstants[0];

        while (lessThan(i, length)) {
            char c = chars[i];
            decrypted.append((char)(c ^ keyChar[keyIndex % keyChar.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if ((175 ^ 68 ^ 239 ^ 176) < "".length()) {
                return null;
            }
        }

        return String.valueOf(decrypted);
    }

    /**
     * DES needs an 8-byte key, so the digest is cut to its first 8 bytes; failures print a stack
     * trace and return null.
     */
    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[12]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[5], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
