/*
 * Shares one stateless instance whose decode turns seed text into raw bytes.
 */
package com.lanriza.union.util;

import android.util.Base64;

/**
 * Decodes the Base64 text of a seed file's "seedFile" value.
 */
public class SeedCipher {
    private static final SeedCipher instance = new SeedCipher();

    public static SeedCipher getInstance() {
        return instance;
    }

    public byte[] decode(String text) {
        // Malformed input throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
