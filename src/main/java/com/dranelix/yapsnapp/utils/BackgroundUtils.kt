package com.dranelix.yapsnapp.utils

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.signature.ObjectKey
import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.fragments.FriendListFragment
import com.pixplicity.easyprefs.library.Prefs

/**
 * Utils to manage background image
 *
 */

object BackgroundUtils {

    /**
     * Load default user background based on current preferences and last played game
     *
     * @param profileId      : Profile ID
     * @param background     : Background image view
     * @param lastPlayedPath : Last played game image url
     * @param context        : Application context
     */
    fun loadDefaultUserBackground(profileId: Long, background: ImageView, lastPlayedPath: String?, context: Context) {

        // Any stored value other than the three known ones matches no branch and leaves the image
        // view unchanged.
        val backgroundType = Prefs.getString(PreferencesKey.background_preference_key, PreferencesKey.background_preference_default)

        if (backgroundType == PreferencesKey.background_preference_default) {
            // Default background tinted with the primary color
            GlideApp.with(context)
                    .load(R.drawable.default_background_bw)
                    .into(background)
            // The tint and OVERLAY mode blend the primary color into the black-and-white drawable
            // so the background follows the current theme.
            ImageViewCompat.setImageTintList(background, ColorStateList.valueOf(ThemeUtils.getThemeAttrColor(context, R.attr.colorPrimary)))
            ImageViewCompat.setImageTintMode(background, (PorterDuff.Mode.OVERLAY))
        } else if (backgroundType == PreferencesKey.background_preference_from_file) {
            // The signature is the file's modification time, so replacing the file at the same
            // path makes Glide miss its cache and reload.
            GlideApp.with(context)
                    .load(FileUtils.getBackgroundImageFilePath(profileId.toString()))
                    .signature(ObjectKey(FileUtils.getBackgroundImageModifiedDate(profileId.toString()))) // to properly refresh image
                    .into(background)
            // Clears the tint the default branch may have left on this same view, so the picture
            // shows in its own colors.
            background.imageTintList = null
        } else if (backgroundType == PreferencesKey.background_preference_last_game) {
            // With no last played image, nothing is loaded and the previous image and tint stay.
            if (!lastPlayedPath.isNullOrEmpty()) {
                GlideApp.with(context)
                        .load(lastPlayedPath)
                        .into(background)
                background.imageTintList = null
            }
        }
    }

    /** Launch intent to select image on device */
    fun selectImage(fragment: Fragment) {
        val getIntent = Intent()
        getIntent.type = "image/*"
        getIntent.action = Intent.ACTION_GET_CONTENT
        // Throws if the fragment is not attached to an activity.
        val chooserIntent = Intent.createChooser(getIntent, fragment.activity!!.getString(R.string.menu_background_title))
        // The result comes back with this request code, which the receiving side must match.
        fragment.startActivityForResult(chooserIntent, FriendListFragment.SELECT_PICTURE_REQUEST_CODE)
    }
}
