/*
 * Thin wrapper over the session DAO: it reads a game's sessions as LiveData and writes a session
 * list through updateSessionList.
 */
package com.dranelix.yapsnapp.repository

import androidx.lifecycle.LiveData

import com.dranelix.yapsnapp.YaPSNappApplication
import com.dranelix.yapsnapp.database.dao.PSNSessionDao
import com.dranelix.yapsnapp.database.entities.PSNSession

class PSNSessionRepository: GenericRepository() {
    private var sessionDao: PSNSessionDao = YaPSNappApplication.db.sessionDao()

    fun getSessionListByGameId(gameId: Long): LiveData<List<PSNSession>> {
        return sessionDao.getSessionByGameId(gameId)
    }

    /**
     * Logs the count, then hands the whole list to the DAO in one call, including when the list is
     * empty.
     */
    fun insertSessions(sessions: List<PSNSession>) {
        debug("Inserting all ${sessions.size}")
        sessionDao.updateSessionList(sessions)
    }
}
