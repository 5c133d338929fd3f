/*
 * Provides static helpers for building printer frames: conversion between text, hex text and
 * bytes, a block-check value appended to a payload, and formatting of quantity, tax and amount
 * strings. A static initializer first fills an integer table and then a string table, and nearly
 * every method reads its constants, separators and padding text from those two shared tables. The
 * string table is built by decoding routines that themselves index the integer table, so the
 * integer table must exist first. calculateBCC relies on lenF for padding, bccFrameAssembly relies
 * on calculateBCC, and bin2hex relies on forDigit.
 */
package com.pos.clea.posprinterlib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

public class Utils {

    /**
     * Filled once by initStrings and read only by index through entries of ints; a slot left null
     * by a failed decoder makes the later contains, replace or split call on it throw
     * NullPointerException.
     */
    private static String[] strings;
    /**
     * Shared table of integer constants that supplies loop starts, steps, radixes, shifts, masks
     * and the indexes into strings for the whole class.
     */
    private static int[] ints;
    static {
        // initInts must run before initStrings, because initStrings indexes ints and its decoders
        // read ints[0] and ints[14].
        initInts();
        initStrings();
    }

    /**
     * Converts a hex string to a byte array.
     *
     * @param s The hex string.
     */
    public static byte[] hexStringToByteArray(@NotNull String s) {
        // Output length is len divided by the step ints[1], and each step reads the characters at
        // i and i + ints[4]; if the length leaves a trailing character, that second read can run
        // past the end and charAt throws.
        int len = s.length();
        byte[] data = new byte[len / ints[1]];
        for (int i = ints[0]; i < len; i += ints[1]) {
            // Character.digit returns -1 for a character that is not a digit in radix ints[2], and
            // that -1 is added in unchecked, so bad input gives a wrong byte rather than an
            // exception.
            data[i / ints[1]] = (byte) ((Character.digit(s.charAt(i), ints[2]) << ints[3]) + Character.digit(s.charAt(i + ints[4]), ints[2]));
        }
        return data;
    }

    /**
     * Encodes an int to a digit
     */
    public static char forDigit(int digit) {
        // Values below ints[5] are offset from base ints[6], and all others from base ints[7];
        // bin2hex calls this once for each masked part of a byte.
        if (digit < ints[5]) {
            return (char) (ints[6] + digit);
        }
        return (char) (ints[7] + digit);
    }

    /**
     * Calculates the BCC(Block Check Character) of the given input string
     *
     * @param input Input string
     * @return BCC of the given input string
     */
    public static String calculateBCC(String input) {
        // The input is read as pairs of characters, each pair parsed with Integer.parseInt in
        // radix ints[2], which throws NumberFormatException for characters outside that radix.
        Integer[] hexArray = new Integer[input.length() / ints[1]];

        for (int i = ints[0], b = ints[0]; i < input.length(); i = i + ints[1], b++) {
            String highDigit = String.valueOf(input.charAt(i));
            String lowDigit = String.valueOf(input.charAt(i + ints[4]));
            String byteDigits = highDigit + lowDigit;

            int intValue = Integer.parseInt(byteDigits, ints[2]);

            hexArray[b] = intValue;
        }
        // The values are summed as plain ints with no modulo, so the sum keeps growing with input
        // length.
        Integer bcc = ints[0];
        for (Integer hex : hexArray) {
            bcc += hex;
        }
        // Integer.toHexString gives hex digits of the whole sum, uppercased here, and lenF decides
        // how many copies of strings[ints[3]] are put in front.
        String bccS = Integer.toHexString(bcc).toUpperCase();
        int bccSLen = bccS.length();
        int lenFValue = lenF(bccSLen);
        for (int i = ints[0]; i < lenFValue; i++) {
            bccS = strings[ints[3]] + bccS;
        }
        Integer[] hexArrayBcc = new Integer[ints[3]];
        // Only the first ints[3] characters of the padded sum are used; if it is shorter,
        // codePointAt throws, and longer sums are cut off.
        for (int i = ints[0]; i < ints[3]; i++) {
            int intValue = Character.codePointAt(bccS, i);
            hexArrayBcc[i] = intValue;
        }
        String finalString = strings[ints[11]];
        // Each character's code point, not its digit value, is rewritten as uppercase hex, so the
        // result is the hex of the characters of the padded sum; for example, a character 'A'
        // becomes "41".
        for (Integer hex : hexArrayBcc) {
            finalString += Integer.toHexString(hex).toUpperCase();
        }
        return finalString;
    }

