/*
 * Builds a one-pass summary of a list of trophies for a statistics screen. The constructor walks
 * the list once, sorting each trophy into nine holders (all, earned and missing, each also split
 * into main and DLC). In the same pass it tallies earned and missing counts per difficulty, tracks
 * the earliest, latest and lowest-rated earned trophy, and sums ratings. Every figure is fixed
 * once the constructor returns, and the getters only read it. The pie helpers turn the difficulty
 * tallies into chart entries and matching colours, which a caller must use as paired lists.
 */
package com.dranelix.yapsnapp.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class TrophyStatistics {

    //Main statistics
    private int totalTrophies;
    /**
     * Each holder is given every trophy plus a flag saying whether it falls in that slice; the
     * earned/missing test is isEarned() and the main/DLC test is getIsDLC().
     */
    private TrophyHolder allTrophies;
    private TrophyHolder allEarnedTrophies;
    private TrophyHolder allMissingTrophies;

    private TrophyHolder allMainTrophies;
    private TrophyHolder earnedMainTrophies;
    private TrophyHolder missingMainTrophies;

    private TrophyHolder allDLCTrophies;
    private TrophyHolder earnedDLCTrophies;
    private TrophyHolder missingDLCTrophies;

    /**
     * Tallies keyed by getDifficulty(): 3 is common, 2 rare, 1 very rare and 0 ultra rare; a
     * trophy with any other difficulty is counted in none of them.
     */
    private int nbCommonEarned;
    private int nbRareEarned;
    private int nbVeryRareEarned;
    private int nbUltraRareEarned;

    private int nbCommonMissing;
    private int nbRareMissing;
    private int nbVeryRareMissing;
    private int nbUltraRareMissing;

    /**
     * Set only from trophies with a non-null earned date, so all three stay null when nothing has
     * been earned.
     */
    private Trophy firstTrophy;
    private Trophy lastTrophy;
    private Trophy bestTrophy;
    /**
     * Stays null when no trophy has an earned date.
     */
    private Float averageTrophyPerDay;
    /**
     * Mean of getRating() over the whole list, earned or not.
     */
    private Float averageRarity;

    public TrophyStatistics(List<Trophy> trophies){
        //Inits
        this.totalTrophies = 0;
        this.allTrophies = new TrophyHolder();

        this.allEarnedTrophies = new TrophyHolder();
        this.allMissingTrophies = new TrophyHolder();

        this.allMainTrophies = new TrophyHolder();
        this.earnedMainTrophies = new TrophyHolder();
        this.missingMainTrophies = new TrophyHolder();

        this.allDLCTrophies = new TrophyHolder();
        this.earnedDLCTrophies = new TrophyHolder();
        this.missingDLCTrophies = new TrophyHolder();

        Float sumRarity = 0f;

        //Aggregates
        this.totalTrophies = trophies.size();
        // Single pass: every statistic below is updated per trophy, so adding a new figure means
        // extending this loop rather than iterating again.
        for(Trophy trophy: trophies) {
            this.allTrophies.add(trophy);

            this.allEarnedTrophies.add(trophy, trophy.isEarned());
            this.allMissingTrophies.add(trophy, !trophy.isEarned());

            this.allMainTrophies.add(trophy, !trophy.getIsDLC());
            this.earnedMainTrophies.add(trophy, trophy.isEarned() && !trophy.getIsDLC());
            this.missingMainTrophies.add(trophy, !trophy.isEarned() && !trophy.getIsDLC());

            this.allDLCTrophies.add(trophy, trophy.getIsDLC());
            this.earnedDLCTrophies.add(trophy, trophy.isEarned() && trophy.getIsDLC());
            this.missingDLCTrophies.add(trophy, !trophy.isEarned() && trophy.getIsDLC());

            // Ratings of all trophies, earned or missing, feed the average rarity.
            sumRarity += trophy.getRating();

            switch (trophy.getDifficulty()) {
                case 3: // common
                    if (trophy.isEarned()) {
                        this.nbCommonEarned++;
                    } else {
                        this.nbCommonMissing++;
                    }
                    break;
                case 2: // rare
                    if (trophy.isEarned()) {
                        this.nbRareEarned++;
                    } else {
                        this.nbRareMissing++;
                    }
                    break;
                case 1: // veryRare
                    if (trophy.isEarned()) {
                        this.nbVeryRareEarned++;
                    } else {
                        this.nbVeryRareMissing++;
                    }
                    break;
                case 0:
                    if (trophy.isEarned()) {
                        this.nbUltraRareEarned++;
                    } else {
                        this.nbUltraRareMissing++;
                    }
                    break;
            }

            if (trophy.getDateEarned() != null) {
                // Strict less-than keeps the earlier-listed trophy when two share the same
                // timestamp.
                if (firstTrophy == null || trophy.getDateEarned().getTime() < firstTrophy.getDateEarned().getTime()) {
                    firstTrophy = trophy;
                }
            }

            if (trophy.getDateEarned() != null) {
                // Strict greater-than likewise keeps the first trophy seen among those tied on the
                // latest timestamp.
                if (lastTrophy == null || trophy.getDateEarned().getTime() > lastTrophy.getDateEarned().getTime()) {
                    lastTrophy = trophy;
                }
            }


            if (trophy.getDateEarned() != null) {
                // Lowest getRating() among trophies with an earned date wins; ties keep the first
                // one seen.
                if (bestTrophy == null || trophy.getRating() < bestTrophy.getRating()) {
                    bestTrophy = trophy;
                }
            }
        }

        // firstTrophy and lastTrophy are set under the same condition, so a non-null firstTrophy
        // means lastTrophy is non-null too.
        if(firstTrophy != null){
            // Span between earliest and latest earned dates, rounded up to whole days: a gap of 36
            // hours is 1.5 days and becomes 2.
            long days = (long)Math.ceil(((lastTrophy.getDateEarned().getTime() - firstTrophy.getDateEarned().getTime())/1000.0/60.0/60.0/24.0));
            // Earned count is main plus DLC earned; for example 10 earned over 2 days gives 5.0.
            averageTrophyPerDay = ((float)(this.earnedMainTrophies.getTotal() + this.earnedDLCTrophies.getTotal()) / (float)days);
        }

        // For example ratings 10, 20 and 60 give 90 / 3 = 30.0.
        averageRarity = sumRarity / this.totalTrophies;
    }

    public static String getRatio(int current, int total) {
        float ratio = (current/ (float)total )*100f;
        return String.format("%.0f", ratio);
    }

    /**
     * One slice per non-zero earned tally, in the order common, rare, very rare, ultra rare,
     * labelled from string resources; zero tallies are left out so the chart shows no empty
     * slices.
     */
    public ArrayList<PieEntry> getEarnedRarityPieListEntries(Context context) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();

        if(getNbCommonEarned() != 0) {
            pieEntries.add(new PieEntry(getNbCommonEarned(), context.getString(R.string.stats_pie_legend_common)));
        }
        if(getNbRareEarned() != 0) {
            pieEntries.add(new PieEntry(getNbRareEarned(), context.getString(R.string.stats_pie_legend_rare)));
        }
        if(getNbVeryRareEarned() != 0) {
            pieEntries.add(new PieEntry(getNbVeryRareEarned(), context.getString(R.string.stats_pie_legend_very_rare)));
        }
        if(getNbUltraRareEarned() != 0) {
            pieEntries.add(new PieEntry(getNbUltraRareEarned(), context.getString(R.string.stats_pie_legend_ultra_rare)));
        }
        return pieEntries;
    }

    /**
     * Must mirror getEarnedRarityPieListEntries with the same order and zero checks, so colour i
     * belongs to slice i; changing one without the other misaligns the chart colours.
     */
    public ArrayList<Integer> getEarnedRarityPieColors(Context context) {
        ArrayList<Integer> colors = new ArrayList<>();

        if(getNbCommonEarned() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_common));
        }
        if(getNbRareEarned() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_rare));
        }
        if(getNbVeryRareEarned() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_very_rare));
        }
        if(getNbUltraRareEarned() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_ultra_rare));
        }

        return colors;
    }

    /**
     * Same order and zero-skipping as the earned version, over the missing tallies.
     */
    public ArrayList<PieEntry> getMissingRarityPieListEntries(Context context) {
        ArrayList<PieEntry> pieEntries = new ArrayList<>();

        if(getNbCommonMissing() != 0) {
            pieEntries.add(new PieEntry(getNbCommonMissing(), context.getString(R.string.stats_pie_legend_common)));
        }
        if(getNbRareMissing() != 0) {
            pieEntries.add(new PieEntry(getNbRareMissing(), context.getString(R.string.stats_pie_legend_rare)));
        }
        if(getNbVeryRareMissing() != 0) {
            pieEntries.add(new PieEntry(getNbVeryRareMissing(), context.getString(R.string.stats_pie_legend_very_rare)));
        }
        if(getNbUltraRareMissing() != 0) {
            pieEntries.add(new PieEntry(getNbUltraRareMissing(), context.getString(R.string.stats_pie_legend_ultra_rare)));
        }
        return pieEntries;
    }

    /**
     * Paired with getMissingRarityPieListEntries by index, so the two must keep identical order
     * and conditions.
     */
    public ArrayList<Integer> getMissingRarityPieColors(Context context) {
        ArrayList<Integer> colors = new ArrayList<>();

        if(getNbCommonMissing() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_common));
        }
        if(getNbRareMissing() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_rare));
        }
        if(getNbVeryRareMissing() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_very_rare));
        }
        if(getNbUltraRareMissing() != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_ultra_rare));
        }
        return colors;
    }

    public Float getAverageTrophyPerDay() {
        return averageTrophyPerDay;
    }

    public Float getAverageRarity() {
        return averageRarity;
    }

    /**
     * Earned trophy with the lowest rating, or null when none has an earned date.
     */
    public Trophy getBestTrophy() {
        return bestTrophy;
    }

    public Trophy getFirstTrophy() {
        return firstTrophy;
    }

    public Trophy getLastTrophy() {
        return lastTrophy;
    }

    public int getNbCommonEarned() {
        return nbCommonEarned;
    }

    public int getNbRareEarned() {
        return nbRareEarned;
    }

    public int getNbVeryRareEarned() {
        return nbVeryRareEarned;
    }

    public int getNbUltraRareEarned() {
        return nbUltraRareEarned;
    }

    public int getNbCommonMissing() {
        return nbCommonMissing;
    }

    public int getNbRareMissing() {
        return nbRareMissing;
    }

    public int getNbVeryRareMissing() {
        return nbVeryRareMissing;
    }

    public int getNbUltraRareMissing() {
        return nbUltraRareMissing;
    }

    /**
     * Each holder getter returns the instance built in the constructor, not a copy.
     */
    public TrophyHolder getAllTrophies() {
        return allTrophies;
    }

    public TrophyHolder getAllEarnedTrophies() {
        return allEarnedTrophies;
    }

    public TrophyHolder getAllMissingTrophies() {
        return allMissingTrophies;
    }

    public TrophyHolder getAllMainTrophies() {
        return allMainTrophies;
    }

    public TrophyHolder getEarnedMainTrophies() {
        return earnedMainTrophies;
    }

    public TrophyHolder getMissingMainTrophies() {
        return missingMainTrophies;
    }

    public TrophyHolder getAllDLCTrophies() {
        return allDLCTrophies;
    }

    public TrophyHolder getEarnedDLCTrophies() {
        return earnedDLCTrophies;
    }

    public TrophyHolder getMissingDLCTrophies() {
        return missingDLCTrophies;
    }
}
