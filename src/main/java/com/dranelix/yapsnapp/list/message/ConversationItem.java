/*
 * Groups the messages of one conversation with its recipients, either a single recipient or a
 * group whose recipients arrive as one comma-separated string and are split into a list. Messages
 * are held as MessageVo objects, appended one at a time or prepended in bulk from stored Message
 * records, and getLastMessage returns the final entry of that list.
 */
package com.dranelix.yapsnapp.list.message;

import com.dranelix.yapsnapp.dao.gen.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ConversationItem implements Serializable {

    private String id;
    private boolean isGroup;
    private String recipients;
    private List<String> recipientList;
    private List<MessageVo> messageList;

    public int getNbRecipients() {
        if (recipientList == null) {
            return 0;
        } else {
            return recipientList.size();
        }
    }


    public void addMessage(MessageVo messageVo) {
        if (messageList == null) messageList = new ArrayList<>();
        messageList.add(messageVo);
    }

    /**
     * Requires at least one message to have been added or set first, since it indexes size minus
     * one directly.
     */
    public MessageVo getLastMessage() {
        return messageList.get(messageList.size()-1);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getRecipients() {
        return recipients;
    }

    /**
     * The split depends on isGroup at the time of the call, so setGroup must come before this.
     * StringUtils.split treats each comma and each space as a separator and drops empty tokens, so
     * "a, b" becomes [a, b]; for a non-group the whole string is the single entry.
     */
    public void setRecipients(String recipients) {
        this.recipients = recipients;
        if (isGroup) {
            this.recipientList = new ArrayList<>(Arrays.asList(StringUtils.split(this.recipients, ", ")));
        } else {
            recipientList = new ArrayList<>();
            recipientList.add(recipients);
        }

    }

    public List<MessageVo> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageVo> messageList) {
        this.messageList = messageList;
    }

    /**
     * Each message is inserted at index 0, so the input order is reversed and placed ahead of any
     * existing entries: [m1, m2, m3] becomes [m3, m2, m1]. messageList must already exist, through
     * addMessage or setMessageList.
     */
    public void setMessageListFromDao(List<Message> messageList) {
        for (Message m : messageList) {
            this.messageList.add(0, new MessageVo(m));
        }
    }

    public List<String> getRecipientList() {
        return recipientList;
    }

    @Override
    public String toString() {
        return "ConversationItem{" +
                "id='" + id + '\'' +
                ", isGroup=" + isGroup +
                ", recipients='" + recipients + '\'' +
                ", messageListSize=" + (messageList == null?0:messageList.size()) +
                '}';
    }
}
