package com.dranelix.yapsnapp.utils;

import android.graphics.Color;

public class ColorUtils {
    public static int getColor(String color) {
        int red = Integer.valueOf(color.substring(0, 2));
        int green = Integer.valueOf(color.substring(2, 4));
        int blue = Integer.valueOf(color.substring(4, 6));
        return Color.rgb(red, green, blue);
    }
}
