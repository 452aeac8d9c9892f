/*
 * Reversibly scrambles strings by XOR-ing each character with a repeating key, the simple name of
 * the application class, and Base64-encoding the result. gimmeBack undoes gimme by decoding first
 * and XOR-ing again, since XOR with the same key restores the text.
 */
package com.dranelix.yapsnapp.utils;

import android.util.Base64;

import com.dranelix.yapsnapp.YaPSNappApplication;

public class EncryptUtils {

    private static String base64encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    private static String base64decode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT));
    }

    public static String gimme(String tooSalty) {
        return base64encode(xorMessage(tooSalty, YaPSNappApplication.class.getSimpleName()));
    }

    public static String gimmeBack(String thanks) {
        return xorMessage(base64decode(thanks), YaPSNappApplication.class.getSimpleName());
    }

    /**
     * Key characters repeat by index modulo the key length. A null argument, or any exception such
     * as an empty key's division by zero, yields null.
     */
    private static String xorMessage(String message, String key){
        try {
            if (message == null || key == null) return null;

            char[] keys = key.toCharArray();
            char[] mesg = message.toCharArray();

            int ml = mesg.length;
            int kl = keys.length;
            char[] newmsg = new char[ml];

            for (int i = 0; i < ml; i++) {
                newmsg[i] = (char)(mesg[i] ^ keys[i % kl]);
            }
            return new String(newmsg);
        } catch (Exception e) {
            return null;
        }
    }
}
