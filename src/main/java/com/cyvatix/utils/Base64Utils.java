package com.cyvatix.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
    /**
     * Returns the decoded UTF-8 text, or "" when the text is not Base64.
     */
    public static String decode(String str) {
        try {
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
