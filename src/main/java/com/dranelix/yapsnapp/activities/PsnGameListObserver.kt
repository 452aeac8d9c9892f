/*
 * A shared observer for PSNGame lists whose onChanged ignores every update.
 */
package com.dranelix.yapsnapp.activities

import com.dranelix.yapsnapp.database.entities.PSNGame

object PsnGameListObserver: androidx.lifecycle.Observer<List<PSNGame>> {
    override fun onChanged(psnGames: List<PSNGame>?) {}
}
