/*
 * Trophy list result event with an optional PSN id; neither constructor sets psnId, so it stays
 * null until setPsnId is called.
 */
package com.dranelix.yapsnapp.event;

public class TrophyListCallBackEvent extends GlobalRefreshEvent{
    private String psnId;

    public TrophyListCallBackEvent(final Boolean eventStatus) {
        super(eventStatus);
    }

    public TrophyListCallBackEvent(final Boolean eventStatus, final String errorCode, final String errorMessage) {
        super(eventStatus, errorCode, errorMessage);
    }

    public String getPsnId() {
        return psnId;
    }

    public void setPsnId(String psnId) {
        this.psnId = psnId;
    }
}
