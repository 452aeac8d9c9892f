/*
 * Holds one profile's stored columns as nullable fields, with a greenDAO session that links them
 * to related rows. Once __setDaoSession attaches the entity, the session gives access to three
 * DAOs: the profile DAO behind delete, update and refresh, the account DAO behind getPSNAccount,
 * and the game DAO behind getGameList and getGameById. Each relation result is cached on the
 * object. The account cache is keyed by psnAccountId, and the game list is kept until
 * resetGameList clears it. Any of these session-backed calls made before attachment throws
 * DaoException.
 */
package com.dranelix.yapsnapp.dao.gen_backup;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

public class Profile {

    /**
     * Primary key, and the value that getGameList and getGameById use to select this profile's
     * games. isNew reports true while it is still null.
     */
    private Long id;
    private String name;
    private String avatar;
    private String comment;
    private Boolean gamesLoaded;
    private Boolean isFavorite;
    private Boolean isMasterProfile;
    private Date lastProfileUpdate;
    private Date lastUpdate;
    private Date lastSeen;
    private Integer level;
    private String playing;
    private Integer playingGameId;
    private String playingPlatform;
    private Boolean plus;
    private String profileColor;
    private Integer progress;
    private Integer ranking;
    private String rankingEvol;
    private Integer refreshState;
    private String status;
    private String statusOrder;
    private Integer trophyBronze;
    private Integer trophySilver;
    private Integer trophyGold;
    private Integer trophyPlatinum;
    private Integer trophyTotal;
    private Integer trophyPoints;
    private Integer trophyNew;
    /**
     * Foreign key read by getPSNAccount. setPSNAccount overwrites it with the account's id, but
     * setting it directly does not clear the cached account. The next getPSNAccount notices the
     * change and reloads.
     */
    private Long psnAccountId;
    private Boolean isPremium;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient ProfileDao myDao;

    /**
     * Cached account object, valid only while pSNAccount__resolvedKey equals psnAccountId.
     */
    private PSNAccount pSNAccount;
    /**
     * The key that pSNAccount was last loaded or set for. While it is null, each getPSNAccount
     * call goes to the DAO.
     */
    private Long pSNAccount__resolvedKey;

    /**
     * Null means not loaded yet. getGameList fills it lazily and resetGameList clears it.
     */
    private List<Game> gameList;

    /**
     * Leaves every field null, including the session, so relation getters and delete, update and
     * refresh throw until __setDaoSession is called.
     */
    public Profile() {
    }

    public Profile(Long id) {
        this.id = id;
    }

    /**
     * Assigns every column in declaration order. It neither attaches a session nor fills the
     * relation caches, so the first relation access still queries.
     */
    public Profile(Long id, String name, String avatar, String comment, Boolean gamesLoaded, Boolean isFavorite, Boolean isMasterProfile, Date lastProfileUpdate, Date lastUpdate, Date lastSeen, Integer level, String playing, Integer playingGameId, String playingPlatform, Boolean plus, String profileColor, Integer progress, Integer ranking, String rankingEvol, Integer refreshState, String status, String statusOrder, Integer trophyBronze, Integer trophySilver, Integer trophyGold, Integer trophyPlatinum, Integer trophyTotal, Integer trophyPoints, Integer trophyNew, Long psnAccountId, Boolean isPremium) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.comment = comment;
        this.gamesLoaded = gamesLoaded;
        this.isFavorite = isFavorite;
        this.isMasterProfile = isMasterProfile;
        this.lastProfileUpdate = lastProfileUpdate;
        this.lastUpdate = lastUpdate;
        this.lastSeen = lastSeen;
        this.level = level;
        this.playing = playing;
        this.playingGameId = playingGameId;
        this.playingPlatform = playingPlatform;
        this.plus = plus;
        this.profileColor = profileColor;
        this.progress = progress;
        this.ranking = ranking;
        this.rankingEvol = rankingEvol;
        this.refreshState = refreshState;
        this.status = status;
        this.statusOrder = statusOrder;
        this.trophyBronze = trophyBronze;
        this.trophySilver = trophySilver;
        this.trophyGold = trophyGold;
        this.trophyPlatinum = trophyPlatinum;
        this.trophyTotal = trophyTotal;
        this.trophyPoints = trophyPoints;
        this.trophyNew = trophyNew;
        this.psnAccountId = psnAccountId;
        this.isPremium = isPremium;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // The profile DAO is derived from the session, so passing null detaches both. After that,
        // delete, update and refresh throw again.
        myDao = daoSession != null ? daoSession.getProfileDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getGamesLoaded() {
        return gamesLoaded;
    }

