/*
 * Checks for null or empty; a string of spaces counts as not empty.
 */
package com.dordafen.agency.utils;

public class StringUtil {
    /** null or "" → true. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
