/*
 * Each test feeds fixed inputs to one helper and pins the exact outputs, so a change to the width,
 * hex, padding or JSON rules fails on a concrete value. The tests share no state except KEY, a
 * fixed 16-byte key used for every cipher call.
 */
package com.lanriza.union.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.util.HexUtil;
import com.lanriza.union.token.Bean.SeedInfo;
import encryption.SM4Crypto;
import org.json.JSONException;
import org.junit.Test;

/** Plain JUnit: the string, hex, padding and JSON rules under the token screens. */
public class RulesTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    @Test
    public void stringRules() {
        // Digits pair from the left and stop at the shorter input, output in upper case: 0^F=F,
        // f^0=F, 9^A=3.
        assertEquals("FF3", StringUtils.xorHex("0f9", "F0A3"));
        // The two ideographs count two each and the other characters one each, giving 6.
        assertEquals(6, StringUtils.getStringWidth("中a文，"));
        // Counts how many characters fit within the width: 中 (2) plus a (1) reaches 3, and adding
        // 文 would make 5, over both 3 and 4.
        assertEquals(2, StringUtils.indexOfWidth("中a文b", 3));
        assertEquals(2, StringUtils.indexOfWidth("中a文b", 4));
        assertEquals(2, StringUtils.indexOfWidth("ab", 16));
        // Groups of four joined by a dash; the ninth digit, an incomplete group, does not appear.
        assertEquals("1234-5678", StringUtils.formatCardNumber("123456789"));
        assertEquals("134", StringUtils.removeCharAt("1234", 1));
        // An index equal to the length leaves the string unchanged.
        assertEquals("1234", StringUtils.removeCharAt("1234", 4));
    }

    @Test
    public void hexRules() {
        assertEquals("0AFF", HexUtil.toHex(new byte[] {10, -1}));
        assertArrayEquals(new byte[] {10, -1}, HexUtil.fromHex("0aff"));
        // Odd length keeps only whole pairs, so 0xAB becomes -85; empty input gives null rather
        // than an empty array.
        assertArrayEquals(new byte[] {-85}, HexUtil.fromHex("ABC"));
        assertNull(HexUtil.fromHex(""));
    }

    @Test
    public void paddingRoundTrip() {
        // Even empty input pads to one full 16-byte block.
        assertEquals(16, SM4Crypto.encryptWithPadding(new byte[0], KEY).length);
        assertEquals(0, SM4Crypto.decryptAndUnpad(SM4Crypto.encryptWithPadding(new byte[0], KEY), KEY).length);
        byte[] block = "0123456789abcdef".getBytes();
        assertArrayEquals(block, SM4Crypto.decryptAndUnpad(SM4Crypto.encryptWithPadding(block, KEY), KEY));
    }

    @Test
    public void badPaddingRefused() {
        byte[] block = new byte[16];
        // The decrypted block's last byte, first 0 and then 17, is refused as a padding count; a
        // 5-byte input, not a multiple of 16, is refused too.
        assertThrows(IllegalArgumentException.class, () -> SM4Crypto.decryptAndUnpad(SM4Crypto.encrypt(block, KEY), KEY));
        block[15] = 17;
        assertThrows(IllegalArgumentException.class, () -> SM4Crypto.decryptAndUnpad(SM4Crypto.encrypt(block, KEY), KEY));
        assertThrows(IllegalArgumentException.class, () -> SM4Crypto.decryptAndUnpad(new byte[5], KEY));
    }

    @Test
    public void parseJson() throws JSONException {
        // The numeric userID comes back null and the unknown field x is ignored; text that is not
        // JSON throws JSONException.
        SeedInfo seed = JsonUtils.parseJson("{\"tokenID\":\"12345678\",\"userID\":5,\"x\":\"y\"}", SeedInfo.class);
        assertEquals("12345678", seed.getTokenID());
        assertNull(seed.getUserID());
        assertThrows(JSONException.class, () -> JsonUtils.parseJson("seed", SeedInfo.class));
    }
}
