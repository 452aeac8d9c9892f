/*
 * Message list result event, built either from a status alone or from a status with an error code
 * and message.
 */
package com.dranelix.yapsnapp.event;

public class MessageListCallBackEvent extends GlobalRefreshEvent {

    public MessageListCallBackEvent(final boolean eventStatus) {
        super(eventStatus);
    }
    public MessageListCallBackEvent(final boolean eventStatus, final String errorCode, final String errorMsg) {
        super(eventStatus, errorCode, errorMsg);
    }
}
