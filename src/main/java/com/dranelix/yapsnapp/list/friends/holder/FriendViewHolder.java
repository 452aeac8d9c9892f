/*
 * Plain holder of public references to the text and image views of one friend entry, plus an
 * alreadyAnimated flag; it has no methods, so whoever fills the fields decides what each one
 * shows.
 */
package com.dranelix.yapsnapp.list.friends.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FriendViewHolder {
    public TextView name;
    public TextView hashTag;
    public TextView level;
    public TextView ranking;
    public TextView progress;
    public ImageView imgConnected;
    public TextView platform;
    public ImageView lastSeenImg;
    public TextView lastSeen;
    public ImageView isFavorite;
    public ImageView isPlus;
    public View profileColor;
    public View levelProgress;
    public ImageView newRibbon;
    public TextView newTrophies;
    public ImageView avatar;
    public boolean alreadyAnimated;
}
