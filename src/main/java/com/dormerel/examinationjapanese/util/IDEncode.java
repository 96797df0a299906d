/*
 * Turns a short ID string into a scrambled string over the 62-character alphabet and back.
 * IDEncode pads inputs under 10 characters with an MD5-derived prefix of letters and
 * Base64-encodes the result without '=' padding. It then shifts each character by 11 plus the code
 * of a repeating 10-character key taken from an MD5 hash. IDDecode undoes the shift,
 * Base64-decodes, drops every letter to remove the prefix, and accepts a candidate only when
 * re-encoding it reproduces the input, otherwise returning "0".
 */
package com.dormerel.examinationjapanese.util;

import android.util.Log;

import org.xutils.common.util.MD5;

public class IDEncode {
    public static String ID_CRYPT_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static String IDEncode(String txt) {
        String S_Key = "ID_KEY_PLACEHOLDER";
        int[] arry1 = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        String[] arry2 = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};
        int len = txt.length();
        String buquan = "";
        if (len < 10) {
            // For example, "123" (length 3) takes the first 7 hex characters of the hash; the loop
            // then maps digits 0-9 to a-j, so the prefix is all letters and can be stripped on
            // decode.
            buquan = MD5.md5(txt + S_Key).substring(0, 10 - len);
            for (int i = 0; i < buquan.length(); i++) {
                for (int j = 0; j < arry1.length; j++) {
                    if (buquan.substring(i, i + 1).equals("" + arry1[j])) {
                        buquan = buquan.replace("" + arry1[j], arry2[j]);
                    }
                }
            }
        } else {
            buquan = "";
        }
        String txt1 = buquan + txt;
        int nh = 11;
        // Index 11 of the alphabet is 'L'; IDDecode re-derives nh by prepending 'L' and looking it
        // up, so both sides build the same key.
        String ch = ID_CRYPT_CHARS.substring(nh, nh + 1);
        String mdkey = MD5.md5(S_Key + ch); //加密
        // nh % 8 is 3, so this keeps characters 3 to 12 of the hash, a 10-character key reused
        // cyclically through k.
        mdkey = mdkey.substring(nh % 8, nh % 8 + 7 + nh % 8);
        txt1 = Base64.encode(txt1.getBytes()).replace("=", "");
        String tmp = "";
        int k = 0;
        for (int i = 0; i < txt1.length(); i++) {
            k = k == mdkey.length() ? 0 : k;
            // ord gives the key character's char code; decoding subtracts the same amount and adds
            // 61 until the index is non-negative.
            int j = (ID_CRYPT_CHARS.indexOf(txt1.substring(i, i + 1)) + nh + ord(mdkey.substring(k, k + 1))) % 61;
            tmp += ID_CRYPT_CHARS.substring(j, j + 1);
            k++;
        }
        return tmp;
    }

    public static String IDDecode(String txt) {
        String S_Key = "ID_KEY_PLACEHOLDER";
        String txt1, L;
        txt1 = "L" + txt;
        String ch = txt1.substring(0, 1);
        int nh = ID_CRYPT_CHARS.indexOf(ch);
        L = MD5.md5(S_Key + ch);
        L = L.substring(nh % 8, nh % 8 + 7 + nh % 8);
        String mdkey = L;
        txt1 = txt1.substring(1, txt1.length());
        String tmp = "";
        int j = 0, k = 0;
        for (int i = 0; i < txt1.length(); i++) {
            k = k == mdkey.length() ? 0 : k;
            j = ID_CRYPT_CHARS.indexOf(txt1.substring(i, i + 1)) - nh - ord(mdkey.substring(k, k + 1));
            while (j < 0) {
                j += 61;
            }
            tmp += ID_CRYPT_CHARS.substring(j, j + 1);
            k++;
        }
        Log.d("Dwadsawadwadw", tmp);
        // try the three possible Base64 paddings in turn
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    try {
                        String decoded = byteArrayToStr(Base64.decode(tmp + "="));
                        // Removing letters strips the padding prefix, but also any letters of the
                        // original ID, so only letter-free IDs come back unchanged.
                        String t = decoded.replaceAll("[a-zA-Z]", "");
                        String test = IDEncode(t);
                        // txt1 is now the input without the added 'L'; re-encoding the candidate
                        // is how a wrong padding guess is rejected.
                        if (test.equals(txt1)) {
                            return t;
                        }
                    } catch (Exception Ex) {

                    }
                    break;
                case 1:
                    try {
                        String decoded = byteArrayToStr(Base64.decode(tmp + "=="));
                        String t = decoded.replaceAll("[a-zA-Z]", "");
                        String test = IDEncode(t);
                        if (test.equals(txt1)) {
                            return t;
                        }
                    } catch (Exception Ex) {

                    }
                    break;
                case 2:
                    try {
                        String decoded = byteArrayToStr(Base64.decode(tmp));
                        String t = decoded.replaceAll("[a-zA-Z]", "");
                        String test = IDEncode(t);
                        if (test.equals(txt1)) {
                            return t;
                        }
                    } catch (Exception Ex) {

                    }
                    break;
                default:
                    break;
            }
        }
        return "0";
    }

    public static String byteArrayToStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        String str = new String(byteArray);
        return str;
    }

    /**
     * Returns the first character's UTF-16 code; an empty string throws.
     */
    private static int ord(String s) {
        int rt = (int) s.toCharArray()[0];
        return rt;
    }
}
