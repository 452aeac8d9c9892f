/*
 * Holds one game's trophy data, with earned counts beside their totals in nullable fields, and
 * maps the earned counts to a color for showing its progress.
 */
package com.dranelix.yapsnapp.database.entities

import android.content.Context
import androidx.core.content.ContextCompat
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.utils.ThemeUtils
import java.util.Date

/**
 * PSN game with its trophy counts
 */
data class PSNGame(
    var id: Long,

    var psnId: String,

    var profileId: Long,

    var hasDlc: Boolean?,

    var image: String?,

    var confidential: Boolean?,

    var lastPlayed: Date?,

    var nbDlc: Int?,

    var nbNewDlc: Int?,

    var order: Int?,

    var progress: Int?,

    var source : String?,

    var title: String?,

    var npServiceName: String,

    var bronze: Int?,

    var silver: Int?,

    var gold: Int?,

    var platinum: Int?,

    var points: Int?,

    var earned: Int?,

    var bronzeTotal: Int?,

    var silverTotal: Int?,

    var goldTotal: Int?,

    var platinumTotal: Int?,

    var total: Int?,

    var newTrophies: Int?,

    var guideSource: String?,

    var guideUrl: String?,

    var header: String?

) {
    /**
     * Known values for the source field.
     */
    companion object {
        const val SOURCE_PS3 = "PS3"
        const val SOURCE_PS4 = "PS4"
        const val SOURCE_PSVITA = "PSVITA"
    }

    fun getGameProgressColor(ctx: Context): Int {
        // Any earned platinum wins at once, whatever the progress is; null counts are read as
        // zero.
        if ((platinum ?: 0) > 0) {
            return ContextCompat.getColor(ctx, R.color.trophy_platinum)
        }
        // At full progress the highest earned grade picks the color: progress 100 with gold 0 and
        // silver 2 gives silver.
        if (progress == 100) {
            if ((gold ?: 0) > 0) {
                return ContextCompat.getColor(ctx, R.color.trophy_gold)
            }
            if ((silver ?: 0) > 0) {
                return ContextCompat.getColor(ctx, R.color.trophy_silver)
            }
            if ((bronze ?: 0) > 0) {
                return ContextCompat.getColor(ctx, R.color.trophy_bronze)
            }
        }

        // Reached with no platinum and either progress below 100 or no earned trophies, so the
        // theme's color is used.
        return ThemeUtils.getThemeAttrColor(ctx, R.attr.colorFlash)
    }
}
