/*
 * Runs a print job off the main thread: doInBackground takes an IP, port, timeout and message,
 * splits the message into pieces and sends each piece through its own SocketPrinter.CallSocketCT
 * call. The replies are joined into one result string. The static initializer builds indexTable
 * before stringTable, because both decode helpers and every table lookup read indexTable. An empty
 * port or timeout falls back to the default held in stringTable.
 */
package com.pos.clea.posprinterlib;

import android.os.AsyncTask;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConnectionSocket extends AsyncTask<String, Void, String> {
  String ip;
	String message;
    /**
     * Starts as an empty array and is replaced by the split result on each run.
     */
    String [] msg = new String[0];
    int port, timeout;
    private static int[] indexTable;
    private static String[] stringTable;
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected String doInBackground(String... params) {
        ip = params[0];
        // A non-numeric port or timeout makes Integer.parseInt throw outside the try, so the task
        // ends with that exception rather than returning null.
        String portDef = params[1].isEmpty() ? stringTable[indexTable[0]] : params[1];
        port = Integer.parseInt(portDef);
        String timeOutDef = params[2].isEmpty() ? stringTable[indexTable[1]] : params[2];
        timeout = Integer.parseInt(timeOutDef);
        message = params[3];
        StringBuilder sb = new StringBuilder();
        // String.split treats the separator as a regular expression and drops trailing empty
        // pieces.
        msg = message.split(stringTable[indexTable[2]]);
        for (String s : msg) {
            SocketPrinter printer = new SocketPrinter();
            try {
                // Each reply is followed by the joiner, so three pieces give three replies, each
                // with the joiner after it, including the last.
                sb.append(printer.CallSocketCT(ip, port,  timeout,s));
                sb.append(stringTable[indexTable[3]]);
            } catch (IOException e) {
                // One IOException discards every reply collected so far, and the whole task
                // returns null.
                return null;
            }
        }
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String returnedCommandResult) {
        super.onPostExecute(returnedCommandResult);
        boolean mayInterruptIfRunning = true;
        cancel(mayInterruptIfRunning);
    }
    
    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }
    
    /**
     * Slots 1 to 3 hold 1, 2 and 3. Slot 2 also serves as the cipher mode, matching
     * Cipher.DECRYPT_MODE. Slot 4 sizes stringTable.
     */
    private static void initIndexTable() {
    	indexTable = new int[5];
    	indexTable[0] = (0x42 ^ 1) & ~(0x38 ^ 0x7b);
    	indexTable[1] = " ".length();
    	indexTable[2] = "  ".length();
    	indexTable[3] = "   ".length();
    	indexTable[4] = 0x2e ^ 0x2a;
    }
    
    /**
     * Fills the port default, the timeout default, the split separator and the reply joiner, in
     * that order.
     */
    private static void initStringTable() {
    	stringTable = new String[indexTable[4]];
    	stringTable[indexTable[0]] = decryptDefault("", "");
    	stringTable[indexTable[1]] = decryptDefault("", "");
    	stringTable[indexTable[2]] = xorDecode("", "");
    	stringTable[indexTable[3]] = xorDecode("", "");
    }
    
    static {
    	initIndexTable();
    	initStringTable();
    }
    
    /**
     * Base64-decodes the text, then XORs each character with the key character at a position that
     * starts at indexTable[0] and wraps by modulo. A three-character key is therefore reused every
     * three characters.
     */
    private static String xorDecode(String encoded, final String key) {
    	encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    	final StringBuilder sb = new StringBuilder();
    	final char[] keyChars = key.toCharArray();
    	int keyIndex = indexTable[0];
    	for (final char c : encoded.toCharArray()) {
    		sb.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
    		keyIndex++;
    	}
    	return String.valueOf(sb);
    }
    
    /**
     * Hashes the key with MessageDigest and uses the digest as the cipher key. Any exception is
     * printed and null is returned, so a stringTable slot can be null.
     */
    private static String decryptDefault(final String data, final String key) {
    	try {
    		final MessageDigest digest = MessageDigest.getInstance("");
    		final byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
    		final SecretKeySpec keySpec = new SecretKeySpec(digest.digest(keyBytes), "");
    		final Cipher cipher = Cipher.getInstance("");
    		cipher.init(indexTable[2], keySpec);
    		final String result = new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
    		return result;
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		return null;
    	}
    }
    
    
    
 }
