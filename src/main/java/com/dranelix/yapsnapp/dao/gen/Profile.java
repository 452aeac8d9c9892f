/*
 * Holds one profile row's columns as nullable fields and ties the object to the greenDAO session
 * that loaded it, so related rows can be fetched on demand. A DaoSession is handed in through
 * __setDaoSession. After that, getPSNAccount, getGameList and getSessionList query their target
 * DAOs when first read and cache the result in fields. delete, update and refresh pass the object
 * to its own ProfileDao. Each of these calls, and the two custom queries by game, throws
 * DaoException while no session is attached, whereas tmpSessionList, isOnline and isNew work
 * without one.
 */
package com.dranelix.yapsnapp.dao.gen;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Column fields use wrapper types such as Long, Boolean and Integer, so each can be null to mean
 * no value; callers must null-check before unboxing a getter's result into a primitive.
 */
public class Profile {

    /**
     * Row key: null while the object has no key, which is what isNew reports, and also the key
     * getGameList, getSessionList and the custom queries use to find this profile's child rows.
     */
    private Long id;
    private String name;
    private String avatar;
    private String comment;
    private Boolean gamesLoaded;
    private Boolean isFavorite;
    private Boolean isMasterProfile;
    private java.util.Date lastProfileUpdate;
    private java.util.Date lastUpdate;
    private java.util.Date lastSeen;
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
    /**
     * isOnline compares this against the exact, case-sensitive text ONLINE; any other value,
     * including null, counts as offline.
     */
    private String status;
    private String statusOrder;
    private Integer trophyBronze;
    private Integer trophySilver;
    private Integer trophyGold;
    private Integer trophyPlatinum;
    private Integer trophyTotal;
    private Integer trophyPoints;
    private Integer trophyNew;
    private java.util.Date lastGameSessionTimestamp;
    /**
     * Foreign key to the linked PSNAccount row; getPSNAccount compares it with
     * pSNAccount__resolvedKey to decide whether the cached account is stale.
     */
    private Long psnAccountId;
    private Boolean isPremium;

    /** Not to be used by applications. */
    private transient DaoSession daoSession;

    /** Not to be used by applications. */
    private transient ProfileDao myDao;

    /**
     * Cached account from the last load or setPSNAccount; it is reused only while
     * pSNAccount__resolvedKey equals psnAccountId.
     */
    private PSNAccount pSNAccount;
    /**
     * Key that pSNAccount was loaded for; null means no load has happened yet, so the first
     * getPSNAccount call queries.
     */
    private Long pSNAccount__resolvedKey;

    /**
     * Null means not loaded yet or reset: the getters fill these lazily and the reset methods
     * clear them.
     */
    private List<Game> gameList;
    private List<GameSession> sessionList;

    // KEEP FIELDS - put your custom fields here
    private List<GameSession> tmpSessionList;
    // KEEP FIELDS END

    public Profile() {
    }

    /**
     * Sets only the key; every other field, the session and all relation caches stay null.
     */
    public Profile(Long id) {
        this.id = id;
    }

