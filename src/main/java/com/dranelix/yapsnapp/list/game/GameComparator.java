/*
 * Orders Game objects by one of four keys chosen by the integer given at construction: 0 is play
 * order ascending, 1 trophy points descending, 2 title ascending ignoring case, 3 progress
 * descending; any other value makes all games compare equal.
 */
package com.dranelix.yapsnapp.list.game;

import com.dranelix.yapsnapp.dao.gen.Game;

import java.util.Comparator;

/**
 * Comparator to sort games
 */
public class GameComparator implements Comparator<Game> {

    private int currSort;

    public GameComparator(int currSort) {
        this.currSort = currSort;
    }

    @Override
    public int compare(Game lhs, Game rhs) {
        switch (currSort) {
            case 0:
                return lhs.getOrderPlayed().compareTo(rhs.getOrderPlayed());
            case 1:
                // Negating the comparison puts higher values first; for points 500 against 300,
                // compareTo is positive, and negated it sorts the 500 game ahead.
                return (lhs.getTrophyPoints().compareTo(rhs.getTrophyPoints())) * -1;
            case 2:
                return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
            case 3:
                return (lhs.getProgress().compareTo(rhs.getProgress())) * -1;
            default:
                return 0;
        }
    }
}
