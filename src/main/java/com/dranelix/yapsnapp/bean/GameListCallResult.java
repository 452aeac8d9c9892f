/*
 * Carries the outcome of a game-list request: the success flag and fault fields inherited from
 * ServiceCallResult, plus the account, its profile and two game lists. Every field starts null
 * until its setter runs, and the setters store the given list references, so later changes to a
 * list show through the getters.
 */
package com.dranelix.yapsnapp.bean;

import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.dao.gen.Profile;

import java.util.List;

/**
 * The result obtained after a GameList service call
 */
public class GameListCallResult extends ServiceCallResult {
    PSNAccount psnAccount;
    Profile psnProfile;
    List<Game> gameList;
    /**
     * Package-private like the other fields, so classes in this package can read or set it
     * directly without the accessors.
     */
    List<Game> deletedGameList;

    public GameListCallResult() {
    }

    public PSNAccount getPsnAccount() {
        return psnAccount;
    }

    public void setPsnAccount(PSNAccount psnAccount) {
        this.psnAccount = psnAccount;
    }

    public Profile getPsnProfile() {
        return psnProfile;
    }

    public void setPsnProfile(Profile psnProfile) {
        this.psnProfile = psnProfile;
    }

    public List<Game> getGameList() {
        return gameList;
    }

    public void setGameList(List<Game> gameList) {
        this.gameList = gameList;
    }

    public List<Game> getDeletedGameList() {
        return deletedGameList;
    }

    public void setDeletedGameList(List<Game> deletedGameList) {
        this.deletedGameList = deletedGameList;
    }
}