    public void setGamesLoaded(Boolean gamesLoaded) {
        this.gamesLoaded = gamesLoaded;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsMasterProfile() {
        return isMasterProfile;
    }

    public void setIsMasterProfile(Boolean isMasterProfile) {
        this.isMasterProfile = isMasterProfile;
    }

    public Date getLastProfileUpdate() {
        return lastProfileUpdate;
    }

    public void setLastProfileUpdate(Date lastProfileUpdate) {
        this.lastProfileUpdate = lastProfileUpdate;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getPlaying() {
        return playing;
    }

    public void setPlaying(String playing) {
        this.playing = playing;
    }

    public Integer getPlayingGameId() {
        return playingGameId;
    }

    public void setPlayingGameId(Integer playingGameId) {
        this.playingGameId = playingGameId;
    }

    public String getPlayingPlatform() {
        return playingPlatform;
    }

    public void setPlayingPlatform(String playingPlatform) {
        this.playingPlatform = playingPlatform;
    }

    public Boolean getPlus() {
        return plus;
    }

    public void setPlus(Boolean plus) {
        this.plus = plus;
    }

    public String getProfileColor() {
        return profileColor;
    }

    public void setProfileColor(String profileColor) {
        this.profileColor = profileColor;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public Integer getRanking() {
        return ranking;
    }

    public void setRanking(Integer ranking) {
        this.ranking = ranking;
    }

    public String getRankingEvol() {
        return rankingEvol;
    }

    public void setRankingEvol(String rankingEvol) {
        this.rankingEvol = rankingEvol;
    }

    public Integer getRefreshState() {
        return refreshState;
    }

    public void setRefreshState(Integer refreshState) {
        this.refreshState = refreshState;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusOrder() {
        return statusOrder;
    }

    public void setStatusOrder(String statusOrder) {
        this.statusOrder = statusOrder;
    }

    public Integer getTrophyBronze() {
        return trophyBronze;
    }

    public void setTrophyBronze(Integer trophyBronze) {
        this.trophyBronze = trophyBronze;
    }

    public Integer getTrophySilver() {
        return trophySilver;
    }

    public void setTrophySilver(Integer trophySilver) {
        this.trophySilver = trophySilver;
    }

    public Integer getTrophyGold() {
        return trophyGold;
    }

    public void setTrophyGold(Integer trophyGold) {
        this.trophyGold = trophyGold;
    }

    public Integer getTrophyPlatinum() {
        return trophyPlatinum;
    }

    public void setTrophyPlatinum(Integer trophyPlatinum) {
        this.trophyPlatinum = trophyPlatinum;
    }

    public Integer getTrophyTotal() {
        return trophyTotal;
    }

    public void setTrophyTotal(Integer trophyTotal) {
        this.trophyTotal = trophyTotal;
    }

    public Integer getTrophyPoints() {
        return trophyPoints;
    }

    public void setTrophyPoints(Integer trophyPoints) {
        this.trophyPoints = trophyPoints;
    }

    public Integer getTrophyNew() {
        return trophyNew;
    }

    public void setTrophyNew(Integer trophyNew) {
        this.trophyNew = trophyNew;
    }

    public Long getPsnAccountId() {
        return psnAccountId;
    }

    public void setPsnAccountId(Long psnAccountId) {
        this.psnAccountId = psnAccountId;
    }

    public Boolean getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(Boolean isPremium) {
        this.isPremium = isPremium;
    }

    /** To-one relationship, resolved on first access. */
    public PSNAccount getPSNAccount() {
        // The key is read once, so the comparison, the load and the stored resolved key all use
        // the same value even if psnAccountId changes meanwhile.
        Long __key = this.psnAccountId;
        // Reloads when nothing has been resolved yet or the key has changed. For example, if the
        // resolved key is 5 and setPsnAccountId(7) was called, the stale account for 5 is replaced
        // by the load for 7. When the keys match, the cached object returns without a query.
        if (pSNAccount__resolvedKey == null || !pSNAccount__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PSNAccountDao targetDao = daoSession.getPSNAccountDao();
            // The load runs outside the lock, so two threads can both query. Whichever enters the
            // block last leaves its result.
            PSNAccount pSNAccountNew = targetDao.load(__key);
            // The object and its key are written together under the lock, so another synchronized
            // reader never sees one without the other.
            synchronized (this) {
                pSNAccount = pSNAccountNew;
            	pSNAccount__resolvedKey = __key;
            }
        }
        return pSNAccount;
    }

    public void setPSNAccount(PSNAccount pSNAccount) {
        synchronized (this) {
            this.pSNAccount = pSNAccount;
            // Keeps the foreign key in step with the object. A null account clears the key.
            psnAccountId = pSNAccount == null ? null : pSNAccount.getId();
            // Marking the key resolved lets the next getPSNAccount return this object directly,
            // with no query, as long as psnAccountId is unchanged.
            pSNAccount__resolvedKey = psnAccountId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Game> getGameList() {
        // Once loaded, the same list is returned on every call, even if game rows change later,
        // until resetGameList sets it back to null.
        if (gameList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GameDao targetDao = daoSession.getGameDao();
            // Queries the games whose profile reference equals this id, outside the lock, like the
            // account load.
            List<Game> gameListNew = targetDao._queryProfile_GameList(id);
            synchronized (this) {
                // Checked again under the lock. If another thread stored a list first, that list
                // is kept, so all callers share one instance.
                if(gameList == null) {
                    gameList = gameListNew;
                }
            }
        }
        return gameList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGameList() {
        gameList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null when the entity was never attached or was attached with a null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values back to the row whose key is id.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads the field values from the database row with this id, overwriting in-memory
        // changes.
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public Game getGameById(String gamePsnId) {
        // Checks the session itself rather than myDao, since the query goes through the game DAO.
        if (daoSession != null) {
            return daoSession.getGameDao().queryBuilder().where(GameDao.Properties.GamePSNId.eq(gamePsnId), GameDao.Properties.ProfileId.eq(this.id)).unique();
        }else{
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public Boolean isOnline() {
        // Exact, case-sensitive comparison with the constant on the left, so a null status gives
        // false rather than throwing. A value of "online" also gives false.
        return "ONLINE".equals(this.status);
    }

    public Boolean isNew() {
        // A null id means no key has been assigned yet. Any non-null id, even one never saved,
        // counts as not new.
        return this.id == null;
    }
    // KEEP METHODS END

}
