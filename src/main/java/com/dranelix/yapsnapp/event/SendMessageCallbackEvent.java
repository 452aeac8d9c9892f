/*
 * Result of sending a message: the superclass status, optional error details, and the Message the
 * result applies to, which both constructors store and a setter can replace.
 */
package com.dranelix.yapsnapp.event;

import com.dranelix.yapsnapp.dao.gen.Message;

public class SendMessageCallbackEvent extends GlobalRefreshEvent {

    private Message msgToUpdate;

    public SendMessageCallbackEvent(final boolean eventStatus, final Message msgToUpdate) {
        super(eventStatus);
        this.msgToUpdate = msgToUpdate;
    }

    public SendMessageCallbackEvent(final boolean eventStatus, final String errorCode, final String errorMsg, final Message msgToUpdate) {
        super(eventStatus, errorCode, errorMsg);
        this.msgToUpdate = msgToUpdate;
    }

    public Message getMsgToUpdate() {
        return msgToUpdate;
    }

    public void setMsgToUpdate(Message msgToUpdate) {
        this.msgToUpdate = msgToUpdate;
    }
}
