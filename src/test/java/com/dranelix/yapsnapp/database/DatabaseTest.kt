/*
 * Robolectric tests of the app's Room database, using the instance the application opens and, for
 * migrations, databases built by the test itself. The companion builds entities with fixed
 * placeholder values, so each test sets only the fields it checks, such as a profile's trophy
 * total, a game's total and last-played time, or a trophy's earned date. The tests call the DAOs'
 * update methods twice to merge a new list into stored rows, then read back what the merge
 * derived: new-trophy counts, dropped friends, updated sessions and deletes that spread from an
 * account. The migration test writes a version 1 file from the version 4 schema Room creates, then
 * opens it with the three migrations.
 */
package com.dranelix.yapsnapp.database

import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.dranelix.yapsnapp.TestSupport
import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.entities.PSNAccount
import com.dranelix.yapsnapp.database.entities.PSNGame
import com.dranelix.yapsnapp.database.entities.PSNProfile
import com.dranelix.yapsnapp.database.entities.PSNSession
import com.dranelix.yapsnapp.database.entities.PSNTrophy
import com.dranelix.yapsnapp.database.entities.Request
import com.dranelix.yapsnapp.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    companion object {
        @BeforeClass @JvmStatic fun server() { TestSupport.startServer() }

        /**
         * The first date lies one hour (3600_000 ms) past now; the other two are now.
         */
        fun account(name: String) = PSNAccount(name, "at", "rt", Date(System.currentTimeMillis() + 3600_000), "npsso", Date(), Date(), true)

        /**
         * total is the value a later sync compares: raising it from 10 to 15 yields newTrophies 5.
         */
        fun profile(account: String, name: String, master: Boolean, total: Int = 10) = PSNProfile(
            0, account, "id-$name", name, master, null, null, null, 1, 50, 1, 1, 1, 0, total, null, null, null,
            PSNProfile.STATUS_ONLINE, null, null, "PS4", null, Date(), false, null, null, null, false, false, null, null)

        /**
         * total works the same way for games: 3 then 4 gives one new trophy.
         */
        fun game(profileId: Long, psnId: String, total: Int?, lastPlayed: Long) = PSNGame(
            0, psnId, profileId, false, null, false, Date(lastPlayed), 0, 0, 0, 50, "PS4", "Game $psnId", "trophy",
            1, 1, 1, 0, 0, 3, 1, 1, 1, 0, total, null, null, null, null)

        /**
         * tag tells a game's trophies apart; a null earned date means not earned.
         */
        fun trophy(gameId: Long, tag: Int, earned: Date?) = PSNTrophy(
            0, tag, gameId, "T$tag", null, "d", earned, null, 1, 10f, PSNTrophy.BRONZE, false, null, null, false,
            false, null, false, null)
    }

    /**
     * A getter, so each access reads the database the application holds at that moment.
     */
    private val db get() = YaPSNappApplication.db

    @Test
    fun accountProfilesGamesTrophiesAndSessionsRoundTrip() {
        // The database the application opened in onCreate, with its migrations.
        db.psnAccountDao().insert(account("me@example.com"))
        assertEquals("me@example.com", db.psnAccountDao().getLastUsedSafe()?.username)

        // The master flag marks the account's own profile; the other profile becomes its friend.
        db.profileDao().updateProfileList(listOf(profile("me@example.com", "Me", true), profile("me@example.com", "Friend", false)), "me@example.com")
        val me = db.profileDao().getMasterProfile("me@example.com")!!
        assertEquals("Me", me.username)
        assertEquals(listOf("Friend"), db.profileDao().getAllFriendsByAccountSync("me@example.com").map { it.username })

        // A second sync counts the trophies gained since the stored total, and drops a friend who
        // is gone even when another one came in his place.
        db.profileDao().updateProfileList(listOf(profile("me@example.com", "Me", true, total = 15), profile("me@example.com", "Newcomer", false)), "me@example.com")
        // 15 from the second sync minus the stored 10 gives 5.
        assertEquals(5, db.profileDao().getMasterProfile("me@example.com")!!.newTrophies)
        assertEquals(listOf("Newcomer"), db.profileDao().getAllFriendsByAccountSync("me@example.com").map { it.username })

        db.gameDao().updateGameList(listOf(game(me.id, "NPWR1", 3, 1000), game(me.id, "NPWR2", 3, 2000)))
        // NPWR1 comes back with a total of 4 instead of 3.
        db.gameDao().updateGameList(listOf(game(me.id, "NPWR1", 4, 3000)))
        val g1 = db.gameDao().getGameByPsnIdAndProfile("NPWR1", me.id)!!
        // 4 minus 3 gives 1.
        assertEquals(1, g1.newTrophies)

        db.trophyDao().updateTrophyList(listOf(trophy(g1.id, 0, null), trophy(g1.id, 1, Date())))
        db.trophyDao().updateTrophyList(listOf(trophy(g1.id, 0, Date()), trophy(g1.id, 1, Date())))
        val trophies = db.trophyDao().getTrophyList(g1.id)
        // Both tags were sent twice, yet there are two rows: trophies are matched by tag, not
        // inserted again.
        assertEquals(2, trophies.size)
        // Earned now but not before: new.
        assertEquals(true, trophies.first { it.tag == 0 }.isNew)
        assertEquals(false, trophies.first { it.tag == 1 }.isNew)

        db.sessionDao().updateSessionList(listOf(
            PSNSession(0, me.id, 1, "NPWR1", 30, Date(1000), Date(2000)),
            PSNSession(0, me.id, 2, "NPWR2", 40, Date(3000), Date(4000))))
        // Same session id again: updated, not added.
        db.sessionDao().updateSessionList(listOf(PSNSession(0, me.id, 1, "NPWR1", 35, Date(1000), Date(2000))))
        // Two sessions, not three.
        assertEquals(2, db.sessionDao().getSessionListByProfileId(me.id).size)
        val live = db.sessionDao().getSessionByGameId(g1.id)
        // Room's LiveData only runs its query while observed, so an empty observer starts it and
        // waitFor waits for the first value.
        live.observeForever { }
        TestSupport.waitFor { live.value != null }
        // Only the NPWR1 session is returned, with the updated duration 35.
        assertEquals(listOf(35), live.value!!.map { it.duration })

        // Deleting the account removes its profiles and what hangs from them.
        db.psnAccountDao().deleteAccount(db.psnAccountDao().getByUsername("me@example.com")!!)
        assertNull(db.profileDao().getMasterProfile("me@example.com"))
        assertTrue(db.sessionDao().getSessionListByProfileId(me.id).isEmpty())
    }

    @Test
    fun requestsAreCountedSinceATimeAndPurgedBeforeIt() {
        // Twenty-five hours back, outside the last 24 hours, so only the two requests dated now
        // are counted.
        val old = System.currentTimeMillis() - 25 * 3600_000L
        db.requestDao().insert(Request(0, Request.REQUEST_TYPE_GAMES, "OK", Date(old)))
        db.requestDao().insert(Request(0, Request.REQUEST_TYPE_FRIENDS, "OK", Date()))
        db.requestDao().insert(Request(0, Request.REQUEST_TYPE_TROPHIES, "OK", Date()))
        assertEquals(2, db.requestDao().getNbRequestsDoneSince(DateUtils.last24h()))
        db.requestDao().deleteOldRequests(DateUtils.last24h())
        // The purge removes the old request and keeps the two recent ones.
        assertEquals(2, db.requestDao().getRequestList().size)
    }

    @Test
    fun versionOneDatabaseIsMigratedToFour() {
        val context = RuntimeEnvironment.getApplication()
        val name = "v1.db"
        // Version 1: the version 4 tables and indices (as Room creates them) without the columns
        // that migrations 1_2 and 2_3 add.
        val built = Room.databaseBuilder(context, AppDataBase::class.java, "v4probe.db").allowMainThreadQueries().build()
        // Opening the writable database makes Room create its tables, so sqlite_master holds their
        // SQL.
        built.openHelper.writableDatabase
        val creates = mutableListOf<String>()
        // ORDER BY type DESC puts 'table' rows before 'index' rows, so each index is created after
        // its table. Room's own tables are left out.
        built.openHelper.readableDatabase.query("SELECT sql FROM sqlite_master WHERE sql IS NOT NULL AND name NOT IN ('room_master_table','android_metadata','sqlite_sequence') ORDER BY type DESC").use {
            while (it.moveToNext()) creates += it.getString(0)
        }
        built.close()
        val v1 = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
            .name(name).callback(object : SupportSQLiteOpenHelper.Callback(1) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    creates.forEach { sql ->
                        db.execSQL(sql.replace(Regex(",\\s*`(DLC_NEW|PSN_ACCOUNT_ID|NP_SERVICE_NAME|SENDER_ID)` [A-Z]+( NOT NULL)?"), ""))
                    }
                    // A single old account row, whose fate after migration is checked below.
                    db.execSQL("INSERT INTO PSNACCOUNT (USERNAME) VALUES ('old@example.com')")
                }
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build())
        // Opening the helper runs onCreate and stamps the file as version 1.
        v1.writableDatabase
        v1.close()

        // Room finds version 1 and runs 1_2, 2_3 and 3_4 in that order.
        val migrated = Room.databaseBuilder(context, AppDataBase::class.java, name)
            .allowMainThreadQueries()
            .addMigrations(AppDataBase.MIGRATION_1_2, AppDataBase.MIGRATION_2_3, AppDataBase.MIGRATION_3_4)
            .build()
        // Opening validates every table against the version 4 schema; 3_4 empties the tables.
        assertNull(migrated.psnAccountDao().getByUsername("old@example.com"))
        // A readable handle is returned after the migrated file has been opened and checked.
        assertNotNull(migrated.openHelper.readableDatabase)
        migrated.close()
    }
}
