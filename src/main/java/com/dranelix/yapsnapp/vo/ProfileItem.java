/*
 * Holds a profile's display name and optional icon URL, plus a holder for the avatar and name
 * views a row uses to show them.
 */
package com.dranelix.yapsnapp.vo;

import android.widget.ImageView;
import android.widget.TextView;

public class ProfileItem {

    private String name;
    private String iconUrl;

    /**
     * Name-only profile; iconUrl stays null, so callers must handle a missing icon.
     */
    public ProfileItem(String name) {
        this.name = name;
        this.iconUrl = null;
    }

    public ProfileItem(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps a row's avatar and name views so they can be looked up once and reused; the fields are
     * package-private, so code in this package can also reach them directly.
     */
    public static class ProfileItemHolder {

        ImageView profileAvatarImageView;

        TextView profileNameTextView;

        public ImageView getProfileAvatarImageView() {
            return profileAvatarImageView;
        }

        public void setProfileAvatarImageView(ImageView profileAvatarImageView) {
            this.profileAvatarImageView = profileAvatarImageView;
        }

        public TextView getProfileNameTextView() {
            return profileNameTextView;
        }

        public void setProfileNameTextView(TextView profileNameTextView) {
            this.profileNameTextView = profileNameTextView;
        }
    }
}
