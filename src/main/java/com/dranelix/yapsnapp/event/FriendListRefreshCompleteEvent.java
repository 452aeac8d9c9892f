/*
 * Signals the end of a friend list refresh, passing the status and error details unchanged to the
 * superclass.
 */
package com.dranelix.yapsnapp.event;

public class FriendListRefreshCompleteEvent extends GlobalRefreshEvent {

    public FriendListRefreshCompleteEvent(final boolean eventStatus, final String errorCode, final String errorMsg) {
        super(eventStatus, errorCode, errorMsg);
    }

}
