/*
 * Orders comparison rows by a sort code and filter string fixed at construction. Codes 0, 1 and 3
 * sort by last update, trophy points and progress, descending; code 2 by title ignoring case;
 * other codes give 0. The filter picks whose game supplies the values.
 */
package com.dranelix.yapsnapp.list.compare.game;

import java.util.Comparator;

public class CompareGameItemComparator implements Comparator<CompareGameItem> {

    private int currSort;
    private String currFilter;

    public CompareGameItemComparator(int currSort, String currFilter) {
        this.currSort = currSort;
        this.currFilter = currFilter;
    }

    @Override
    public int compare(CompareGameItem game1, CompareGameItem game2) {

        // Stays 0 for unknown codes and, under the all-games filter, when neither row has a
        // friend's game.
        int result = 0;

        switch (currSort) {
            // by date
            case 0:
                // The my-games filter needs myGame on both rows; filters other than all-games read
                // the friend's game on both.
                if (currFilter.equals("FILTER_MY_GAMES")) {
                    // Negating makes the order descending, so the later lastUpdate comes first.
                    result = game1.getMyGame().getLastUpdate().compareTo(game2.getMyGame().getLastUpdate()) * -1;
                } else if (currFilter.equals("FILTER_ALL_GAMES")) {
                    if (game1.getFriendGame() != null && game2.getFriendGame() != null) {
                        result = game1.getFriendGame().getLastUpdate().compareTo(game2.getFriendGame().getLastUpdate()) * -1;
                    } else if (game1.getFriendGame() != null && game2.getFriendGame() == null) {
                        result = -1;
                    } else if (game1.getFriendGame() == null && game2.getFriendGame() != null) {
                        result = 1;
                    }
                } else {
                    result = game1.getFriendGame().getLastUpdate().compareTo(game2.getFriendGame().getLastUpdate()) * -1;
                }
                break;
            // by progress
            case 3:
                if (currFilter.equals("FILTER_MY_GAMES")) {
                    // Example: progress 80 against 40 compares positive, negated to negative, so
                    // the 80 row comes first.
                    result = game1.getMyGame().getProgress().compareTo(game2.getMyGame().getProgress()) * -1;
                } else if (currFilter.equals("FILTER_ALL_GAMES")) {
                    if (game1.getFriendGame() != null && game2.getFriendGame() != null) {
                        result = game1.getFriendGame().getProgress().compareTo(game2.getFriendGame().getProgress()) * -1;
                    } else if (game1.getFriendGame() != null && game2.getFriendGame() == null) {
                        result = 1;
                    } else if (game1.getFriendGame() == null && game2.getFriendGame() != null) {
                        result = -1;
                    }
                } else {
                    result = game1.getFriendGame().getProgress().compareTo(game2.getFriendGame().getProgress()) * -1;
                }
                break;
            // by name
            case 2:
                // Lowercasing keeps case out of the order; getTitle falls back to the friend's
                // game.
                result = game1.getTitle().toLowerCase().compareTo(game2.getTitle().toLowerCase());
                break;
            // by trophy points
            case 1:
                if (currFilter.equals("FILTER_MY_GAMES")) {
                    result = game1.getMyGame().getTrophyPoints().compareTo(game2.getMyGame().getTrophyPoints()) * -1;
                } else if (currFilter.equals("FILTER_ALL_GAMES")) {
                    if (game1.getFriendGame() != null && game2.getFriendGame() != null) {
                        result = game1.getFriendGame().getTrophyPoints().compareTo(game2.getFriendGame().getTrophyPoints()) * -1;
                    } else if (game1.getFriendGame() != null && game2.getFriendGame() == null) {
                        result = 1;
                    } else if (game1.getFriendGame() == null && game2.getFriendGame() != null) {
                        result = -1;
                    }
                } else {
                    result = game1.getFriendGame().getTrophyPoints().compareTo(game2.getFriendGame().getTrophyPoints()) * -1;
                }
                break;
            default:
                break;
        }

        return result;
    }
}
