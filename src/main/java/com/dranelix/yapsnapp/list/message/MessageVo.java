/*
 * Holds a copy of one stored Message's fields as a serializable value object, plus a local animate
 * flag that the stored record lacks. The constructor copies the record across once; after that,
 * getters and setters read and change only this object. toServiceJsonString turns the message into
 * a JSON string with dash-named keys. It chooses single-recipient or multi-recipient keys by
 * isGroup and adds sticker keys when the type is STICKER.
 */
package com.dranelix.yapsnapp.list.message;

import com.dranelix.yapsnapp.dao.gen.Message;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class MessageVo implements Serializable {

    private Long id;

    private String attachLink;

    private String content;

    private Date creationDate;

    private Date deletedDate;

    /**
     * This value, not uid, is the one sent under the "uid" key in toServiceJsonString.
     */
    private String fakeUid;

    private String groupType;

    private String groupUid;

    private Boolean hasAttach;

    private Boolean isDeleted;

    private Boolean isGroup;

    private Boolean isRead;

    private String messageType;

    private String psnId;

    private String recipients;

    private String sender;

    private String uid;

    private Long psnAccountId;

    /**
     * Not part of the stored record: the constructor leaves it false, and only setAnimate changes
     * it.
     */
    private boolean animate = false;

    /**
     * May be null after construction; getIsSending turns that into false.
     */
    private Boolean isSending;

    private String stickerLink;

    private String stickerNumber;

    private String stickerPackageId;

    private String stickerManifestUrl;

    /**
     * Copies every field except animate, which keeps its default of false.
     */
    public MessageVo(Message m) {
        id = m.getId();
        attachLink = m.getAttachLink();
        content = m.getContent();
        creationDate = m.getCreationDate();
        deletedDate = m.getDeletedDate();
        fakeUid = m.getFakeUid();
        groupType = m.getGroupType();
        groupUid = m.getGroupUid();
        hasAttach = m.getHasAttach();
        isDeleted = m.getIsDeleted();
        isGroup = m.getIsGroup();
        isRead = m.getIsRead();
        messageType = m.getMessageType();
        psnId = m.getPsnId();
        recipients = m.getRecipients();
        sender = m.getSender();
        uid = m.getUid();
        psnAccountId = m.getPsnAccountId();
        isSending = m.getIsSending();
        stickerLink = m.getStickerLink();
        stickerManifestUrl = m.getStickerManifestUrl();
        stickerNumber = m.getStickerNumber();
        stickerPackageId = m.getStickerPackageId();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAttachLink() {
        return attachLink;
    }

    public void setAttachLink(String attachLink) {
        this.attachLink = attachLink;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(Date deletedDate) {
        this.deletedDate = deletedDate;
    }

    public String getFakeUid() {
        return fakeUid;
    }

    public void setFakeUid(String fakeUid) {
        this.fakeUid = fakeUid;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    public Boolean getHasAttach() {
        return hasAttach;
    }

    public void setHasAttach(Boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getPsnId() {
        return psnId;
    }

    public void setPsnId(String psnId) {
        this.psnId = psnId;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getPsnAccountId() {
        return psnAccountId;
    }

    public void setPsnAccountId(Long psnAccountId) {
        this.psnAccountId = psnAccountId;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * Null is replaced by false and stored, so after the first call the field itself reads false
     * rather than null.
     */
    public Boolean getIsSending() {
        if (isSending == null) {
            isSending = false;
        }
        return isSending;
    }

    public void setIsSending(Boolean isSending) {
        this.isSending = isSending;
    }

    public String getStickerLink() {
        return stickerLink;
    }

    public void setStickerLink(String stickerLink) {
        this.stickerLink = stickerLink;
    }

    public String getStickerNumber() {
        return stickerNumber;
    }

    public void setStickerNumber(String stickerNumber) {
        this.stickerNumber = stickerNumber;
    }

    public String getStickerPackageId() {
        return stickerPackageId;
    }

    public void setStickerPackageId(String stickerPackageId) {
        this.stickerPackageId = stickerPackageId;
    }

    public String getStickerManifestUrl() {
        return stickerManifestUrl;
    }

    public void setStickerManifestUrl(String stickerManifestUrl) {
        this.stickerManifestUrl = stickerManifestUrl;
    }

    /**
     * The same groupUid is written under both "group-uid" and "psn-group-uid".
     */
    public String toServiceJsonString() {
        JsonObject callJson = new JsonObject();
        callJson.addProperty("group-type", this.groupType);
        callJson.addProperty("group-uid", this.groupUid);
        callJson.addProperty("psn-group-uid", this.groupUid);
        callJson.addProperty("uid", this.fakeUid);
        callJson.addProperty("message-type", this.messageType);
        callJson.addProperty("sender", this.sender);
        // isGroup is unboxed here, so it must be non-null. For a group, recipients must be
        // non-null too: "a, b" is sent as "a;b".
        if (isGroup) {
            callJson.addProperty("multi-recipients", this.recipients.replaceAll(", ", ";"));
        } else {
            callJson.addProperty("single-recipient", this.recipients);
        }
        callJson.addProperty("content", this.content);
        // For stickers, the "number" key is parsed from stickerLink, so the stored stickerNumber
        // field is not sent.
        if ("STICKER".equals(this.messageType)) {
            callJson.addProperty("package-id", this.stickerPackageId);
            callJson.addProperty("manifest-file-url", this.stickerManifestUrl);
            callJson.addProperty("image-url", this.stickerLink);
            callJson.addProperty("number", getStickerNumberFromUrl(this.stickerLink));
        }
        return callJson.toString();
    }

    /**
     * Takes the text after the last "sticker" and before the first following dot. For example,
     * "x/sticker12.png" gives "12.png" and then "12". If "sticker" is absent, the result is empty;
     * if there is no dot after it, the whole remainder is returned.
     */
    private String getStickerNumberFromUrl(String link) {
        String numberWithExt = StringUtils.substringAfterLast(link, "sticker");
        return StringUtils.substringBefore(numberWithExt, ".");
    }

    /**
     * Lists only a few identifying fields, for logging rather than full serialization.
     */
    @Override
    public String toString() {
        return "MessageVo{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", isRead=" + isRead +
                ", sender='" + sender + '\'' +
                ", recipients='" + recipients + '\'' +
                '}';
    }
}
