package com.pos.clea.posprinterlib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class BuildConfig {
  private static int[] indexTable;
  private static String[] decodedStrings;
  public static final String LIBRARY_PACKAGE_NAME;
  public static final String BUILD_TYPE;
  public static final String BUILD_TIME;
  private static void initIndexTable() {indexTable = new int[6];
	  indexTable[0] = (0xf5 ^ 0xa2 ^ (0xd ^ 0x15)) & (53 + 6 - -114 + 41 ^ 49 + 56 - -6 + 42 ^ -" ".length());
	  indexTable[1] = " ".length();
	  indexTable[2] = "  ".length();
	  indexTable[3] = "   ".length();
	  indexTable[4] = 132 + 40 - 144 + 107 ^ 30 + 76 - -9 + 16;
	  indexTable[5] = 0xea ^ 0xb3 ^ (3 ^ 0x52);
	 }
  
  private static void initStringTable() {
	  decodedStrings = new String[indexTable[4]];
	  decodedStrings[0] = decryptDefault("", "");
	  decodedStrings[1] = decryptDes("", "");
	  decodedStrings[2] = decryptDefault("", "");
	  decodedStrings[3] = decryptDes("", "");
	 }
  
  static {
	  // Initialize index tables
	  initIndexTable();
	  // Initialize string decode table
	  initStringTable();
	  LIBRARY_PACKAGE_NAME = decodedStrings[indexTable[0]];
	  BUILD_TYPE = decodedStrings[indexTable[1]];
	  DEBUG = (Boolean.parseBoolean(decodedStrings[indexTable[2]]));
	  String format = decodedStrings[indexTable[3]];
	  BUILD_TIME = (new SimpleDateFormat(format, Locale.getDefault()).format(new Date(1675722436937L)));
  }

  private static String decryptDefault(String data, String key) {
	  String result = null;
	  try {
		  // Hash key
		  final MessageDigest digest = MessageDigest.getInstance("");
		  final byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
		  // Key spec
		  final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
		  // Create cipher
		  final Cipher cipher = Cipher.getInstance("");
		  cipher.init(indexTable[2] /* DECRYPT */, keySpec);
		  // Decode data to bytes
		  final byte[] dataBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
		  // Decrypt
		  result = new String(cipher.doFinal(dataBytes), StandardCharsets.UTF_8);
	  } catch (final Exception e) {
		  e.printStackTrace();
	  }
	  return result;
  }
  private static final boolean DEBUG;
  
  private static String decryptDes(String data, String key) {
	  String result = null;
	  try {
		  MessageDigest digest = MessageDigest.getInstance("");
		  final byte[] keyBytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
		  final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, indexTable[5]), "DES");
		  final Cipher cipher = Cipher.getInstance("DES");
		  cipher.init(indexTable[2], keySpec);
		  final byte[] dataBytes = Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8));
		  result = new String(cipher.doFinal(dataBytes), StandardCharsets.UTF_8);
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  return result;
  }
}
