/*
 * Maps a trophy type string to its locked icon, unlocked icon and progress-bar colour resource.
 * Each lookup compares the input against the four type constants in turn and falls back to a
 * hidden or grey resource for anything else. Null input also falls through to that fallback,
 * because equals is called on the constant rather than on the argument.
 */
package com.dranelix.yapsnapp.utils;

import com.dranelix.yapsnapp.R;

public final class TrophyType {

    public static String TROPHY_BRONZE = "HBRONZE";
    public static String TROPHY_SILVER = "FSILVER";
    public static String TROPHY_GOLD = "DGOLD";
    public static String TROPHY_PLATINUM = "APLATINUM";

    /**
     * Locked-state drawable; unknown types get the hidden lock icon.
     */
    public static int getTrophyLockIconIdFromType (String type) {
        if (TROPHY_BRONZE.equals(type)) {
            return R.drawable.ico_trophy_lock_bronze;

        } else if (TROPHY_SILVER.equals(type)) {
            return R.drawable.ico_trophy_lock_silver;

        } else if (TROPHY_GOLD.equals(type)) {
            return R.drawable.ico_trophy_lock_gold;

        } else if (TROPHY_PLATINUM.equals(type)) {
            return R.drawable.ico_trophy_lock_platinum;

        } else {
            return R.drawable.ico_trophy_lock_hidden;
        }
    }

    /**
     * Unlocked-state drawable, with the same fallback to the hidden icon.
     */
    public static int getTrophyIconIdFromType(String type) {
        if (TROPHY_BRONZE.equals(type)) {
            return  R.drawable.ico_trophy_bronze;

        } else if (TROPHY_SILVER.equals(type)) {
            return  R.drawable.ico_trophy_silver;

        } else if (TROPHY_GOLD.equals(type)) {
            return  R.drawable.ico_trophy_gold;

        } else if (TROPHY_PLATINUM.equals(type)) {
            return  R.drawable.ico_trophy_platinum;

        } else {
            return  R.drawable.ico_trophy_hidden;
        }
    }

    /**
     * Returns a colour resource id, not a resolved colour, so callers still resolve it through a
     * Context; platinum maps to the blue progress colour and unknown types to the platform's
     * darker grey.
     */
    public static int getTrophyIconColorFromType(String type) {
        if (TROPHY_BRONZE.equals(type)) {
            return R.color.progress_bar_bronze;

        } else if (TROPHY_SILVER.equals(type)) {
            return R.color.progress_bar_silver;

        } else if (TROPHY_GOLD.equals(type)) {
            return R.color.progress_bar_gold;

        } else if (TROPHY_PLATINUM.equals(type)) {
            return R.color.progress_bar_blue;

        } else {
            return android.R.color.darker_gray;
        }
    }
}
