/*
 * Turns a string whose first six characters are RRGGBB hex digits into an opaque Android color
 * int.
 */
package com.dranelix.yapsnapp.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int getColor(String color) {
        int red = Integer.valueOf(color.substring(0, 2), 16);
        int green = Integer.valueOf(color.substring(2, 4), 16);
        int blue = Integer.valueOf(color.substring(4, 6), 16);
        return Color.rgb(red, green, blue);
    }
}
