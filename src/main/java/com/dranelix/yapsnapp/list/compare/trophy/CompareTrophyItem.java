/*
 * Pairs the current user's copy of a trophy with a friend's copy so that one list row can show
 * both side by side. Either side may be null. getTrophy picks the friend's copy when it is
 * present, for shared fields such as title and image. The earned checks and the date strings look
 * at each side on its own. The compare adapter reads these values to draw icons, dates and
 * filters.
 */
package com.dranelix.yapsnapp.list.compare.trophy;

import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.list.trophy.ITrophyListItem;
import com.dranelix.yapsnapp.utils.DateUtils;

public class CompareTrophyItem
    implements
        ITrophyListItem
{

    /**
     * May be null when only the friend's list holds this trophy. iGotIt and the two date getters
     * check for null before reading it.
     */
    private Trophy myTrophy;
    private Trophy friendTrophy;

    public CompareTrophyItem( final Trophy myTrophy, final Trophy friendTrophy )
    {
        super();
        this.myTrophy = myTrophy;
        this.friendTrophy = friendTrophy;
    }

    /**
     * @return the myTrophy
     */
    public final Trophy getMyTrophy()
    {
        return this.myTrophy;
    }

    /**
     * @param myTrophy
     *            the myTrophy to set
     */
    public final void setMyTrophy( final Trophy myTrophy )
    {
        this.myTrophy = myTrophy;
    }

    /**
     * @return the friendTrophy
     */
    public final Trophy getFriendTrophy()
    {
        return this.friendTrophy;
    }

    /**
     * @param friendTrophy
     *            the friendTrophy to set
     */
    public final void setFriendTrophy( final Trophy friendTrophy )
    {
        this.friendTrophy = friendTrophy;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dranelix.yapsnapp.list.trophy.ITrophyListItem#getTrophy()
     */
    @Override
    public final Trophy getTrophy()
    {
        // if the trophy is in both list, let's display the friend one, else we
        // display the one that's not null
        return this.friendTrophy != null ? this.friendTrophy : this.myTrophy;
    }

    /**
     * True only when the user's trophy exists and also carries an earned date; a trophy that is
     * present but has a null date counts as not earned.
     */
    public final boolean iGotIt()
    {
        return ( this.myTrophy != null && this.myTrophy.getDateEarned() != null );
    }

    public final boolean friendGotIt()
    {
        return ( this.friendTrophy != null && this.friendTrophy.getDateEarned() != null );

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dranelix.yapsnapp.list.trophy.ITrophyListItem#isDLCSection()
     */
    @Override
    public boolean isDLCSection()
    {
        return false;
    }

    /**
     * Returns an empty string when the user has no copy, so the adapter's text views are cleared
     * instead of keeping text from a recycled row.
     */
    public String getMyEarnedDate() {
        return myTrophy != null ? DateUtils.formatDateOnlySmall(myTrophy.getDateEarned()) : "";
    }

    public String getMyEarnedTime()
    {
        return myTrophy != null ? DateUtils.formatTimeOnly(myTrophy.getDateEarned()) : "";
    }

    /**
     * Same rule as the user's getters, applied to the friend's copy.
     */
    public String getFriendEarnedDate() {
        return friendTrophy != null ? DateUtils.formatDateOnlySmall(friendTrophy.getDateEarned()) : "";
    }

    public String getFriendEarnedTime()
    {
        return friendTrophy != null ? DateUtils.formatTimeOnly(friendTrophy.getDateEarned()) : "";
    }

}
