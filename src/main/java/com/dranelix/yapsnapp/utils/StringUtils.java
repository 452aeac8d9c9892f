package com.dranelix.yapsnapp.utils;

/**
 * Simple custom String utils wrapper
 */
public class StringUtils {

    // Checks if a String is empty ("") or null.
    public static Boolean isEmpty(final String toCheck) {
        return toCheck == null || toCheck.length() == 0;
    }

    /**
     * null counts as false.
     */
    public static Boolean isTrue(final Boolean boolToCheck){
        return boolToCheck == null ? false : boolToCheck;
    }
}
