/*
 * Orders trophy list rows by one of five sort modes fixed at construction; the trophy adapter's
 * filter uses it to sort its results. Two rows are ranked only when both are trophies from the
 * same group, either the base game or one named DLC. Every other pair reports equal.
 */
package com.dranelix.yapsnapp.list.trophy;

import java.text.Collator;
import java.util.Comparator;

/**
 * Trophy comparator
 *
 */
public class TrophyComparator implements Comparator<ITrophyListItem> {

  Collator collator = null;
  private int currSort;

  public TrophyComparator(final int sort) {
    this.currSort = sort;
    /*
     * Insensitive to accents
     */
    this.collator = Collator.getInstance();
    // Primary strength compares base letters only, so case is ignored as well as accents: "Épée"
    // equals "epee".
    this.collator.setStrength(Collator.PRIMARY);
  }

  @Override
  public int compare(final ITrophyListItem o1, final ITrophyListItem o2) {

    final ITrophyListItem o1Item = o1;
    final ITrophyListItem o2Item = o2;

    if (o1Item.isDLCSection() || o2Item.isDLCSection()) {
      return 0;
    }

    if (o1Item.getTrophy().getIsDLC() && o2Item.getTrophy().getIsDLC()) {
      if (!o1Item.getTrophy().getDlcName().equals(o2Item.getTrophy().getDlcName())) {
        return 0;
      }
    } else if (o1Item.getTrophy().getIsDLC() || o2Item.getTrophy().getIsDLC()) {
      return 0;
    }

    switch (currSort) {
    //A-Z
    case 0:
      return collator.compare(o1Item.getTrophy().getTitle(), o2Item.getTrophy().getTitle());
    //Default
    case 1: return (Integer.valueOf(o1Item.getTrophy().getTag()).compareTo(Integer.valueOf(o2Item.getTrophy().getTag())));
    //Type
    case 2:
      return o1Item.getTrophy().getTrophyType().compareTo(o2Item.getTrophy().getTrophyType());
    //Date
    case 3:
      // Newest earned date first. An unearned trophy (null date) goes after any earned one, and
      // two unearned trophies tie.
      if ((o1Item.getTrophy().getDateEarned() != null) && (o2Item.getTrophy().getDateEarned() != null)) {
        return o1Item.getTrophy().getDateEarned().compareTo(o2Item.getTrophy().getDateEarned()) * -1;
      } else {
        if ((o1Item.getTrophy().getDateEarned() == null) && (o2Item.getTrophy().getDateEarned() != null)) {
          return 1;
        } else {
          if ((o1Item.getTrophy().getDateEarned() != null) && (o2Item.getTrophy().getDateEarned() == null)) {
            return -1;
          } else {
            return 0;
          }
        }
      }
    //Rating
    case 4:
      // Negated for descending rating, so a trophy rated 80.5 sorts before one rated 12.0.
      return o1Item.getTrophy().getRating().compareTo(o2Item.getTrophy().getRating()) * -1;
    default: return 0;
    }
  }
}
