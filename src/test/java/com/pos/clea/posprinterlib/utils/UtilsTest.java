/*
 * Checks the hex helpers in Utils: hex text to bytes in either case and back in uppercase, each
 * character to two lowercase hex digits, joining fields, and lenF.
 */
package com.pos.clea.posprinterlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void hexStringsAndBytesConvertBothWays() {
        byte[] bytes = {0x00, 0x0A, 0x7F, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, (byte) 0xFF};

        assertArrayEquals(bytes, Utils.hexStringToByteArray("000A7FABCDEFFF"));
        assertArrayEquals(bytes, Utils.hexStringToByteArray("000a7fabcdefff"));
        assertEquals("000A7FABCDEFFF", Utils.bin2hex(bytes));
    }

    @Test
    public void convertStringToHexSpellsEachCharacterInTwoDigits() {
        assertEquals("41627a2030", Utils.convertStringToHex("Abz 0"));
        assertEquals("090a41", Utils.convertStringToHex("\t\nA"));
    }

    @Test
    public void frameAssemblyJoinsTheFieldsInOrder() {
        // An empty field adds nothing: 02 + 4142 + "" + 43 + 03 gives 0241424303.
        assertEquals("0241424303", Utils.frameAssembly(new String[] {"02", "4142", "", "43", "03"}));
    }

    @Test
    public void lenFPadsToFourCharacters() {
        // lenF(n) is 4 - n for n up to 4, so lenF(1) = 3, and 0 beyond that, as lenF(5) shows.
        assertEquals(3, Utils.lenF(1));
        assertEquals(2, Utils.lenF(2));
        assertEquals(1, Utils.lenF(3));
        assertEquals(0, Utils.lenF(4));
        assertEquals(0, Utils.lenF(5));
    }
}
