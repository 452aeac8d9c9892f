/*
 * Converts between trophy points and a level scale split into bands, where each band charges a
 * fixed number of points per level and the charge rises band by band. getLevel and getProgress
 * find the band by comparing points with the cumulative LVL_ thresholds, then divide the points
 * past the band start by that band's INCR_ value. getLevelPoints and getProgressPoints run the
 * same bands in reverse, from a level back to points, and getTrophyPoints weights trophy counts
 * into points.
 */
package com.dranelix.yapsnapp.utils;

public final class TrophyCalculator {

    public static final int BRONZE_POINTS = 15;
    public static final int SILVER_POINTS = 30;
    public static final int GOLD_POINTS = 90;
    public static final int PLATINUM_POINTS = 300;
    /**
     * Each LVL_ value is the cumulative total at the end of its band, and each later one adds 100
     * levels of the next INCR_: 5940 + 100 * 90 = 14940, then 14940 + 100 * 450 = 59940; the first
     * band is 99 * 60 = 5940.
     */
    public static final double LVL_99 = 5940; //Level 99
    public static final double INCR_99 = 60; //Increment up to 99
    public static final double LVL_199 = 14940; //Level 199
    public static final double INCR_199 = 90; //Increment up to 199
    public static final double LVL_299 = 59940; //Level 299
    public static final double INCR_299 = 450; //Increment up to 299
    public static final double LVL_399 = 149940; //Level 399
    public static final double INCR_399 = 900; //Increment up to 399
    public static final double LVL_499 = 284940; //Level 499
    public static final double INCR_499 = 1350; //Increment up to 499
    public static final double LVL_599 = 464940; //Level 599
    public static final double INCR_599 = 1800; //Increment up to 599
    public static final double LVL_699 = 689940; //Level 699
    public static final double INCR_699 = 2250; //Increment up to 699
    public static final double LVL_799 = 959940; //Level 799
    public static final double INCR_799 = 2700; //Increment up to 799
    public static final double LVL_899 = 1274940; //Level 899
    public static final double INCR_899 = 3150; //Increment up to 899
    public static final double LVL_999 = 1634940; //Level 999
    public static final double INCR_999 = 3600; //Increment up to 999
    /**
     * Scales a 0-to-1 fraction to a percentage in getProgress.
     */
    private static final double PROGRESS = 100D;

    /**
     * Private, so the class is used only through its static members.
     */
    private TrophyCalculator() {
    }

    /**
     * The result is the band's base level plus the ceiling of the steps into the band: 90 points
     * gives 90 / 60 = 1.5, rounded up to 2, while 120 points gives exactly 2.0, which correctLevel
     * raises to 3. So 0 points is level 1 and 5940 points is level 100.
     */
    public static int getLevel(int points) {
        double level;
        if (points < LVL_99) {
            level = Math.ceil(correctLevel((double) points / INCR_99));
        } else if (points < LVL_199) {
            level = Math.ceil(correctLevel((double) (points - LVL_99) / INCR_199)) + 99D;
        } else if (points < LVL_299) {
            level = Math.ceil(correctLevel((double) (points - LVL_199) / INCR_299)) + 199D;
        } else if (points < LVL_399) {
            level = Math.ceil(correctLevel((double) (points - LVL_299) / INCR_399)) + 299D;
        } else if (points < LVL_499) {
            level = Math.ceil(correctLevel((double) (points - LVL_399) / INCR_499)) + 399D;
        } else if (points < LVL_599) {
            level = Math.ceil(correctLevel((double) (points - LVL_499) / INCR_599)) + 499D;
        } else if (points < LVL_699) {
            level = Math.ceil(correctLevel((double) (points - LVL_599) / INCR_699)) + 599D;
        } else if (points < LVL_799) {
            level = Math.ceil(correctLevel((double) (points - LVL_699) / INCR_799)) + 699D;
        } else if (points < LVL_899) {
            level = Math.ceil(correctLevel((double) (points - LVL_799) / INCR_899)) + 799D;
        } else {
            level = Math.ceil(correctLevel((points - LVL_899) / INCR_999)) + 899D;
        }

        return (int) level;
    }

    /**
     * Returns how far through the current level the points are, as a floored percent: 6000 points
     * falls in the second band, and (6000 - 5940) / 90 = 0.667 gives 66. The % 1 applies to the
     * quotient, because / and % bind left to right.
     */
    public static double getProgress(int points) {
        if (points < LVL_99) { //Level 0 to 99
            return Math.floor((points / INCR_99 % 1) * PROGRESS);
        } else if (points < LVL_199) {
            return Math.floor(((points - LVL_99) / INCR_199 % 1) * PROGRESS);
        } else if (points < LVL_299) {
            return Math.floor(((points - LVL_199) / INCR_299 % 1) * PROGRESS);
        } else if (points < LVL_399) {
            return Math.floor(((points - LVL_299) / INCR_399 % 1) * PROGRESS);
        } else if (points < LVL_499) {
            return Math.floor(((points - LVL_399) / INCR_499 % 1) * PROGRESS);
        } else if (points < LVL_599) {
            return Math.floor(((points - LVL_499) / INCR_599 % 1) * PROGRESS);
        } else if (points < LVL_699) {
            return Math.floor(((points - LVL_599) / INCR_699 % 1) * PROGRESS);
        } else if (points < LVL_799) {
            return Math.floor(((points - LVL_699) / INCR_799 % 1) * PROGRESS);
        } else if (points < LVL_899) {
            return Math.floor(((points - LVL_799) / INCR_899 % 1) * PROGRESS);
        } else {
            return Math.floor(((points - LVL_899) / INCR_999 % 1) * PROGRESS);
        }
    }

