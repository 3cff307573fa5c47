/*
 * Converts between byte arrays and upper-case hex text, two characters per byte.
 */
package app.util;

public class HexUtil {
    private static byte hexValue(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }

    public static String toHex(byte[] buf)
    {
        StringBuilder builder = new StringBuilder(buf.length *2);
        for (byte i: buf){
            // Masking after the shift handles negative bytes: -1 gives (i >> 4) & 0xF = 15, so it
            // prints as "FF".
            builder.append("0123456789ABCDEF".charAt((i >> 4)&0xF));
            builder.append("0123456789ABCDEF".charAt(i & 0xF));
        }
        return builder.toString();
    }

    public static byte[] fromHex(String hex)
    {
        // Null or empty input returns null rather than an empty array.
        if ((hex == null) || hex.equals("")) return null;
        // Upper-casing lets lower-case input match the digit table, so "3f" decodes to 0x3F.
        String hex2 = hex.toUpperCase();
        // Odd-length input drops its last character.
        byte[] result = new byte[hex2.length()/2];
        char[] ech = hex2.toCharArray();
        for (int i = 0; i< result.length; i++) {
            result[i] = (byte)(hexValue(ech[i*2]) << 4| hexValue(ech[i*2+1]));
        }
        return result;
    }
}
