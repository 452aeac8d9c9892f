/*
 * Pairs the main user's game with a friend's game for one comparison row. Each getter reads from
 * the main game when present, otherwise from the friend's, falling back to "", false or 0. Because
 * mainGame is a var, clearing it later makes every getter switch to the friend's side.
 */
package com.dranelix.yapsnapp.datatype

import com.dranelix.yapsnapp.database.entities.PSNGame

data class CompareGameItem(var mainGame: PSNGame?, val friendGame: PSNGame?) {
    val title: String
        get() = if (mainGame != null) mainGame?.title ?: "" else friendGame?.title ?: ""

    val source: String
        get() = if (mainGame != null) mainGame?.source ?: "" else friendGame?.source ?: ""

    val confidential: Boolean
        get() = if (mainGame != null) mainGame?.confidential ?: false else friendGame?.confidential ?: false

    // Entries only present on the friend side get an offset id
    val id: Long
        get() = if (mainGame != null) mainGame!!.id else if (friendGame != null) friendGame.id + 1000 else 0

    val image: String
        get() = if (mainGame != null) mainGame?.image ?: "" else friendGame?.image ?: ""
}
