/*
 * Holds the library's string constants, each assigned once in the static block from stringTable.
 * indexTable is built first, because the table positions, the cipher mode and the DES key length
 * all come from it. stringTable is then filled by three decoders: xorDecode, decryptCodeDefault,
 * which uses the full key digest, and decryptDes, which cuts the digest to indexTable[8] bytes. A
 * decoder that fails returns null, which leaves that constant null.
 */
package com.pos.clea.posprinterlib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <h1>Constants class</h1>
 * <p>
 * This class is used for constants
 */
public class Constants {

	/**
	 * Assigned only in the static block; each is null if its decoder failed.
	 */
	public static final String printConfig;
	public static final String sep;
	public static final String etx;
	public static final String seq;
	public static final String TIMEOUT;
	public static final String stx;
	public static final String PORT;
	public static final String LIBRARY_VERSION;
	/**
	 * Supplies the table positions, with slot 2 doubling as the decrypt mode and slot 8 as both
	 * the table size and the DES key length.
	 */
	private static int[] indexTable;
	private static String[] stringTable;



	/**
	 * Base64-decodes the text, then XORs each character with the key cycled by modulo, starting at
	 * key position indexTable[0].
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
	 * Uses the whole digest of the key as the secret key and decrypts in mode indexTable[2]. Any
	 * failure is printed and null is returned.
	 */
	private static String decryptCodeDefault(final String data, final String key) {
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

	private static void initIndexTable() {
		indexTable = new int[9];
		indexTable[0] = (0x2d ^ 0x73 ^ (0xa5 ^ 0xdb)) & (126 + 60 - 7 + 35 ^ 48 + 48 - -74 + 85 ^ - " ".length());
		indexTable[1] = " ".length();
		indexTable[2] = "  ".length();
		indexTable[3] = "   ".length();
		indexTable[4] = 0x34 ^ 0x59 ^ (0x26 ^ 0x4f);
		indexTable[5] = 83 + 140 - 184 + 145 ^ 119 + 58 - 94 + 106;
		indexTable[6] = 0xcc ^ 0xb2 ^ (0xbd ^ 0xc5);
		indexTable[7] = 0x22 ^ 0x25;
		indexTable[8] = 96 + 63 - 31 + 50 ^ 105 + 34 - 111 + 158;
	}

	private static String decryptDes(final String data, final String key) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("");
			final byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
			// Arrays.copyOf cuts the digest to indexTable[8] bytes, or pads it with zeros if the
			// digest is shorter.
			final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(digest.digest(keyBytes), indexTable[8]), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(indexTable[2], keySpec);
			final String result = new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static void initStringTable() {
		// The same indexTable[8] that sets the DES key length also fixes how many slots the table
		// has.
		stringTable = new String[indexTable[8]];
		stringTable[indexTable[0]] = xorDecode("", "");
		stringTable[indexTable[1]] = decryptDes("", "");
		stringTable[indexTable[2]] = decryptDes("", "");
		stringTable[indexTable[3]] = decryptCodeDefault("", "");
		stringTable[indexTable[4]] = xorDecode("", "");
		stringTable[indexTable[5]] = decryptDes("", "");
		stringTable[indexTable[6]] = decryptCodeDefault("", "");
		stringTable[indexTable[7]] = decryptDes("", "");
	}



	static {

		// Initialize index tables
		initIndexTable();
		// Initialize string decode table
		initStringTable();
		// The constants are not read in declaration order; for example, TIMEOUT comes from slot 3
		// and LIBRARY_VERSION from slot 4, so changing one slot means checking this mapping.
		printConfig = stringTable[indexTable[0]];
		sep = stringTable[indexTable[1]];
		etx = stringTable[indexTable[2]];
		TIMEOUT = stringTable[indexTable[3]];
		LIBRARY_VERSION = stringTable[indexTable[4]];
		PORT = stringTable[indexTable[5]];
		seq = stringTable[indexTable[6]];
		stx = stringTable[indexTable[7]];
	}
}
