/*
 * Computes trophy statistics once, in the constructor, from a list of trophies. It sorts each
 * trophy into earned, missing, main and DLC holders and counts earned and missing trophies per
 * difficulty. It also finds the first, last and rarest earned trophies and the per-day and rarity
 * averages. Nothing recomputes these fields afterwards, so a new list needs a new instance. The
 * four pie methods turn the difficulty counts into MPAndroidChart entries with matching colors.
 */
package com.dranelix.yapsnapp.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.github.mikephil.charting.data.PieEntry
import kotlin.math.ceil

/**
 * The default empty list leaves every count at zero and firstTrophy, lastTrophy, bestTrophy and
 * averageTrophyPerDay null.
 */
open class TrophyStatsUtils @JvmOverloads constructor(trophyList: List<PSNTrophy> = emptyList()) {
    private var totalTrophies = 0
    /**
     * Every trophy is passed to each holder together with a condition built from isEarned and
     * isDLC; only allTrophies receives it with no condition.
     */
    val allTrophies = TrophyHolder()
    val allEarnedTrophies = TrophyHolder()
    val allMissingTrophies = TrophyHolder()
    val allMainTrophies = TrophyHolder()
    val earnedMainTrophies = TrophyHolder()
    val missingMainTrophies = TrophyHolder()
    val allDLCTrophies = TrophyHolder()
    val earnedDLCTrophies = TrophyHolder()
    val missingDLCTrophies = TrophyHolder()

    /**
     * Counts are filled only for trophies whose difficulty equals one of the four rarity
     * constants; any other value is skipped, so the eight counts can sum to less than the list
     * size.
     */
    var nbCommonEarned = 0
        private set
    var nbCommonMissing = 0
        private set
    var nbRareEarned = 0
        private set
    var nbRareMissing = 0
        private set
    var nbVeryRareEarned = 0
        private set
    var nbVeryRareMissing = 0
        private set
    var nbUltraRareEarned = 0
        private set
    var nbUltraRareMissing = 0
        private set

    var firstTrophy: PSNTrophy? = null
    var lastTrophy: PSNTrophy? = null
    var bestTrophy: PSNTrophy? = null
    var averageTrophyPerDay: Float? = null
    var averageRarity: Float? = null

    init {
        var lTotalRarity = 0f

        for (trophy in trophyList) {
            allTrophies.add(trophy)
            allEarnedTrophies.add(trophy, trophy.isEarned)
            allMissingTrophies.add(trophy, !trophy.isEarned)

            // Because isDLC is compared explicitly with false and true, a null isDLC meets neither
            // the main condition nor the DLC condition.
            allMainTrophies.add(trophy, trophy.isDLC == false)
            earnedMainTrophies.add(trophy, trophy.isEarned && trophy.isDLC == false)
            missingMainTrophies.add(trophy, !trophy.isEarned && trophy.isDLC == false)

            allDLCTrophies.add(trophy, trophy.isDLC == true)
            earnedDLCTrophies.add(trophy, trophy.isEarned && trophy.isDLC == true)
            missingDLCTrophies.add(trophy, !trophy.isEarned && trophy.isDLC == true)


            // A null rarity adds 0 here, but the trophy still counts in the divisor for
            // averageRarity; for example, rarities 10 and null give 10 / 2 = 5.
            lTotalRarity += (trophy.rarity ?: 0f)

            // Difficulty levels, from common to ultra rare
            when (trophy.difficulty) {
                PSNTrophy.RARITY_COMMON -> {
                    if (trophy.isEarned) {
                        nbCommonEarned++
                    } else {
                        nbCommonMissing++
                    }
                }

                PSNTrophy.RARITY_RARE -> {
                    if (trophy.isEarned) {
                        nbRareEarned++
                    } else {
                        nbRareMissing++
                    }
                }

                PSNTrophy.RARITY_VERY_RARE -> {
                    if (trophy.isEarned) {
                        nbVeryRareEarned++
                    } else {
                        nbVeryRareMissing++
                    }
                }

                PSNTrophy.RARITY_ULTRA_RARE -> {
                    if (trophy.isEarned) {
                        nbUltraRareEarned++
                    } else {
                        nbUltraRareMissing++
                    }
                }

                else -> {}
            }
        }

        // Earned trophies are compared by time, and one with no dateEarned counts as time 0, so it
        // becomes firstTrophy; on ties the earliest in list order is kept.
        firstTrophy = trophyList.filter { it.isEarned }.minByOrNull { it.dateEarned?.time ?: 0L }
        lastTrophy = trophyList.filter { it.isEarned }.maxByOrNull { it.dateEarned?.time ?: 0L }
        // The rarest trophy is the earned one with the lowest rarity value; a null rarity counts
        // as 100, so it loses to any known rarity below 100.
        bestTrophy = trophyList.filter { it.isEarned }.minByOrNull { it.rarity ?: 100f }

        // lastTrophy comes from the same non-empty earned list, so it is non-null whenever
        // firstTrophy is, which the !! below relies on.
        if (firstTrophy != null) {
            // The span is in days, rounded up. For example, 36 hours between first and last gives
            // ceil(1.5) = 2, so 10 earned trophies average 5 per day; trophies all earned at one
            // moment count as one day.
            val lDays = ceil(((lastTrophy!!.dateEarned?.time ?: 0L) - (firstTrophy!!.dateEarned?.time ?: 0L)).toDouble() / 1000 / 60.0 / 60.0 / 24).toLong()
            averageTrophyPerDay = allEarnedTrophies.total.toFloat() / lDays.coerceAtLeast(1)
        }

        if (allTrophies.total > 0) {
            // The average covers all trophies, earned or not; an empty list leaves averageRarity
            // null instead of dividing by zero.
            averageRarity = lTotalRarity / allTrophies.total
        }
    }


