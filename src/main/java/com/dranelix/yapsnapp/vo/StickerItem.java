/*
 * Mutable value object describing one sticker by file path, drawable resource id and the thumbnail
 * of its pack; every field has a getter and setter and nothing is checked on the way in.
 */
package com.dranelix.yapsnapp.vo;

public class StickerItem {

    private String stickerPath;

    /**
     * The class keeps both the path and the resource id and does not itself choose between them.
     */
    private int stickerResId;

    private String stickerPackThumbnail;

    public StickerItem(String stickerPath, int stickerResId, String stickerPackThumbnail){
        this.stickerPath = stickerPath;
        this.stickerResId = stickerResId;
        this.stickerPackThumbnail = stickerPackThumbnail;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public int getStickerResId() {
        return stickerResId;
    }

    public void setStickerResId(int stickerResId) {
        this.stickerResId = stickerResId;
    }

    public String getStickerPackThumbnail() {
        return stickerPackThumbnail;
    }

    public void setStickerPackThumbnail(String stickerPackThumbnail) {
        this.stickerPackThumbnail = stickerPackThumbnail;
    }
}
