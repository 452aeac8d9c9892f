/*
 * Gathers the app's preference key names and a few preference values into a single object, each
 * read from a string resource through the application instance. Code elsewhere refers to these
 * fields instead of calling getString for each key itself.
 */
package com.dranelix.yapsnapp.utils

import com.dranelix.yapsnapp.R
import com.dranelix.yapsnapp.YaPSNappApplication

/**
 * Every property is filled in together the first time anything touches this object, so
 * YaPSNappApplication.instance must already be set by then or initialization fails. The strings
 * are read once and kept for the life of the process, so later resource or configuration changes
 * do not update them.
 */
object PreferencesKey {

    /**
     * The next three fields hold resource strings for the choices of the background setting, not
     * further keys.
     */
    val background_preference_key : String = YaPSNappApplication.instance.getString(R.string.pref_background_key)
    val background_preference_default : String = YaPSNappApplication.instance.getString(R.string.pref_background_default)
    val background_preference_from_file : String = YaPSNappApplication.instance.getString(R.string.pref_background_fromfile)
    val background_preference_last_game : String = YaPSNappApplication.instance.getString(R.string.pref_background_lastgame)
    val preference_show_spoilers : String = YaPSNappApplication.instance.getString(R.string.pref_show_spoiler)
    val preference_show_favorites : String = YaPSNappApplication.instance.getString(R.string.pref_show_favorites)
    val preference_show_hidden_games : String = YaPSNappApplication.instance.getString(R.string.pref_show_hidden_games)
    val preference_hide_last_played : String = YaPSNappApplication.instance.getString(R.string.pref_hide_last_played)
    val preference_language : String = YaPSNappApplication.instance.getString(R.string.pref_lang_key)
    val preference_start_screen : String = YaPSNappApplication.instance.getString(R.string.pref_start_screen_key)
    val preference_blog_language : String = YaPSNappApplication.instance.getString(R.string.pref_lang_blog_key)
    val preference_theme : String = YaPSNappApplication.instance.getString(R.string.pref_theme_key)
    val preference_push_friends : String = YaPSNappApplication.instance.getString(R.string.pref_notif_push_friends_key)
    val preference_push_notifs : String = YaPSNappApplication.instance.getString(R.string.pref_notif_push_notif_key)
    val preference_push_messages : String = YaPSNappApplication.instance.getString(R.string.pref_notif_push_messages_key)
    val preference_show_games_cards : String = YaPSNappApplication.instance.getString(R.string.pref_show_games_cards)
    /**
     * From here on the fields come in filter and sort pairs, one pair each for friends, games and
     * trophies.
     */
    val pref_friends_filter_status : String = YaPSNappApplication.instance.getString(R.string.pref_friends_filter_status)
    val pref_friends_sort : String = YaPSNappApplication.instance.getString(R.string.pref_friends_sort)
    val pref_games_filter_platform : String = YaPSNappApplication.instance.getString(R.string.pref_games_filter_platform)
    val pref_games_sort : String = YaPSNappApplication.instance.getString(R.string.pref_games_sort)
    val pref_trophies_filter_status : String = YaPSNappApplication.instance.getString(R.string.pref_trophies_filter_status)
    val pref_trophies_sort : String = YaPSNappApplication.instance.getString(R.string.pref_trophies_sort)



}
