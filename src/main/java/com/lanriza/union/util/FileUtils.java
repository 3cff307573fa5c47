/*
 * Reads a whole file into memory and can decode it as text. A path becomes a file, bytes are
 * copied through an 8192-byte buffer into a growing array, and both streams are closed afterwards.
 * A blank path or a missing file yields null; an unknown charset yields an empty string.
 */
package com.lanriza.union.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileUtils {

    private static int bufferSize = 8192;

    private static File toFile(String filePath) {
        if (isBlank(filePath)) {
            LogUtils.error("isSpace");
            return null;
        }
        return new File(filePath);
    }

    /**
     * A null or blank charset falls back to the platform default. A named charset must be
     * supported, or the method returns an empty string.
     */
    public static String readFile(File file, String charsetName) {
        byte[] data = readBytes(file);
        if (data == null) {
            return null;
        } else if (isBlank(charsetName)) {
            return new String(data);
        } else {
            try {
                return new String(data, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static String readFile(String filePath, String charsetName) {
        return readFile(toFile(filePath), charsetName);
    }

    public static byte[] readBytes(File file) {
        if (isFileExists(file)) {
            try {
                // If the file disappears between the existence check and opening, the
                // FileNotFoundException is printed and null is returned.
                return readBytes(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            LogUtils.error("file is not exit");
            return null;
        }
    }


    private static byte[] readBytes(InputStream inputStream) {
        if (inputStream == null) return null;
        byte[] result;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            int len;
            // Copying stops when read returns -1. Each write uses len rather than the buffer size,
            // so a final partial chunk is not padded; for example, the last 100 bytes of an
            // 8292-byte file.
            while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
                os.write(buffer, 0, len);
            }
            result = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * True for null, empty or all-whitespace strings such as "  \t".
     */
    private static boolean isBlank(String s) {
        if (s == null)
            return true;
        int len = s.length();
        for (int i = 0; i < len; i++) // 查看s中的字符是否都是空白字符
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        return true;
    }


}
