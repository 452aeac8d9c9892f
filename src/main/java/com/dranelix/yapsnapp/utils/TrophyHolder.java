/*
 * Counts trophies per tier from PSNTrophy type codes, then turns those counts into a total, a
 * point sum from TrophyCalculator, and chart data. getPieEntries and getPieColors build parallel
 * lists for the charting library. Both skip empty tiers in the same order, so entry i matches
 * colour i. The add and set methods can also change the counters directly.
 */
package com.dranelix.yapsnapp.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.database.entities.PSNTrophy;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

public class TrophyHolder {
    private int bronze = 0;
    private int silver = 0;
    private int gold = 0;
    private int platinum = 0;

    public TrophyHolder() {
    }

    /**
     * Matches the type code by exact string equality, so any other code, null included, changes no
     * count. The trophy itself must not be null.
     */
    public void add(PSNTrophy trophy) {
        if ("HBRONZE".equals(trophy.getType())) {
            addBronze();
        } else if ("FSILVER".equals(trophy.getType())) {
            addSilver();
        } else if ("DGOLD".equals(trophy.getType())) {
            addGold();
        } else if ("APLATINUM".equals(trophy.getType())) {
            addPlatinum();
        }
    }

    /**
     * Counts the trophy only when add is true; otherwise nothing changes.
     */
    public void add(PSNTrophy trophy, boolean add) {
        if (add) {
            this.add(trophy);
        }
    }

    public int getTotal() {
        return bronze + silver + gold + platinum;
    }

    /**
     * Weights the four counters into points, so 2 gold and 1 platinum give 180 + 300 = 480.
     */
    public int getTotalPoints() {
        return TrophyCalculator.getTrophyPoints(bronze, silver, gold, platinum);
    }

    /**
     * Leaves out tiers with a zero count, so the chart has no empty slices; the list is empty when
     * nothing was counted.
     */
    public ArrayList<PieEntry> getPieEntries(Context context) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        if (bronze != 0) {
            entries.add(new PieEntry(bronze, context.getString(R.string.stats_pie_legend_bronze)));
        }

        if (silver != 0) {
            entries.add(new PieEntry(silver, context.getString(R.string.stats_pie_legend_silver)));
        }

        if (gold != 0) {
            entries.add(new PieEntry(gold, context.getString(R.string.stats_pie_legend_gold)));
        }

        if (platinum != 0) {
            entries.add(new PieEntry(platinum, context.getString(R.string.stats_pie_legend_platinum)));
        }

        return entries;
    }

    /**
     * Must keep the same tier order and zero checks as getPieEntries, because the chart pairs
     * colours with entries by position.
     */
    public ArrayList<Integer> getPieColors(Context context) {
        ArrayList<Integer> colors = new ArrayList<>();

        if (bronze != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_bronze));
        }

        if (silver != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_silver));
        }

        if (gold != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_gold));
        }

        if (platinum != 0) {
            colors.add(ContextCompat.getColor(context, R.color.trophy_platinum));
        }


        return colors;
    }

    public void addBronze() {
        this.bronze++;
    }

    public void addSilver() {
        this.silver++;
    }

    public void addGold() {
        this.gold++;
    }

    public void addPlatinum() {
        this.platinum++;
    }

    public int getBronze() {
        return bronze;
    }

    /**
     * Replaces the count outright with no range check, while the add methods only increment by
     * one.
     */
    public void setBronze(int bronze) {
        this.bronze = bronze;
    }

    public int getSilver() {
        return silver;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getPlatinum() {
        return platinum;
    }

    public void setPlatinum(int platinum) {
        this.platinum = platinum;
    }
}
