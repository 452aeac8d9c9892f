/*
 * Reads and writes stored PlayStation Network profiles, mostly scoped by psn_account. Room re-runs
 * the LiveData queries when the table changes, while the direct ones return once. Two default
 * methods build on these: one copies trophy counts from a game result into the matching row, and
 * the other syncs a fetched list by username.
 */
package com.dranelix.yapsnapp.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.datatype.response.GetAuthGamesResult
import java.util.Date

@Dao
interface PSNProfileDao {
    @Insert
    fun insertAll(psnProfile: List<PSNProfile>)
    @Update
    fun updateAll(psnProfile: List<PSNProfile>)
    @Delete
    fun delete(profile: PSNProfile)
    @Delete
    fun deleteAll(profiles: List<PSNProfile>)
    @Update
    fun update(profile: PSNProfile)

    /**
     * The master profile is the row flagged is_master_profile for the account; with no such row
     * the nullable version returns null and the LiveData version emits null.
     */
    @Query("SELECT * FROM psnProfile WHERE is_master_profile == 1 AND psn_account == :psnAccount LIMIT 1")
    fun getMasterProfile(psnAccount: String?): PSNProfile?
    @Query("SELECT * FROM psnProfile WHERE is_master_profile == 1 AND psn_account == :psnAccount LIMIT 1")
    fun getMasterProfileLive(psnAccount: String?) : LiveData<PSNProfile>
    @Query("SELECT * FROM psnProfile WHERE username == :profileName LIMIT 1")
    fun getProfileByName(profileName: String) : PSNProfile
    /**
     * Joins through psnGame, where g.profile holds the owning profile's id, to find the profile
     * that owns the given game.
     */
    @Query("SELECT psn.* FROM psnProfile psn, psnGame g WHERE psn.id == g.profile AND g.id == :gameId LIMIT 1")
    fun getProfileByGameId(gameId: Long) : PSNProfile
    @Query("SELECT psn.* FROM psnProfile psn WHERE psn.id == :profileId LIMIT 1")
    fun getProfileById(profileId: Long) : PSNProfile
    @Query("SELECT psn.* FROM psnProfile psn WHERE psn.id == :profileId LIMIT 1")
    fun getProfileByIdLive(profileId: Long) : LiveData<PSNProfile>
    @Query("SELECT * FROM psnProfile WHERE username==:profileName AND psn_account==:psnAccount LIMIT 1")
    fun getProfileByNameAndAccount(profileName: String?, psnAccount: String?)  : PSNProfile?
    @Query("SELECT * FROM psnProfile WHERE is_master_profile == 0 AND favorite == 1 AND psn_account == :psnAccount")
    fun getFriendList(psnAccount: String?) : LiveData<List<PSNProfile>>
    /**
     * Unlike getFriendList, this filters on neither the favorite nor the master flag, only
     * excluding rows flagged is_max_trophies or is_min_trophies.
     */
    @Query("SELECT * FROM psnProfile WHERE is_max_trophies == 0 AND is_min_trophies == 0 AND psn_account == :psnAccount")
    fun getAllFriendsByAccountSync(psnAccount: String?) : List<PSNProfile>
    @Query("SELECT * FROM psnProfile WHERE psn_account == :psnAccount")
    fun getAllProfilesByAccount(psnAccount: String?) : LiveData<List<PSNProfile>>
    @Query("SELECT * FROM psnProfile WHERE psn_account == :psnAccount")
    fun getAllProfilesByAccountDirect(psnAccount: String?) : List<PSNProfile>
    @Query("SELECT COUNT(*) FROM psnProfile WHERE favorite == 1 AND psn_account == :psnAccount")
    fun getNumberOfFavoriteByPSNAccount(psnAccount: String?) : Int

    /**
     * Not scoped to an account; names with no stored row are simply missing from the result, so it
     * can be shorter than the input.
     */
    @Query("SELECT account_id FROM psnProfile WHERE username in (:recipientNames)")
    fun getRecipientsAccountIdByName(recipientNames: List<String>) : List<String>

    /**
     * The row is found by the result's profile id as username plus its account login; if no row
     * matches, the counts are dropped and nothing is written.
     */
    fun updateProfileFromGameResult(result: GetAuthGamesResult) {
        val profile: PSNProfile? = getProfileByNameAndAccount(result.profileId ?: "", result.accountLogin ?: "")
        if (profile != null) {
            profile.bronze = result.profileBronze
            profile.silver = result.profileSilver
            profile.gold = result.profileGold
            profile.platinum = result.profilePlatinum
            profile.total = result.profileTotal
            profile.level = result.profileLevel
            profile.progress = result.profileProgress
            update(profile)
        }

    }

    // Merges the fetched profiles with the stored ones, then removes stored profiles that are no longer returned
    fun updateProfileList(profiles: List<PSNProfile>, psnAccount: String) {
        val storedProfiles = getAllProfilesByAccountDirect(psnAccount)
        profiles.forEach {
            // Matching is by username within this account; if several stored rows share a
            // username, the first one wins.
            val oldProfile: PSNProfile? = storedProfiles.firstOrNull {prof -> prof.username == it.username }
            if (oldProfile != null) {
                // Example: a fetched total of 120 over a stored total of 100 gives 20 new
                // trophies; a stored null total counts as 0, giving 120.
                it.newTrophies = if (it.total != null) {
                    it.total!! - (oldProfile.total ?: 0)
                } else {
                    null
                }
                it.lastUpdate = Date()
                // Copying the stored id is what sends this profile to updateAll below instead of
                // insertAll.
                it.id = oldProfile.id
                // Favorite survives only if the stored row was a favorite and explicitly not the
                // master; a null master flag also drops it.
                it.favorite = oldProfile.favorite == true && oldProfile.isMasterProfile == false
                // -1 means the value was not provided, keep the stored one
                if (it.progress != null && it.progress == -1){
                    it.progress = oldProfile.progress
                }
                if (it.level != null && it.level == -1){
                    it.level = oldProfile.level
                }
            }
        }
        // Profiles with no stored match keep their own id, so they are inserted as new rows.
        insertAll(profiles.filter { it.id <= 0 })
        updateAll(profiles.filter { it.id > 0 })
        // Stale rows are removed whenever the account holds stored profiles. Then every stored
        // profile whose username is absent from the fetched list is
        // deleted.
        if (storedProfiles.isNotEmpty()) {
            val fetchedUsernames = profiles.map { it.username }
            deleteAll(storedProfiles.filter { !fetchedUsernames.contains(it.username)})
        }
    }

}
