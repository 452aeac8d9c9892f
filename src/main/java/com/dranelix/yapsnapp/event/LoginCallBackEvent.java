/*
 * Login result event; the status is a boxed Boolean, passed on unchanged with the error code and
 * message.
 */
package com.dranelix.yapsnapp.event;

public class LoginCallBackEvent extends GlobalRefreshEvent {

    public LoginCallBackEvent(final Boolean eventStatus, final String errorCode, final String errorMessage) {
        super(eventStatus, errorCode, errorMessage);
    }
}
