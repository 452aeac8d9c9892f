/*
 * Chooses a game's progress bar color. Any platinum trophy gives blue regardless of progress. A
 * game at exactly 100 percent takes gold, then silver, then bronze, depending on which trophy
 * counts are nonzero. Anything else falls back to the theme's default progress color.
 */
package com.dranelix.yapsnapp.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.dao.gen.Game;

public class GameType {

    public static int getProgressBarColorFromGame(Game game, Context context) {
        if (game.getTrophyPlatinum() > 0) {
            return ContextCompat.getColor(context, R.color.progress_bar_blue);
        } else if (game.getProgress() == 100) {
            if (game.getTrophyGold() > 0) {
                return ContextCompat.getColor(context, R.color.progress_bar_gold);
            } else if (game.getTrophySilver() > 0) {
                return ContextCompat.getColor(context, R.color.progress_bar_silver);
            } else {
                return ContextCompat.getColor(context, R.color.progress_bar_bronze);
            }
        } else {
            return ThemeUtils.getThemeAttrColor(context, R.attr.progressColorDefault);
        }
    }
}
