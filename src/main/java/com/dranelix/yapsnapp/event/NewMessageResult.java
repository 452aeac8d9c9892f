/*
 * Holds a count of new messages; the no-argument constructor leaves it at 0 until setNbNewMessages
 * is called.
 */
package com.dranelix.yapsnapp.event;

public class NewMessageResult {
    private int nbNewMessages;

    public NewMessageResult(){}

    public NewMessageResult(final int nbNewMessages){
        this.nbNewMessages = nbNewMessages;
    }

    public int getNbNewMessages() {
        return nbNewMessages;
    }

    public void setNbNewMessages(int nbNewMessages) {
        this.nbNewMessages = nbNewMessages;
    }
}
