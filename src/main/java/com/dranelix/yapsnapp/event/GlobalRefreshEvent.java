package com.dranelix.yapsnapp.event;

/**
 * Base of the result events: a status, and the error code and message when it failed.
 */
public class GlobalRefreshEvent {

    private final Boolean result;
    private final String faultCode;
    private final String faultString;

    public GlobalRefreshEvent(final Boolean eventStatus) {
        this(eventStatus, null, null);
    }

    public GlobalRefreshEvent(final Boolean eventStatus, final String errorCode, final String errorMsg) {
        this.result = eventStatus;
        this.faultCode = errorCode;
        this.faultString = errorMsg;
    }

    public Boolean getResult() {
        return result;
    }

    public String getFaultString() {
        return faultString;
    }
}