    /**
     * Adds one slice per difficulty with a non-zero earned count, in the fixed order common, rare,
     * very rare, ultra rare. getEarnedRarityPieColors uses the same tests in the same order, so
     * the i-th color belongs to the i-th entry; change both together.
     */
    fun getEarnedRarityPieListEntries(pContext: Context): MutableList<PieEntry?> {
        val lRarityEntries: MutableList<PieEntry?> = java.util.ArrayList()
        if (nbCommonEarned != 0) {
            lRarityEntries.add(PieEntry(nbCommonEarned.toFloat(), pContext.getString(R.string.stats_pie_legend_common)))
        }
        if (nbRareEarned != 0) {
            lRarityEntries.add(PieEntry(nbRareEarned.toFloat(), pContext.getString(R.string.stats_pie_legend_rare)))
        }
        if (nbVeryRareEarned != 0) {
            lRarityEntries.add(PieEntry(nbVeryRareEarned.toFloat(), pContext.getString(R.string.stats_pie_legend_very_rare)))
        }
        if (nbUltraRareEarned != 0) {
            lRarityEntries.add(PieEntry(nbUltraRareEarned.toFloat(), pContext.getString(R.string.stats_pie_legend_ultra_rare)))
        }
        return lRarityEntries
    }

    fun getEarnedRarityPieColors(pContext: Context): MutableList<Int?> {
        val lRarityColors: MutableList<Int?> = java.util.ArrayList()
        if (nbCommonEarned != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_common))
        }
        if (nbRareEarned != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_rare))
        }
        if (nbVeryRareEarned != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_very_rare))
        }
        if (nbUltraRareEarned != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_ultra_rare))
        }
        return lRarityColors
    }

    /**
     * Works like the earned entries but uses the missing counts, and is paired index by index with
     * getMissingRarityPieColors.
     */
    fun getMissingRarityPieListEntries(pContext: Context): MutableList<PieEntry?> {
        val lRarityEntries: MutableList<PieEntry?> = java.util.ArrayList()
        if (nbCommonMissing != 0) {
            lRarityEntries.add(PieEntry(nbCommonMissing.toFloat(), pContext.getString(R.string.stats_pie_legend_common)))
        }
        if (nbRareMissing != 0) {
            lRarityEntries.add(PieEntry(nbRareMissing.toFloat(), pContext.getString(R.string.stats_pie_legend_rare)))
        }
        if (nbVeryRareMissing != 0) {
            lRarityEntries.add(PieEntry(nbVeryRareMissing.toFloat(), pContext.getString(R.string.stats_pie_legend_very_rare)))
        }
        if (nbUltraRareMissing != 0) {
            lRarityEntries.add(PieEntry(nbUltraRareMissing.toFloat(), pContext.getString(R.string.stats_pie_legend_ultra_rare)))
        }
        return lRarityEntries
    }

    fun getMissingRarityPieColors(pContext: Context): MutableList<Int?> {
        val lRarityColors: MutableList<Int?> = java.util.ArrayList()
        if (nbCommonMissing != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_common))
        }
        if (nbRareMissing != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_rare))
        }
        if (nbVeryRareMissing != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_very_rare))
        }
        if (nbUltraRareMissing != 0) {
            lRarityColors.add(ContextCompat.getColor(pContext, R.color.trophy_ultra_rare))
        }
        return lRarityColors
    }

    companion object {
        /**
         * Gives pValue as a whole-number percentage of pOver in the default locale; for example, 3
         * over 8 is 37.5, which formats as 38. Float division means a pOver of 0 yields Infinity
         * or NaN text rather than an exception.
         */
        fun getRatio(pValue: Int, pOver: Int): String {
            return String.format("%.0f", (pValue.toFloat() / pOver.toFloat()) * 100)
        }
    }
}