    /**
     * Appends the bcc value to a frame
     *
     * @param payload Input string
     * @return input string + BCC
     */
    public static String bccFrameAssembly(String payload) {
        // The payload is left unchanged and must meet the same pairing and radix rules as
        // calculateBCC.
        return payload + calculateBCC(payload);
    }


    private static void initStrings() {
        // Each slot is filled by one of three decoders, and the other methods read the slots by
        // index; a decrypt helper that fails returns null into its slot.
        strings = new String[ints[37]];

        strings[ints[0]] = decryptAes("", "");
        strings[ints[4]] = decryptAes("", "");
        strings[ints[1]] = decryptAes("", "");
        strings[ints[10]] = xorDecode("", "");
        strings[ints[3]] = xorDecode("", "");
        strings[ints[11]] = decryptAes("", "");
        strings[ints[12]] = xorDecode("", "");
        strings[ints[13]] = decryptAes("", "");
        strings[ints[14]] = decryptDes("", "");
        strings[ints[15]] = decryptAes("", "");
        strings[ints[5]] = decryptAes("", "");
        strings[ints[16]] = decryptDes("", "");
        strings[ints[17]] = xorDecode("", "");
        strings[ints[18]] = decryptDes("", "");
        strings[ints[19]] = decryptAes("", "");
        strings[ints[9]] = xorDecode("", "");
        strings[ints[2]] = decryptAes("", "");
        strings[ints[24]] = xorDecode("", "");
        strings[ints[25]] = xorDecode("", "");
        strings[ints[26]] = decryptAes("", "");
        strings[ints[27]] = decryptDes("", "");
        strings[ints[28]] = decryptDes("", "");
        strings[ints[29]] = decryptAes("", "");
        strings[ints[30]] = xorDecode("", "");
        strings[ints[31]] = decryptDes("", "");
        strings[ints[32]] = decryptDes("", "");
        strings[ints[33]] = decryptDes("", "");
        strings[ints[34]] = xorDecode("", "");
        strings[ints[35]] = decryptAes("", "");
        strings[ints[36]] = decryptAes("", "");


    }

    private static void initInts() {
        // Indexes up to 37 are assigned below, so the array size must cover them.
        ints = new int[ 32 + 6];
        ints[0] = (0x21 ^ 0x2b) & ~(0x8b ^ 0x81);
        ints[1] = "  ".length();
        ints[2] = 0xa5 ^ 0xb5;
        ints[3] = 2 ^ 0x44 ^ (0x43 ^ 1);
        ints[4] = " ".length();
        ints[5] = 0xc ^ 0 ^ (0xc6 ^ 0xc0);
        ints[6] = 0x5e ^ 0x6e;
        ints[7] = 0x72 ^ 0x45;
        ints[8] = 172 + 171 - 279 + 176;
        ints[9] = 0x9c ^ 0x93;
        ints[10] = "   ".length();
        ints[11] = 0x6e ^ 0x6b;
        ints[12] = 0xd7 ^ 0xbf ^ (0xd7 ^ 0xb9);
        ints[13] = 0x24 ^ 0x23;
        ints[14] = 0x64 ^ 0x24 ^ (0x1f ^ 0x57);
        ints[15] = 0xb3 ^ 0x8d ^ (0xa7 ^ 0x90);
        ints[16] = 79 + 4 - -54 + 16 ^ 130 + 128 - 170 + 58;
        ints[17] = 0x17 ^ 0x1b;
        ints[18] = 0xaa ^ 0xa7;
        ints[19] = 0x5a ^ 4 ^ (0xca ^ 0x9a);
        ints[20] = 0x36 ^ 0x5a ^ (0x7d ^ 0x50);
        ints[21] = 0x70 ^ 0x2a;
        ints[22] = 0x6b ^ 0xa;
        ints[23] = 7 + 101 - 77 + 203 ^ 142 + 28 - 106 + 80;
        ints[24] = 0x13 ^ 2;
        ints[25] = 0x34 ^ 0x26;
        ints[26] = 0x9c ^ 0x8f;
        ints[27] = 0x63 ^ 0x70 ^ (0x63 ^ 0x64);
        ints[28] = 0x5c ^ 0x49;
        ints[29] = 0x80 ^ 0x96;
        ints[30] = 0xb3 ^ 0xa4;
        ints[31] = 0x88 ^ 0x9c ^ (0xe ^ 2);
        ints[32] = 0xb6 ^ 0xaf;
        ints[33] = 75 + 60 - 111 + 103 ^ (0xe ^ 0x6b);
        ints[34] = 0x66 ^ 0x4e ^ (0xa6 ^ 0x95);
        ints[35] = 0x34 ^ 0x7f ^ (0x7a ^ 0x2d);
        ints[36] = 0x76 ^ 0x73 ^ (0x1d ^ 5);
        ints[37] = 0xdb ^ 0xc5;

    }