    /**
     * Takes every column in field order. Many neighbouring parameters share a type, for example
     * the seven Integer trophy counts, so swapping two arguments still compiles and callers must
     * match this order exactly. No session or relation is set here.
     */
    public Profile(Long id, String name, String avatar, String comment, Boolean gamesLoaded, Boolean isFavorite, Boolean isMasterProfile, java.util.Date lastProfileUpdate, java.util.Date lastUpdate, java.util.Date lastSeen, Integer level, String playing, Integer playingGameId, String playingPlatform, Boolean plus, String profileColor, Integer progress, Integer ranking, String rankingEvol, Integer refreshState, String status, String statusOrder, Integer trophyBronze, Integer trophySilver, Integer trophyGold, Integer trophyPlatinum, Integer trophyTotal, Integer trophyPoints, Integer trophyNew, java.util.Date lastGameSessionTimestamp, Long psnAccountId, Boolean isPremium) {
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
        this.lastGameSessionTimestamp = lastGameSessionTimestamp;
        this.psnAccountId = psnAccountId;
        this.isPremium = isPremium;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Also caches the ProfileDao so delete, update and refresh need no lookup; passing null
        // detaches the object, after which those calls and the relation getters throw
        // DaoException.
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

    public java.util.Date getLastProfileUpdate() {
        return lastProfileUpdate;
    }

    public void setLastProfileUpdate(java.util.Date lastProfileUpdate) {
        this.lastProfileUpdate = lastProfileUpdate;
    }

    public java.util.Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(java.util.Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public java.util.Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(java.util.Date lastSeen) {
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

    public java.util.Date getLastGameSessionTimestamp() {
        return lastGameSessionTimestamp;
    }

    public void setLastGameSessionTimestamp(java.util.Date lastGameSessionTimestamp) {
        this.lastGameSessionTimestamp = lastGameSessionTimestamp;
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
        // Reads the key once into a local so the comparison, the load and the stored resolved key
        // all use the same value even if psnAccountId changes meanwhile.
        Long __key = this.psnAccountId;
        // Worked case: after a load for key 5, setPsnAccountId(7) makes 5 differ from 7, so the
        // account for 7 is loaded; a second call with the key still 7 returns the cached object
        // without a query.
        if (pSNAccount__resolvedKey == null || !pSNAccount__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PSNAccountDao targetDao = daoSession.getPSNAccountDao();
            // The load runs outside the lock; only the two assignments below are synchronized, so
            // the cached object and its key are written together as a pair.
            PSNAccount pSNAccountNew = targetDao.load(__key);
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
            // Keeps the foreign key in step with the object, and a null account clears the key;
            // because the resolved key is set too, a non-null account is returned by the next
            // getPSNAccount without querying.
            psnAccountId = pSNAccount == null ? null : pSNAccount.getId();
            pSNAccount__resolvedKey = psnAccountId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Game> getGameList() {
        if (gameList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GameDao targetDao = daoSession.getGameDao();
            // Loads the games whose profile key equals this object's id.
            List<Game> gameListNew = targetDao._queryProfile_GameList(id);
            synchronized (this) {
                // Re-checking under the lock means that if two threads query at once, the first
                // list stored is kept and the later result is discarded, so callers end up sharing
                // one list instance.
                if(gameList == null) {
                    gameList = gameListNew;
                }
            }
        }
        return gameList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGameList() {
        // Only drops the cache; the next getGameList must run with a session attached or it
        // throws.
        gameList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GameSession> getSessionList() {
        if (sessionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GameSessionDao targetDao = daoSession.getGameSessionDao();
            // Same lazy pattern as getGameList: loads the sessions whose profile key equals this
            // id, and the locked re-check keeps the first list stored.
            List<GameSession> sessionListNew = targetDao._queryProfile_SessionList(id);
            synchronized (this) {
                if(sessionList == null) {
                    sessionList = sessionListNew;
                }
            }
        }
        return sessionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSessionList() {
        // Only drops the cache; nothing is queried until getSessionList is called again.
        sessionList = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // Checks myDao rather than daoSession; __setDaoSession sets both together, so a detached
        // object fails here the same way the relation getters do.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads this object's column fields from its database row through ProfileDao, replacing
        // any field values changed since the last write.
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public Game getGameById(String _gamePSNId) {
        if (daoSession == null)
            throw new DaoException("Entity is detached from DAO context");

        // Matches both the game id and this profile's key, so the same game id stored under
        // another profile is not returned; unique() gives null when no row matches and throws
        // DaoException if more than one does.
        Game game = (Game) daoSession.getGameDao().queryBuilder().
                where(GameDao.Properties.GamePSNId.eq(_gamePSNId),
                        GameDao.Properties.ProfileId.eq(this.id)).unique();

        return game;
    }

    public List<GameSession> getSessionListByGame(String npwid) {
        if (daoSession == null)
            throw new DaoException("Entity is detached from DAO context");

        // Runs a fresh query on every call and leaves the cached sessionList field untouched,
        // since this local shadows it; an empty list comes back when nothing matches.
        List<GameSession> sessionList = daoSession.getGameSessionDao().queryBuilder().
                where(GameSessionDao.Properties.ProfileId.eq(this.id),
                        GameSessionDao.Properties.Npwid.eq(npwid)).list();

        return sessionList;
    }

    public Boolean isOnline() {
        // Putting the constant first makes a null status return false instead of throwing.
        if ("ONLINE".equals(this.status)) {
            return true;
        }
        return false;
    }

    public Boolean isNew()
    {
        // Any assigned key, including zero, counts as not new.
        if (this.id == null)
            return true;
        return false;
    }

    /**
     * Held only in memory: it starts null, and nothing in this class loads or saves it.
     */
    public List<GameSession> getTmpSessionList() {
        return tmpSessionList;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through the
     * getter.
     */
    public void setTmpSessionList(List<GameSession> tmpSessionList) {
        this.tmpSessionList = tmpSessionList;
    }

    // KEEP METHODS END

}
