/*
 * Text helpers for display width, hex XOR, card number formatting and character removal. Width
 * counts each character in the common CJK ideograph range as 2 and any other character as 1.
 */
package com.lanriza.union.util;

import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Returns how many leading characters fit in the given width. For "中a", width 2 gives 1 and
     * width 3 gives 2. Width 1 gives 0 because the first character already overflows.
     */
    public static int indexOfWidth(String str, int width) {
        int strWidth = 0;
        int i;
        for (i = 0; i < str.length() && strWidth < width; i++) {
            strWidth += getCharWidth(String.valueOf(str.charAt(i)));
            if (strWidth == width) {
                i++;
                break;
            }
            if (strWidth > width) {
                break;
            }
        }
        return i;
    }

    public static String getText(EditText e){
        return e.getText().toString();
    }

    public static String formatCardNumber(String cardNumber) {
        StringBuffer sb = new StringBuffer();
        // Needs at least 8 characters; "1234567890" becomes "1234-5678".
        sb.append(cardNumber.substring(0, 4)).append("-").append(cardNumber.substring(4, 8));
        return sb.toString();
    }

    public static String xorHex(String a, String b) {
        // Only the shorter string's length is processed.
        int len = (a.length() > b.length())? b.length() : a.length();
        String out = "";
        // Each pair of hex digits becomes values 0 to 15, which are XORed and written back as
        // uppercase hex. "A3" with "5F" gives 10^5=15 ('F') and 3^15=12 ('C'), so "FC".
        for (int i = 0; i < len; i++) {
            char ac = a.charAt(i);
            ac = (char) ((ac >= 'A' && ac <= 'F') ? ac - 'A' + 10 : (ac >= 'a' && ac <= 'f' ? ac - 'a' + 10 : ac - '0'));
            char bc = b.charAt(i);
            bc = (char) ((bc >= 'A' && bc <= 'F') ? bc - 'A' + 10 : (bc >= 'a' && bc <= 'f' ? bc - 'a' + 10 : bc - '0'));
            bc = (char) (ac ^ bc);
            bc = (char) ((bc > 9) ? bc - 10 + 'A' : bc + '0');
            out += bc;
        }
        return out;
    }

    /**
     * 获取一个字符的显示宽度，中文字符为2，其他为1
     *
     * @param str 字符串
     * @return 返回字符显示的长度
     */
    public static int getCharWidth(String str) {
        Pattern p = Pattern.compile("[\\u4E00-\\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * A position outside the string returns an unchanged copy.
     */
    public static String removeCharAt(String str, int pos) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            if (i != pos) {
                sb.append(str.charAt(i));
            }
        }
        return sb.toString();
    }


    /**
     * 获取字符串的长度 如果有中文，则每个中文字符计为2位
     * @param s 指定的字符串
     * @return 字符串的长度
     */
    public static int getStringWidth(String s) {
        int valueLength = 0;
        for (int i = 0; i < s.length(); i++) {
            /*获取一个字符*/
            String temp = s.substring(i, i + 1);
            valueLength += getCharWidth(temp);
        }
        return valueLength;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        // Only null or zero length counts as empty; a whitespace-only string does not.
        if (str == null || str.length() <= 0) {
            return true;
        } else {
            return false;
        }
    }

}