    /**
     * The input is Base64-decoded, read as UTF-8 text, and each character is XORed with the
     * passphrase character at keyIndex modulo the key length, so the key repeats cyclically; the
     * passphrase must be non-empty for that modulo.
     */
    private static String xorDecode(final String encodedString, final String passphrase) {
        byte[] decodedBytes = Base64.getDecoder().decode(encodedString.getBytes(StandardCharsets.UTF_8));
        String decodedString = new String(decodedBytes, StandardCharsets.UTF_8);


        StringBuilder sb = new StringBuilder();
        char[] key = passphrase.toCharArray();
        int keyIndex = ints[0];

        for (char c : decodedString.toCharArray()) {
            sb.append((char) (c ^ key[keyIndex % key.length]));
            keyIndex++;
        }

        return sb.toString();
    }

    private static String decryptAes(String encryptedText, String secretKey) {
        try {
            // The key bytes are a message digest of the UTF-8 secret, so the key length depends on
            // the digest algorithm rather than on the secret's length.
            byte[] keyBytes = MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec key = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The format methods turn each contains() result into an ints entry and test it through this
     * helper.
     */
    private static boolean isNonZero(int x) {
        return x != 0;
    }

    private static String decryptDes(String encryptedText, String secretKey) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(secretKey.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf pads with zero bytes if the digest is shorter than ints[14] and
            // truncates it if longer.
            byte[] desKey = Arrays.copyOf(keyBytes, ints[14]); // DES için 8 byte'a kırpıyoruz

            SecretKeySpec key = new SecretKeySpec(desKey, "DES");

            // DES şifre çözme
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Determines how many padding characters bring a string of the given length to four characters.
     *
     * @param length The current length of the string.
     * @return The number of padding characters needed.
     */
    public static int lenF(int length) {
        int lenValue = ints[0];
        // Lengths outside 1 to 3, including 0 and anything longer than 4, share the result of case
        // 4, so calculateBCC pads those not at all.
        switch (length) {
            case 1:
                lenValue = ints[10];
                break;
            case 2:
                lenValue = ints[1];
                break;
            case 3:
                lenValue = ints[4];
                break;
            case 4:
                lenValue = ints[0];
                break;
            default:
                lenValue = ints[0];
                break;
        }
        return lenValue;
    }

    /**
     * Assembles a frame from an array of fields.
     *
     * @param fields Array of string fields.
     * @return A single string representing the assembled frame.
     */
    public static String frameAssembly(final String[] fields) {
        final StringBuilder frameWorker = new StringBuilder();
        // Fields are joined in array order with no separators; an empty array gives an empty
        // string, and a null element is appended as the text "null" by StringBuilder.
        for (final String field : fields) {
            frameWorker.append(field);
        }
        return frameWorker.toString();
    }

    /**
     * Formats a quantity string, normalising its separator and padding its decimals.
     *
     * @param quantity Quantity amount.
     * @return A formatted quantity string.
     */
    public static String formatQuantity(String quantity) {
        // Separator normalization happens before the split, so that the split and the later checks
        // see only the replaced text.
        if (isNonZero(quantity.contains(strings[ints[29]]) ? ints[1] : ints[0])) {
            quantity = quantity.replace(strings[ints[30]], strings[ints[31]]);
        }
        final StringBuilder quantityWorker = new StringBuilder();
        String decimals = strings[ints[32]];
        // String.split treats its argument as a regular expression, so the separator text is
        // matched as a pattern, not as a literal.
        String[] quantityParts = quantity.split(strings[ints[33]]);
        if (isNonZero(quantity.contains(strings[ints[34]]) ? ints[1] : ints[0])) {
            decimals = quantityParts[ints[4]];
            // At most ints[1] padding strings are added, and only while the decimal part is
            // shorter than ints[10]; the separator itself is dropped from the output, and any
            // parts after the second are ignored.
            for (int i = ints[0]; i < ints[1] && decimals.length() < ints[10]; i++) {
                decimals += strings[ints[35]];
            }
            quantityWorker.append(quantityParts[ints[0]]).append(decimals);
        } else {
            // Without the separator, the whole quantity is kept and a fixed suffix from
            // strings[ints[36]] stands in for the decimals.
            quantityWorker.append(quantity).append(strings[ints[36]]);
        }
        return quantityWorker.toString();
    }

    /**
     * Formats a tax string, normalising its separator and padding its decimals
     * unless it consists of letters only.
     *
     * @param tax Tax amount.
     * @return A formatted tax string.
     */
    public static String formatTax(String tax) {
        if (isNonZero(tax.contains(strings[ints[19]]) ? ints[1] : ints[0])) {
            tax = tax.replace(strings[ints[9]], strings[ints[2]]);
        }
        final StringBuilder taxWorker = new StringBuilder();
        // passCheckCount starts at ints[0], and any character outside both ranges sets it to
        // ints[4]; when isNonZero rejects the count, the tax text is passed through unchanged.
        int passCheckCount = ints[0];
        for (int i = ints[0]; i < tax.length(); i++) {
            final char currentValue = tax.charAt(i);
            if ((currentValue >= ints[20] && currentValue <= ints[21]) || (currentValue >= ints[22] && currentValue <= ints[23])) {
                //DO NOTHING, ASCII LETTERS A-Z AND a-z
            } else {
                passCheckCount = ints[4];
            }
        }
        if (isNonZero(passCheckCount)) {
            String decimals = strings[ints[24]];
            String[] taxParts = tax.split(strings[ints[25]]);
            if (isNonZero(tax.contains(strings[ints[26]]) ? ints[1] : ints[0])) {
                decimals = taxParts[ints[4]];
                // At most ints[4] padding strings are appended, and only while the decimals are
                // shorter than ints[1].
                for (int i = ints[0]; i < ints[4] && decimals.length() < ints[1]; i++) {
                    decimals += strings[ints[27]];
                }
                taxWorker.append(taxParts[ints[0]]).append(decimals);
            } else {
                taxWorker.append(tax).append(strings[ints[28]]);
            }
        } else {
            taxWorker.append(tax);
        }

        return taxWorker.toString();
    }

    /**
     * Formats a monetary total string, normalising its separator and padding its decimals.
     *
     * @param mount Monetary total amount.
     * @return A formatted monetary total string.
     */
    public static String formatMount(String mount) {
        // The same normalize, split and pad steps as formatTax, applied to every input with no
        // letter check.
        if (isNonZero(mount.contains(strings[ints[12]]) ? ints[1] : ints[0])) {
            mount = mount.replace(strings[ints[13]], strings[ints[14]]);
        }
        final StringBuilder mountWorker = new StringBuilder();
        String decimals = strings[ints[15]];
        String[] mountParts = mount.split(strings[ints[5]]);
        if (isNonZero(mount.contains(strings[ints[16]]) ? ints[1] : ints[0])) {
            decimals = mountParts[ints[4]];
            // The padding runs at most ints[4] times while the decimal part is shorter than
            // ints[1]; anything beyond the second split part is dropped.
            for (int i = ints[0]; i < ints[4] && decimals.length() < ints[1]; i++) {
                decimals += strings[ints[17]];
            }
            mountWorker.append(mountParts[ints[0]]).append(decimals);
        } else {
            mountWorker.append(mount).append(strings[ints[18]]);
        }
        return mountWorker.toString();
    }

    public static String convertStringToHex(String str){
        StringBuilder miStr = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Each char becomes at least two lowercase hex digits, for example 'A' becomes "41";
            // chars above 0xFF give more digits, so the output length is not always twice the
            // input length.
            miStr.append(String.format("%02x", (int) c));
        }
        return miStr.toString();
    }

    public static String bin2hex(byte[] data) {
        // Capacity is preset to ints[1] characters per byte, and each byte is split by mask
        // ints[8] with shift ints[3] and by mask ints[9] into two values that forDigit turns into
        // characters.
        StringBuilder hex = new StringBuilder(data.length * ints[1]);
        for (byte b : data) {
            hex.append(forDigit((b & ints[8]) >> ints[3])).append(forDigit(b & ints[9]));
        }
        return hex.toString();
    }

}