    /**
     * Adds one only to whole numbers, so that the ceiling in getLevel moves past an exact step
     * boundary instead of staying on it.
     */
    private static double correctLevel(double level) {
        if ((level % 1) > 0) {
            return level;
        }

        return ++level;
    }

    /**
     * Returns 100 whenever earned is at least the total, including 0 of 0. Otherwise hasPlatinum
     * takes PLATINUM_POINTS off the divisor: 650 of 1300 gives 650 / 1000 * 100 = 65.
     */
    public static double getGameProgress(int earnedTrophy, int totalTrophies, boolean hasPlatinum) {
        if (earnedTrophy >= totalTrophies) {
            return 100.0D;
        }

        double progress = earnedTrophy / (totalTrophies - (hasPlatinum ? PLATINUM_POINTS : 0D)) * 100;

        // A nonzero result under one percent is reported as 1, so 5 of 1000 (0.5) gives 1.
        return progress > 0 && progress < 1 ? 1 : progress;
    }

    /**
     * Levels 0 and 1 both give 0. Any other level gives the band's base total plus the levels past
     * the band start times the band's increment, truncated: level 150 gives 51 * 90 + 5940 =
     * 10530.
     */
    public static int getLevelPoints(int level) {
        int points = 0;

        if (level == 0 || level == 1) {
            return 0;
        } else if (level < 99) { //Level 0 to 99
            points = (int) (INCR_99 * level);
        } else if (level < 199) {
            points = (int) ((level - 99) * INCR_199 + LVL_99);
        } else if (level < 299) {
            points = (int) ((level - 199) * INCR_299 + LVL_199);
        } else if (level < 399) {
            points = (int) ((level - 299) * INCR_399 + LVL_299);
        } else if (level < 499) {
            points = (int) ((level - 399) * INCR_499 + LVL_399);
        } else if (level < 599) {
            points = (int) ((level - 499) * INCR_599 + LVL_499);
        } else if (level < 699) {
            points = (int) ((level - 599) * INCR_699 + LVL_599);
        } else if (level < 799) {
            points = (int) ((level - 699) * INCR_799 + LVL_699);
        } else if (level < 899) {
            points = (int) ((level - 799) * INCR_899 + LVL_799);
        } else {
            points = (int) ((level - 899) * INCR_999 + LVL_899);
        }

        return points;
    }

    /**
     * Adds the given percent of one level's increment to that level's base points. Levels 0 and 1
     * get no special case here, so level 1 at 0 percent gives 60, and level 50 at 50 percent gives
     * 3000 + 30 = 3030.
     */
    public static int getProgressPoints(int level, int progress) {
        int points;
        double progressRatio = progress / 100D;

        if (level < 99) { //Level 0 to 99
            points = (int) ((INCR_99 * level) + (progressRatio * INCR_99));
        } else if (level < 199) {
            points = (int) (((level - 99) * INCR_199) + LVL_99 + (INCR_199 * progressRatio));
        } else if (level < 299) {
            points = (int) (((level - 199) * INCR_299) + LVL_199 + (INCR_299 * progressRatio));
        } else if (level < 399) {
            points = (int) (((level - 299) * INCR_399) + LVL_299 + (INCR_399 * progressRatio));
        } else if (level < 499) {
            points = (int) (((level - 399) * INCR_499) + LVL_399 + (INCR_499 * progressRatio));
        } else if (level < 599) {
            points = (int) (((level - 499) * INCR_599) + LVL_499 + (INCR_599 * progressRatio));
        } else if (level < 699) {
            points = (int) (((level - 599) * INCR_699) + LVL_599 + (INCR_699 * progressRatio));
        } else if (level < 799) {
            points = (int) (((level - 699) * INCR_799) + LVL_699 + (INCR_799 * progressRatio));
        } else if (level < 899) {
            points = (int) (((level - 799) * INCR_899) + LVL_799 + (INCR_899 * progressRatio));
        } else {
            points = (int) (((level - 899) * INCR_999) + LVL_899 + (INCR_999 * progressRatio));
        }

        return points;
    }

    /**
     * Plain int sum with no overflow check: 4 bronze, 3 silver, 2 gold and 1 platinum give 60 + 90
     * + 180 + 300 = 630.
     */
    public static int getTrophyPoints(int bronze, int silver, int gold, int platinum) {
        return platinum * PLATINUM_POINTS +
                gold * GOLD_POINTS +
                silver * SILVER_POINTS +
                bronze * BRONZE_POINTS;
    }
}
