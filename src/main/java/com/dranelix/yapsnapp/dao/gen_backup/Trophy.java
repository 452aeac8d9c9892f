/*
 * Holds one trophy row with a lazily loaded link to its Game, and serves as a trophy list item.
 * Fields are nullable wrappers filled by the constructor or setters. A DaoSession passed to
 * __setDaoSession lets the entity resolve its Game and delete, update or refresh itself through
 * its TrophyDao. gameId is the stored foreign key, while game and game__resolvedKey cache the
 * loaded Game and the key it was loaded for, so a changed gameId makes the next getGame load
 * again. Without a session, getGame on an unresolved key throws DaoException, and so do the three
 * database methods.
 */
package com.dranelix.yapsnapp.dao.gen_backup;

import com.dranelix.yapsnapp.list.trophy.ITrophyListItem;

import de.greenrobot.dao.DaoException;

import java.util.Date;

public class Trophy implements ITrophyListItem {

    private Long id;
    /**
     * Doubles as the earned flag, because isEarned only tests it for null.
     */
    private Date dateEarned;
    private String details;
    private Integer difficulty;
    private String dlcName;
    private Boolean hasTip;
    private Boolean hidden;
    private String image;
    private Boolean isDLC;
    private Boolean isNew;
    private Float rating;
    private String tag;
    private String tipAndTrick;
    private String title;
    private String trophyType;
    private String trophySource;
    private Date updateDate;
    /**
     * Foreign key to Game; getGame compares it with game__resolvedKey to decide whether to reload.
     */
    private Long gameId;

    // KEEP METHODS - put your custom methods here
    public boolean isEarned() {
        // A trophy counts as earned exactly when a date is recorded; no other field is read.
        return getDateEarned() != null;
    }

    @Override
    public boolean isDLCSection() {
        return false;
    }

    @Override
    public com.dranelix.yapsnapp.dao.gen.Trophy getTrophy() {
        // Returns null rather than this object; the return type is the Trophy class of the dao.gen
        // package, not this class.
        return null;
    }
    // KEEP METHODS END

    /** Used for active entity operations. */
    private transient TrophyDao myDao;

    /**
     * Cached Game, filled either by getGame or by setGame.
     */
    private Game game;
    /**
     * The gameId that the cached game belongs to; null means nothing has been resolved yet.
     */
    private Long game__resolvedKey;

    /**
     * Marked transient, like myDao, so Java serialization leaves the session out.
     */
    private transient DaoSession daoSession;

    public Trophy() {
    }

   public Trophy(Long id) {
        this.id = id;
   }

    /**
     * Arguments run in column order. The Game link is not resolved here, so the first getGame call
     * loads it.
     */
    public Trophy(Long id, Date dateEarned, String details, Integer difficulty, String dlcName, Boolean hasTip, Boolean hidden, String image, Boolean isDLC, Boolean isNew, Float rating, String tag, String tipAndTrick, String title, String trophyType, String trophySource, Date updateDate, Long gameId) {
        this.id = id;
        this.dateEarned = dateEarned;
        this.details = details;
        this.difficulty = difficulty;
        this.dlcName = dlcName;
        this.hasTip = hasTip;
        this.hidden = hidden;
        this.image = image;
        this.isDLC = isDLC;
        this.isNew = isNew;
        this.rating = rating;
        this.tag = tag;
        this.tipAndTrick = tipAndTrick;
        this.title = title;
        this.trophyType = trophyType;
        this.trophySource = trophySource;
        this.updateDate = updateDate;
        this.gameId = gameId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getTrophyDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDateEarned() {
        return dateEarned;
    }

    public void setDateEarned(Date dateEarned) {
        this.dateEarned = dateEarned;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public String getDlcName() {
        return dlcName;
    }

    public void setDlcName(String dlcName) {
        this.dlcName = dlcName;
    }

    public Boolean getHasTip() {
        return hasTip;
    }

    public void setHasTip(Boolean hasTip) {
        this.hasTip = hasTip;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Boolean getIsDLC() {
        return isDLC;
    }

    public void setIsDLC(Boolean isDLC) {
        this.isDLC = isDLC;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTipAndTrick() {
        return tipAndTrick;
    }

    public void setTipAndTrick(String tipAndTrick) {
        this.tipAndTrick = tipAndTrick;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrophyType() {
        return trophyType;
    }

    public void setTrophyType(String trophyType) {
        this.trophyType = trophyType;
    }

    public String getTrophySource() {
        return trophySource;
    }

    public void setTrophySource(String trophySource) {
        this.trophySource = trophySource;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    /** To-one relationship, resolved on first access. */
    public Game getGame() {
        // Reads gameId once so the comparison, the load and the cached key all use the same value.
        Long gameId = this.gameId;
        // Reloads when nothing is cached or gameId has changed since the last load; for example,
        // cached for 5 with gameId now 7 triggers a reload. After setGame(null) the resolved key
        // is null, so the next call goes on to load as well.
        if (game__resolvedKey == null || !game__resolvedKey.equals(gameId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock, and only the two assignments are synchronized so
            // that game and its key change together.
            Game gameNew = daoSession.getGameDao().load(gameId);
            synchronized (this) {
                game = gameNew;
            	game__resolvedKey = gameId;
            }
        }
        return game;
    }

    public void setGame(Game game) {
        synchronized (this) {
            this.game = game;
            // Sets the object and key together so getGame needs no load; a Game whose getId is
            // null makes gameId null.
            gameId = (game == null) ? null : game.getId();
            game__resolvedKey = gameId;
        }
    }

    /** Deletes this object from the database. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity created with new and never
        // attached fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Updates this object in the database. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Refreshes this object from the database. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

}
