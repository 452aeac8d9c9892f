/*
 * Turns JSON text from the service into the app's entity objects and call-result holders for
 * friends, games, trophies, trophy guides, configuration, messages and profiles. Most public
 * parsers read the text into a Gson tree and check for a "fault" object first; when one is present
 * its code and string are copied into the result and the success flag is not set, otherwise the
 * payload is walked and the result is marked true. Where the account, profile or game already
 * holds stored entities, the private lookup helpers return the stored instance matched by its
 * remote key, so the parser updates that object in place instead of a new one. Counters such as
 * new trophies are computed from the stored value before it is overwritten. getJsonAsString covers
 * fields that can arrive as a string, an array or JSON null.
 */
package com.dranelix.yapsnapp.utils;

import android.os.Build;
import android.util.Log;

import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.FriendListCallResult;
import com.dranelix.yapsnapp.bean.GameListCallResult;
import com.dranelix.yapsnapp.bean.GetProfileCallResult;
import com.dranelix.yapsnapp.bean.MessageListCallResult;
import com.dranelix.yapsnapp.bean.OAuthConfig;
import com.dranelix.yapsnapp.bean.TrophyListCallResult;
import com.dranelix.yapsnapp.bean.YaPSNappConfig;
import com.dranelix.yapsnapp.bean.YaPSNappConfigResult;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.GameSession;
import com.dranelix.yapsnapp.dao.gen.Message;
import com.dranelix.yapsnapp.dao.gen.Notification;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.dao.gen.Trophy;
import com.dranelix.yapsnapp.list.trophy.TrophyComparator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * JSON utility class used to convert different object types.
 *
 */
public final class JSONUtils {

    /**
     * Utility classes have a hidden constructor.
     */
    private JSONUtils() {
    }

    /**
     * Get friend list JSON parser.
     *
     * @param jsonResult     the json result
     * @param psnAccountData the psn account
     * @return the friend list call result
     */
    public static FriendListCallResult getFriendListJSONParser(String jsonResult, PSNAccount psnAccountData) {
        // Result holder handed back to the caller; on a fault response it carries only the fault
        // code and string, and setResult(true) is never reached.
        final FriendListCallResult called = new FriendListCallResult();
        // Without a passed account a fresh PSNAccount still receives the master login and
        // last-update date. The friend matching further down tests psnAccountData rather than this
        // variable, so it is skipped when no account was passed.
        PSNAccount psnAccount = new PSNAccount(null);
        if (psnAccountData != null) {
            psnAccount = psnAccountData;
        }
        final List<Profile> profileList = new ArrayList<>();
        JsonObject root;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();
        // The whole response must be a JSON object, because both the fault reply and the normal
        // payload are read as keys on this root.
        root = gson.fromJson(jsonResult, JsonObject.class);
        // A present "fault" object marks an error reply; its absence is the only signal that the
        // payload keys below exist.
        final JsonObject error = root.getAsJsonObject("fault");
        JsonElement jsonElement;
        if (error != null) {
            called.setFaultCode(error.get("faultCode").getAsString());
            called.setFaultString(error.get("faultString").getAsString());
        } else {
            // The service sends "psn-id" as an array when there are several profiles and as a bare
            // object when there is one. Both shapes are normalised into one JsonArray so the loop
            // treats them alike; any other shape leaves the array empty and no profiles are
            // parsed.
            JsonArray psnAPIProfile = new JsonArray();
            if (root.get("psn-id").isJsonArray()) {
                psnAPIProfile = root.getAsJsonArray("psn-id");
            } else if (root.get("psn-id").isJsonObject()) {
                psnAPIProfile.add(root.get("psn-id").getAsJsonObject());
            }

            for (int i = 0; i < psnAPIProfile.size(); i++) {
                final JsonObject profileDataObject = psnAPIProfile.get(i).getAsJsonObject();
                Profile currentProfile = new Profile(null);
                // The master flag is read first because it decides both the friend-list lookup and
                // the master-only branch below.
                currentProfile.setIsMasterProfile(profileDataObject.get("is-master-profile").getAsBoolean());
                currentProfile.setName(profileDataObject.get("id").getAsString());

                Log.d("getFriendListJSONParser", "Deserialize" + (currentProfile.getIsMasterProfile() ? " master " : " ") + "profile " + currentProfile.getName());
                // Friend profiles are looked up by name in the stored friend list. On a match the
                // stored instance replaces the fresh one, so its id, trophy total and sessions
                // carry over, and every later setter updates that stored object.
                if ((psnAccountData != null) && (!currentProfile.getIsMasterProfile())) {
                    currentProfile = getProfileFromName(psnAccount.getFriendList(), currentProfile.getName(), currentProfile);
                }
                // For the master profile of an existing account the account's current profile is
                // reused instead of the fresh object. The login and a new last-update date go onto
                // the account, and only the master profile receives a background colour.
                if (currentProfile.getIsMasterProfile()) {
                    if (psnAccount.alreadyExists()) {
                        currentProfile = psnAccount.getCurrentProfile();
                    }
                    psnAccount.setLastUpdate(new Date());
                    psnAccount.setUsername(profileDataObject.get("login").getAsString());
                    currentProfile.setProfileColor(profileDataObject.get("bg-color").getAsString());
                }
                currentProfile.setAvatar(profileDataObject.get("avatar").getAsString());
                // The about-me field goes through getJsonAsString because it can come as a string,
                // an array or JSON null.
                currentProfile.setComment(getJsonAsString(profileDataObject, "about-me"));
                currentProfile.setLevel(profileDataObject.get("level").getAsInt());
                currentProfile.setProgress(profileDataObject.get("progress").getAsInt());
                final JsonObject trophiesObject = profileDataObject.get("trophies").getAsJsonObject();
                currentProfile.setTrophyBronze(trophiesObject.get("bronze").getAsInt());
                currentProfile.setTrophySilver(trophiesObject.get("silver").getAsInt());
                currentProfile.setTrophyGold(trophiesObject.get("gold").getAsInt());
                currentProfile.setTrophyPlatinum(trophiesObject.get("platinum").getAsInt());
                currentProfile.setTrophyPoints(trophiesObject.get("points").getAsInt());
                // New trophies are the reported total minus the last stored total, and the old
                // total must be read before setTrophyTotal overwrites it. A profile with no stored
                // total falls back to the reported one, giving 0. Example: stored 120, response
                // 123, so trophyNew becomes 3 and the total becomes 123.
                int totalTrophies = trophiesObject.get("total").getAsInt();
                Integer lastKnownTrophyTotal = currentProfile.getTrophyTotal() == null ? totalTrophies : currentProfile.getTrophyTotal();
                currentProfile.setTrophyNew(totalTrophies - lastKnownTrophyTotal);
                currentProfile.setTrophyTotal(totalTrophies);
                currentProfile.setRanking(profileDataObject.get("ranking").getAsInt());
                currentProfile.setStatus(profileDataObject.get("online-status").getAsString());
                // The playing title and platform are refreshed only while the profile is online;
                // an offline profile keeps whatever values it already held.
                if (currentProfile.isOnline()) {
                    currentProfile.setPlaying(getJsonAsString(profileDataObject, "playing"));
                    currentProfile.setPlayingPlatform(getJsonAsString(profileDataObject, "platform"));
                }
                currentProfile.setStatusOrder(profileDataObject.get("online-status-order").getAsString());
                currentProfile.setPlus(profileDataObject.get("plus").getAsBoolean());
                jsonElement = profileDataObject.get("lastseen-date");
                // A missing lastseen-date passes an empty string to parseW3CDate instead of
                // calling getAsString on null.
                currentProfile.setLastSeen(DateUtils.parseW3CDate(jsonElement == null ? "" : jsonElement.getAsString()));
                // The premium flag is read from "is-yapsnapp-premium", and from
                // "is-yapsnapp-premimum" only when the first key is absent. With neither key the
                // profile keeps its earlier value.
                if (profileDataObject.has("is-yapsnapp-premium")) {
                    currentProfile.setIsPremium(profileDataObject.get("is-yapsnapp-premium").getAsBoolean());
                } else if (profileDataObject.has("is-yapsnapp-premimum")) {
                    currentProfile.setIsPremium(profileDataObject.get("is-yapsnapp-premimum").getAsBoolean());
                }
                // Profiles not matched to storage start as favourites, get a fresh update date and
                // have gamesLoaded set to false.
                if (currentProfile.isNew()) {
                    currentProfile.setIsFavorite(true);
                    currentProfile.setLastUpdate(new Date());
                    currentProfile.setGamesLoaded(false);
                }
                // Sessions are handled only when the last-session timestamp key is present. Stored
                // sessions are read only for profiles that already exist, so a new profile treats
                // every incoming session as unknown.
                if (profileDataObject.has("last-session-timestamp")) {
                    List<GameSession> profileSessionList = null;
                    if (!currentProfile.isNew()) {
                        profileSessionList = currentProfile.getSessionList();
                    }
                    jsonElement = profileDataObject.get("last-session-timestamp");
                    currentProfile.setLastGameSessionTimestamp(DateUtils.parseW3CDate(jsonElement == null ? "" : jsonElement.getAsString()));
                    if (profileDataObject.has("game-sessions")) {
                        final List<GameSession> parsedGameSessionList = new ArrayList<>();
                        JsonArray gameSessionList = new JsonArray();
                        // Same normalisation as for "psn-id": a single session arrives as an
                        // object and is wrapped into the array.
                        if (profileDataObject.get("game-sessions").isJsonArray()) {
                            gameSessionList = profileDataObject.getAsJsonArray("game-sessions");
                        } else if (profileDataObject.get("game-sessions").isJsonObject()) {
                            gameSessionList.add(profileDataObject.get("game-sessions").getAsJsonObject());
                        }
                        for (int iSession = 0; iSession < gameSessionList.size(); iSession++) {
                            final JsonObject gameSessionObj = gameSessionList.get(iSession).getAsJsonObject();

                            int sessionId = gameSessionObj.get("id").getAsInt();
                            // A session is kept only when its npwid is not "NONE" and its server
                            // id is not already stored. Example: stored ids {5, 7}, response ids
                            // {5, 8, 9} where 9 has npwid "NONE"; only session 8 is added.
                            boolean isSessionKnown = isGameSessionInList(profileSessionList, sessionId);

                            if (!"NONE".equals(gameSessionObj.get("npwid").getAsString()) && !isSessionKnown) {
                                final GameSession newSession = new GameSession();
                                newSession.setServerId(gameSessionObj.get("id").getAsInt());
                                newSession.setNpwid(gameSessionObj.get("npwid").getAsString());
                                newSession.setDuration(gameSessionObj.get("duration").getAsInt());

                                // Missing start or end dates pass an empty string to parseW3CDate
                                // rather than calling getAsString on null.
                                newSession.setStartDate(DateUtils.parseW3CDate(gameSessionObj.get("date-start") != null ? gameSessionObj.get("date-start").getAsString() : ""));
                                newSession.setEndDate(DateUtils.parseW3CDate(gameSessionObj.get("date-end") != null ? gameSessionObj.get("date-end").getAsString() : ""));
                                // Only a stored profile has an id to link to; sessions of a new
                                // profile are left without a profile id.
                                if (!currentProfile.isNew()) {
                                    newSession.setProfileId(currentProfile.getId());
                                }
                                parsedGameSessionList.add(newSession);
                            }
                        }
                        // Parsed sessions go into the temporary list, not the profile's session
                        // list. When the key exists but every session is known or "NONE", the
                        // temporary list is set empty.
                        currentProfile.setTmpSessionList(parsedGameSessionList);
                    }
                }
                // The master profile is added too, so profileList holds every friend plus the
                // master.
                profileList.add(currentProfile);
            }
            // Because profileList includes the master, an unchanged friend list has exactly one
            // entry fewer than profileList. Only when the counts differ are stored friends
            // compared by name, and each one absent from the response is reported for deletion.
            // Example: stored friends A, B, C and a response with master, A, C give 3 against 2,
            // so B is listed.
            if (psnAccount.alreadyExists() && (psnAccount.getFriendList() != null) && (psnAccount.getFriendList().size() != profileList.size() - 1)) {
                final List<Profile> toDeleteProfileList = new ArrayList<>();
                for (Profile iteratedProfile : psnAccount.getFriendList()) {
                    boolean remainForUpdate = false;
                    for (Profile iteratedProfile2 : profileList) {
                        if (iteratedProfile2.getName().equals(iteratedProfile.getName())) {
                            remainForUpdate = true;
                        }
                    }
                    if (!remainForUpdate) {
                        toDeleteProfileList.add(iteratedProfile);
                    }
                }
                called.setToDeleteProfile(toDeleteProfileList);
            }

            // The account is returned with the list so the caller gets the updated username and
            // last-update date.
            called.setProfileList(profileList);
            called.setPsnAccount(psnAccount);
            called.setResult(true);
        }

        return called;
    }

    /**
     * Returns whether any stored session has the given server id; a null or empty list gives
     * false. Streams are only used on API level N and above, where they exist; older levels run
     * the same check as a loop that stops at the first match.
     */
    private static boolean isGameSessionInList(List<GameSession> profileSessionList, int sessionId) {
        boolean isSessionKnown = false;
        if ((profileSessionList != null) && (profileSessionList.size() >= 1)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getServerId returns a boxed Integer, so equals autoboxes sessionId and compares
                // values rather than references.
                isSessionKnown = profileSessionList.stream().anyMatch(session -> session.getServerId().equals(sessionId));
            } else {
                for (GameSession tmpSession : profileSessionList) {
                    if (tmpSession.getServerId().equals(sessionId)) {
                        isSessionKnown = true;
                        break;
                    }
                }
            }
        }
        return isSessionKnown;
    }

    /**
     * Linear search of the stored friends by name. The first match is returned as the stored
     * instance itself, otherwise the caller's fresh profile; friendList must not be null.
     */
    private static Profile getProfileFromName(List<Profile> friendList, String id, Profile currentProfile) {
        for (Profile profile : friendList) {
            if (profile.getName().equals(id)) {
                return profile;
            }
        }
        return currentProfile;
    }

    /**
     * Parses a trophy-guide response whose root is a JSON array of tips rather than an object, so
     * there is no fault check. Each entry is matched by "id" against the tags of
     * existingTrophyList with a null fallback, so every id is expected to belong to a trophy
     * already in that list.
     */
    public static TrophyListCallResult getTrophyListFromGuideJSONParser(String jsonResult, PSNAccount psnAccount, List<Trophy> existingTrophyList, int cardHeight, int cardWidth) {

        final TrophyListCallResult called = new TrophyListCallResult();
        final List<Trophy> trophyList = new ArrayList<>();
        JsonArray jsonArray;
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();
        jsonArray = gson.fromJson(jsonResult, JsonArray.class).getAsJsonArray();

        for (int iTrophy = 0; iTrophy < jsonArray.size(); iTrophy++) {
            JsonObject trophyObj = jsonArray.get(iTrophy).getAsJsonObject();
            Trophy trophy = getTrophyInExistingList(existingTrophyList, trophyObj.get("id").getAsString(), null);
            trophy.setTrophySource(getJsonAsString(trophyObj, "tip-source"));
            // The guide source on the result is taken from the first entry only; later entries set
            // it on their own trophy but do not change the result.
            if (called.getGuideSource() == null) {
                called.setGuideSource(getJsonAsString(trophyObj, "tip-source"));
            }

            // The raw tip is stored first and then read back when the page below is built, so this
            // order must be kept.
            trophy.setTipAndTrick(trophyObj.get("tip-content").getAsString());
            // Wraps the raw tip in a full HTML page. The body width and the maximum image width
            // both come from cardWidth.
            final StringBuilder builder = new StringBuilder();
            builder.append("<html> \n");
            builder.append("<head> \n");
            builder.append("<style type=\"text/css\"> \n");
            builder.append("body {font-family: \"Roboto\"; padding: 0px; margin: 5px; font-size: 11; color: #7d7d7d; background-color:#ffffff; width:").append(cardWidth).append("px;}\n");
            builder.append(".yap_guideline {background-color: #ffffff; padding: 0px; margin: 0;} a:link,a:visited { color: #4B78A6; font-size: 11px; font-weight: bold; text-decoration: none; } a:hover { text-decoration: underline;}a:link {color: #7d7d7d; text-decoration:none;}\n");
            builder.append("a:hover {color: #7d7d7d; text-decoration:none;}\n");
            builder.append("a:visited {color: #7d7d7d; text-decoration:none;}\n");
            builder.append("ul {padding: 0; margin: 0; font-size: 11px;} li {padding: 0; margin: 0; font-size: 11px;}\n");
            builder.append("img {max-width:").append(cardWidth).append("px;height:auto}\n");
            builder.append("</style> \n");
            builder.append("</head> \n");
            // The tip is inserted into the body without escaping, so any markup it contains is
            // rendered as HTML.
            builder.append("<body><div class=\"tipDetail\">").append(trophy.getTipAndTrick()).append("</div></body> \n");
            builder.append("</html>");
            trophy.setTipAndTrick(builder.toString());
            // Every guide entry is flagged as having a tip and stamped with the current date,
            // whether or not it had one before.
            trophy.setHasTip(true);
            trophy.setUpdateDate(new Date());
            trophyList.add(trophy);
        }
        called.setTrophyList(trophyList);
        called.setResult(true);
        return called;
    }

    /**
     * Get game list to JSON parser.
     *
     * @param jsonResult           the json result
     * @param psnAccountData       the psn account
     * @param associatedProfileArg the associated PSN profile
     * @return the game list call result
     */
    public static GameListCallResult getGameListJSONParser(String jsonResult, PSNAccount psnAccountData, Profile associatedProfileArg) {

        final GameListCallResult called = new GameListCallResult();

        // associatedProfileArg must not be null; its name is logged and its stored games are used
        // for matching.
        Log.d("JSONUtils", "START Profile :" + associatedProfileArg.getName());
        final List<Game> gameList = new ArrayList<>();
        // The stored games are read before parsing so incoming games can be matched to them by PSN
        // id.
        final List<Game> existingGameList = associatedProfileArg.getGameList();

        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();
        final JsonObject root = gson.fromJson(jsonResult, JsonObject.class);
        final JsonObject error = root.getAsJsonObject("fault");
        JsonArray gameListMobile = null;
        if (error != null) {
            called.setFaultCode(error.get("faultCode").getAsString());
            called.setFaultString(error.get("faultString").getAsString());
            return called;
        } else {
            // gamesLoaded is set as soon as a non-fault reply arrives, before any game is parsed.
            associatedProfileArg.setGamesLoaded(true);
            try {
                // getAsJsonArray casts the value, so a single game sent as an object makes the
                // cast fail and lands in the catch block.
                gameListMobile = root.getAsJsonArray("game");
            } catch (Exception ignored) {
                //A single game is sent as an object instead of an array
                gameListMobile = new JsonArray();
                gameListMobile.add(root.getAsJsonObject("game"));
            }
            // When "game" is absent getAsJsonArray returns null, and this check skips the loop so
            // the result carries an empty game list.
            if (gameListMobile != null) {
                for (int i = 0; i < gameListMobile.size(); i++) {
                    final JsonObject gameDataObject = gameListMobile.get(i).getAsJsonObject();

                    final Game currentGame = deserializeGame(gameDataObject, existingGameList);
                    // Every game, matched or new, is linked to the profile id, which sets it again
                    // on stored games.
                    currentGame.setProfileId(associatedProfileArg.getId());
                    gameList.add(currentGame);
                }
            }

            // For friend profiles, stored games whose id is not found among the parsed games are
            // reported as deleted, and only when the counts differ. Matched games keep their
            // stored ids while new games have none. Example: 10 stored games and 9 in the
            // response, all matched, report the missing one. Master profiles never get a deleted
            // list.
            if (!associatedProfileArg.getIsMasterProfile()) {
                final List<Game> existingGames = associatedProfileArg.getGameList();
                final List<Game> removedGames = new ArrayList<>();
                if (existingGames.size() != gameList.size()) {
                    for (Game iteratedGame : existingGames) {
                        boolean remainForUpdate = false;
                        for (Game iteratedGame2 : gameList) {
                            if (iteratedGame.getId().equals(iteratedGame2.getId())) {
                                remainForUpdate = true;
                            }
                        }
                        if (!remainForUpdate) {
                            removedGames.add(iteratedGame);
                        }
                    }
                }
                called.setDeletedGameList(removedGames);
            }

            // For the master profile the summary comes from root-level "profile-*" keys instead of
            // a profile object; trophy points and new-trophy count are not touched here.
            if (associatedProfileArg.getIsMasterProfile()) {
                associatedProfileArg.setProfileColor(root.get("profile-bg-color").getAsString());
                associatedProfileArg.setLevel(root.get("profile-level").getAsInt());
                associatedProfileArg.setProgress(root.get("profile-progress").getAsInt());
                associatedProfileArg.setTrophyBronze(root.get("profile-bronze").getAsInt());
                associatedProfileArg.setTrophySilver(root.get("profile-silver").getAsInt());
                associatedProfileArg.setTrophyGold(root.get("profile-gold").getAsInt());
                associatedProfileArg.setTrophyPlatinum(root.get("profile-platinum").getAsInt());
                associatedProfileArg.setTrophyTotal((root.get("profile-total").getAsInt()));
            }
            called.setGameList(gameList);
            called.setPsnAccount(psnAccountData);
            called.setPsnProfile(associatedProfileArg);
            called.setResult(true);
        }
        // Only the success path reaches this log, because a fault returns early.
        Log.d("JSONUtils", "END Profile :" + associatedProfileArg.getName() + "(" + associatedProfileArg.getId() + ") [Games: " + gameList.size() + "]");
        return called;
    }

    /**
     * Builds a Game holding only the PSN id, swaps in the stored game with that id if one exists,
     * then overwrites the fields from the JSON. A stored game keeps its id and previous earned
     * count until they are replaced below.
     */
    private static Game deserializeGame(JsonObject gameDataObject, List<Game> existingGames) {
        JsonElement jsonElement;
        Game currentGame = new Game(null);
        currentGame.setGamePSNId(gameDataObject.get("id").getAsString());
        currentGame = getGameInExistingList(existingGames, currentGame.getGamePSNId(), currentGame);
        currentGame.setSource(gameDataObject.get("source").getAsString());
        currentGame.setTitle(gameDataObject.get("title").getAsString());
        currentGame.setImage(gameDataObject.get("image").getAsString());
        currentGame.setOrderPlayed(gameDataObject.get("order-play").getAsInt());
        jsonElement = gameDataObject.get("last-updated");
        // A missing last-updated date passes an empty string to parseW3CDate.
        currentGame.setLastUpdate(DateUtils.parseW3CDate(jsonElement == null ? "" : jsonElement.getAsString()));
        currentGame.setProgress(gameDataObject.get("progress").getAsInt());
        currentGame.setIsConfidential(gameDataObject.get("is-hidden").getAsBoolean());
        currentGame.setHasDLC(gameDataObject.get("has-dlc").getAsBoolean());
        currentGame.setGameHeaderUrl(getJsonAsString(gameDataObject, "image-header"));
        final JsonObject gameTrophiesObject = gameDataObject.get("trophies").getAsJsonObject();
        currentGame.setTrophyBronze(gameTrophiesObject.get("bronze").getAsInt());
        currentGame.setTrophySilver(gameTrophiesObject.get("silver").getAsInt());
        currentGame.setTrophyGold(gameTrophiesObject.get("gold").getAsInt());
        currentGame.setTrophyPlatinum(gameTrophiesObject.get("platinum").getAsInt());
        currentGame.setTrophyTotal(gameTrophiesObject.get("total").getAsInt());
        currentGame.setTrophyPoints(gameTrophiesObject.get("points").getAsInt());
        // New trophies are earned now minus earned before, and the old count must be read before
        // setTrophyEarned replaces it. A game with no stored count gives 0. Example: stored 10
        // earned, response 14, so trophyNew is 4.
        int newEarnedNbr = gameTrophiesObject.get("earned").getAsInt();
        int oldEarnedNbr = currentGame.getTrophyEarned() == null ? newEarnedNbr : currentGame.getTrophyEarned();
        currentGame.setTrophyEarned(newEarnedNbr);
        currentGame.setTrophyNew(newEarnedNbr - oldEarnedNbr);
        currentGame.setLastRefreshUpdate(new Date());
        return currentGame;
    }

    /**
     * Linear search of the stored games by PSN id; returns the stored instance on a match,
     * otherwise the caller's fresh game. existingGameList must not be null.
     */
    private static Game getGameInExistingList(List<Game> existingGameList, String id, Game currentGame) {
        for (Game game : existingGameList) {
            if (game.getGamePSNId().equals(id)) {
                return game;
            }
        }
        return currentGame;
    }

    /**
     * Get trophy list JSON parser.
     *
     * @param jsonResult           the json result
     * @param psnAccountArg        the psn account
     * @param associatedProfileArg the associated profile
     * @param associatedGameArg    the associated game
     * @return the trophy list call result
     */
    public static TrophyListCallResult getTrophyListJSONParser(String jsonResult, PSNAccount psnAccountArg, Profile associatedProfileArg, Game associatedGameArg, int cardHeight, int cardWidth) {
        final TrophyListCallResult called = new TrophyListCallResult();
        final List<Trophy> trophiesList = new ArrayList<>();
        // The game's stored trophies are used to match incoming trophies by tag, so local state
        // such as tips survives the refresh.
        final List<Trophy> existingTrophies = associatedGameArg.getTrophyList();
        JsonArray gameListMobile;
        JsonElement jsonElement;
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();
        final JsonObject root = gson.fromJson(jsonResult, JsonObject.class);
        final JsonObject error = root.getAsJsonObject("fault");
        if (error != null) {
            called.setFaultCode(error.get("faultCode").getAsString());
            called.setFaultString(error.get("faultString").getAsString());
        } else {
            // Guide source, guide URL and refresh date are set on the game before the trophies,
            // and the game is placed in the result.
            associatedGameArg.setTrophyGuideSource(getJsonAsString(root, "game-guide-source"));
            associatedGameArg.setTrophyGuideURL(getJsonAsString(root, "game-guide-url"));
            associatedGameArg.setLastRefreshUpdate(new Date());
            called.setGame(associatedGameArg);
            // Here "trophy" must be an array; unlike the game and message parsers there is no
            // single-object handling.
            gameListMobile = root.getAsJsonArray("trophy");
            for (int i = 0; i < gameListMobile.size(); i++) {
                final JsonObject trophyObj = gameListMobile.get(i).getAsJsonObject();
                final Trophy currentTrophy = new Trophy(null);

                currentTrophy.setGameId(associatedGameArg.getId());
                currentTrophy.setTag(trophyObj.get("id").getAsString());
                // A stored trophy with the same tag is reused; otherwise the fresh trophy, already
                // linked to the game id, is filled in.
                Trophy trophyInList = getTrophyInExistingList(existingTrophies, currentTrophy.getTag(), currentTrophy);
                trophyInList.setTitle(trophyObj.get("title").getAsString());
                Log.d("JSON.Trophy", trophyInList.getTitle());
                trophyInList.setImage(getJsonAsString(trophyObj, "image"));
                trophyInList.setDetails(getJsonAsString(trophyObj, "description"));
                jsonElement = trophyObj.get("date-absolute");
                Date dateEarned = DateUtils.parseW3CDate(jsonElement == null ? "" : jsonElement.getAsString());
                // A trophy counts as new only when it is stored (has an id), had no earned date
                // before, and now has one, meaning it was earned since the last fetch. This check
                // must run before setDateEarned replaces the old date; trophies seen for the first
                // time are never marked here.
                if (trophyInList.getId() != null && trophyInList.getDateEarned() == null && dateEarned != null) {
                    trophyInList.setIsNew(true);
                } else {
                    trophyInList.setIsNew(false);
                }
                trophyInList.setDateEarned(dateEarned);
                trophyInList.setDifficulty(trophyObj.get("difficulty").getAsInt());
                trophyInList.setRating(trophyObj.get("rarity-rate").getAsFloat());
                trophyInList.setTrophyType(trophyObj.get("type").getAsString());
                trophyInList.setIsDLC(trophyObj.get("is-dlc").getAsBoolean());
                // The DLC name is read only for DLC trophies, so the key may be absent on others.
                if (trophyInList.getIsDLC()) {
                    trophyInList.setDlcName(trophyObj.get("dlc-name").getAsString());
                }
                // has-tip from the response is applied only when no value is set, so a true flag
                // set earlier, for example by the guide parser, is kept.
                if (trophyInList.getHasTip() == null) {
                    trophyInList.setHasTip(trophyObj.get("has-tip").getAsBoolean());
                }
                trophyInList.setHidden(trophyObj.get("hidden").getAsBoolean());
                trophyInList.setTrophySource(getJsonAsString(trophyObj, "tip-source"));
                // The tip content is wrapped only for trophies that have a tip and are not yet
                // stored; stored trophies keep their existing tip page. hasTip is never null at
                // this point because the step above fills it when missing. The page uses the same
                // template as the guide parser, sized by cardHeight.
                if (trophyInList.getHasTip() && trophyInList.getId() == null) {
                    trophyInList.setTipAndTrick(trophyObj.get("tip-content").getAsString());
                    final StringBuilder builder = new StringBuilder();
                    builder.append("<html> \n");
                    builder.append("<head> \n");
                    builder.append("<style type=\"text/css\"> \n");
                    builder.append("body {font-family: \"Roboto\"; padding: 0px; margin: 5px; font-size: 11; color: #7d7d7d; background-color:#ffffff; width:").append(cardHeight).append("px;}\n");
                    builder.append(".yap_guideline {background-color: #ffffff; padding: 0px; margin: 0;} a:link,a:visited { color: #4B78A6; font-size: 11px; font-weight: bold; text-decoration: none; } a:hover { text-decoration: underline;}a:link {color: #7d7d7d; text-decoration:none;}\n");
                    builder.append("a:hover {color: #7d7d7d; text-decoration:none;}\n");
                    builder.append("a:visited {color: #7d7d7d; text-decoration:none;}\n");
                    builder.append("ul {padding: 0; margin: 0; font-size: 11px;} li {padding: 0; margin: 0; font-size: 11px;}\n");
                    builder.append("img {max-width:").append(cardHeight).append("px;height:auto}\n");
                    builder.append("</style> \n");
                    builder.append("</head> \n");
                    builder.append("<body><div class=\"tipDetail\">").append(trophyInList.getTipAndTrick()).append("</div></body> \n");
                    builder.append("</html>");
                    trophyInList.setTipAndTrick(builder.toString());
                }
                trophyInList.setUpdateDate(new Date());
                trophiesList.add(trophyInList);
            }
            // When the game reports new trophies, the list is sorted with TrophyComparator(3) and
            // the first trophyNew entries are also marked new, on top of those flagged above.
            // Example: trophyNew 2 marks the first two trophies after sorting. The sort also sets
            // the order of the returned list.
            if (associatedGameArg.getTrophyNew() != null && associatedGameArg.getTrophyNew() > 0) {
                Collections.sort(trophiesList, new TrophyComparator(3));
                for (int i = 0; i < associatedGameArg.getTrophyNew(); i++) {
                    trophiesList.get(i).setIsNew(true);
                }
            }

            called.setTrophyList(trophiesList);
            called.setPsnAccount(psnAccountArg);
            called.setProfileAssociated(associatedProfileArg);
            called.setResult(true);
        }
        return called;
    }

    /**
     * Matches by tag; a null stored list, or no match, returns the caller's fallback, which may
     * itself be null.
     */
    private static Trophy getTrophyInExistingList(List<Trophy> existingTrophyList, String id, Trophy currentTrophy) {
        if (existingTrophyList == null) {
            return currentTrophy;
        }
        for (Trophy trophy : existingTrophyList) {
            if (trophy.getTag().equals(id)) {
                return trophy;
            }
        }
        return currentTrophy;
    }

    /**
     * Get configuration JSON parser.
     *
     * @param jsonResult the json result
     * @return the YaPSNApp configuration result
     */
    public static YaPSNappConfigResult getConfigurationJsonParser(String jsonResult) {

        final YaPSNappConfigResult confRes = new YaPSNappConfigResult();
        final YaPSNappConfig config = new YaPSNappConfig();
        // All stored notifications are loaded through the application's DAO session, so the
        // application instance and its database must be ready before this parser runs.
        final List<Notification> existingNotificationList = YaPSNappApplication.getInstance().getDaoSession().getNotificationDao().loadAll();
        final Gson gson;
        final JsonObject root;
        JsonObject services;
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();

        root = gson.fromJson(jsonResult, JsonObject.class);
        final JsonObject error = root.getAsJsonObject("fault");
        if (error != null) {
            confRes.setFaultCode(error.get("faultCode").getAsString());
            confRes.setFaultString(error.get("faultString").getAsString());
        } else {
            // The "services" object supplies every endpoint and option on the config; it must be
            // present on a non-fault reply.
            services = root.get("services").getAsJsonObject();
            config.setDisplayHiddenTrophies(services.get("diplay_hidden_trophies_option").getAsBoolean());
            config.setGetAuthFriendListUrl(services.get("auth-friends").getAsString());
            config.setGetAuthGameListUrl(services.get("auth-games").getAsString());
            config.setGetAuthMessageListUrl(services.get("auth-messages").getAsString());
            config.setGetAuthSendMessageUrl(services.get("auth-send-message").getAsString());
            config.setGetAuthSendMessageWithAttachmentUrl(services.get("auth-send-message-withattach").getAsString());
            config.setGetAuthTrophyListUrl(services.get("auth-trophies").getAsString());
            config.setGetConfigUrl(services.get("config-service").getAsString());
            config.setMaxRequests(services.get("maxrequests").getAsInt());
            config.setPsnStatus(services.get("psn-status").getAsString());
            config.setGetTrophyGuideUrl(services.get("send-trophyguide").getAsString());
            config.setGetProfileUrl(services.get("get-profile").getAsString());

            // The notification list is created before the loop because getNewNotifications().add
            // below writes into it.
            confRes.setNewNotifications(new ArrayList<Notification>());
            final JsonArray notificationList = root.getAsJsonArray("notifications");
            for (int i = 0; i < notificationList.size(); i++) {
                final JsonObject notificationObj = notificationList.get(i).getAsJsonObject();
                Notification currentNotification = new Notification(null);
                currentNotification.setIdent(notificationObj.get("@id").getAsString());
                // A stored notification with the same ident replaces the fresh one, and its fields
                // are then overwritten from the JSON.
                currentNotification = getNotificationInExistingList(existingNotificationList, currentNotification);
                currentNotification.setCreationDate(DateUtils.parseNotificationDate(notificationObj.get("@date").getAsString()));
                currentNotification.setText(notificationObj.get("#text").getAsString());
                currentNotification.setTitle(notificationObj.get("@title").getAsString());
                currentNotification.setImage(notificationObj.get("@img").getAsString());
                currentNotification.setLang(notificationObj.get("@language").getAsString());
                currentNotification.setLevel(notificationObj.get("@level").getAsString());
                // Only notifications not yet stored start unread; stored ones keep their read
                // state.
                if (currentNotification.getId() == null) {
                    currentNotification.setIsRead(false);
                }
                confRes.getNewNotifications().add(currentNotification);
            }

            // Domains from every group are joined with "|", and first suppresses the leading
            // separator. A domain is either an object carrying "#text" or a plain string. Example:
            // groups ["a.com"] and [{"#text":"b.org"}, "c.net"] give "a.com|b.org|c.net".
            boolean first = true;
            final StringBuilder stringBuilder = new StringBuilder("");
            final JsonArray domainsList = root.getAsJsonArray("guide_domains");
            for (int i = 0; i < domainsList.size(); i++) {
                final JsonObject domainObj = domainsList.get(i).getAsJsonObject();
                JsonArray domainDetails = domainObj.getAsJsonArray("domain");
                for (int j = 0; j < domainDetails.size(); j++) {
                    String currentDomain = "";
                    if (domainDetails.get(j).isJsonObject()) {
                        currentDomain = domainDetails.get(j).getAsJsonObject().get("#text").getAsString();
                    } else {
                        currentDomain = domainDetails.get(j).getAsString();
                    }
                    stringBuilder.append(first ? "" : "|").append(currentDomain);
                    first = false;
                }
            }
            config.setAuthorizedTrophyDomains(stringBuilder.toString());

            // The config is placed on the result before the OAuth settings are attached; it is the
            // same object, so they are still visible through the result.
            confRes.setConfig(config);
            final JsonObject oAuthObject = root.get("oauth-config").getAsJsonObject();
            OAuthConfig oAuthConfig = OAuthConfig.fromJson(oAuthObject);
            config.setoAuthConfig(oAuthConfig);
            confRes.setResult(true);
        }
        return confRes;
    }

    /**
     * Matches by ident; a null stored list or no match returns the fresh notification.
     */
    private static Notification getNotificationInExistingList(List<Notification> existingNotificationList, Notification currentNotification) {
        if (existingNotificationList == null) {
            return currentNotification;
        }
        for (Notification noti : existingNotificationList) {
            if (noti.getIdent().equals(currentNotification.getIdent())) {
                return noti;
            }
        }
        return currentNotification;
    }

    /**
     * Get message list JSON parser.
     *
     * @param jsonResult     the json result
     * @param psnAccountData the psn account
     * @return the message list call result
     */
    public static MessageListCallResult getMessageListJSONParser(String jsonResult, PSNAccount psnAccountData) {

        final MessageListCallResult called = new MessageListCallResult();
        // psnAccountData and its current profile must not be null, since both are used for
        // logging.
        Log.d("JSONUtils", "START messages for profile :" + psnAccountData.getCurrentProfile().getName());
        final List<Message> newMessageList = new ArrayList<>();
        final List<Message> updatedMessageList = new ArrayList<>();

        // The reset comes before the stored list is read, so the messages matched below are the
        // ones the account returns after the reset.
        psnAccountData.resetMessageList();
        final List<Message> existingMessageList = psnAccountData.getMessageList();

        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();
        final JsonObject root = gson.fromJson(jsonResult, JsonObject.class);
        final JsonObject error = root.getAsJsonObject("fault");
        JsonArray messageList = null;
        if (error != null) {
            called.setFaultCode(error.get("faultCode").getAsString());
            called.setFaultString(error.get("faultString").getAsString());
            return called;
        } else {
            // Same single-object handling as for games: a lone message arrives as an object and is
            // wrapped into an array.
            try {
                messageList = root.getAsJsonArray("psn-message");
            } catch (Exception ignored) {
                //A single message is sent as an object instead of an array
                messageList = new JsonArray();
                messageList.add(root.getAsJsonObject("psn-message"));
            }
            if (messageList != null) {
                for (int i = 0; i < messageList.size(); i++) {
                    final JsonObject messageDataObject = messageList.get(i).getAsJsonObject();
                    Message currentMessage = deserializeMessage(messageDataObject, existingMessageList);
                    currentMessage.setPsnAccountId(psnAccountData.getId());
                    // Messages that have an id came from the stored list and are reported as
                    // updated; those without one are new.
                    if (currentMessage.getId() != null) {
                        updatedMessageList.add(currentMessage);
                    } else {
                        newMessageList.add(currentMessage);
                    }
                }
            }

            called.setNewMessageList(newMessageList);
            called.setUpdatedMessageList(updatedMessageList);
            called.setPsnAccount(psnAccountData);
            called.setResult(true);
        }
        Log.d("JSONUtils", "END Profile :" + psnAccountData.getCurrentProfile().getName());
        return called;
    }

    /**
     * Builds a Message holding only its psn-sent-id, swaps in the stored message with that id if
     * found, then refreshes the fields from the JSON. messageExists records whether it was stored
     * before any field changes.
     */
    private static Message deserializeMessage(JsonObject messageDataObject, List<Message> existingMessageList) {
        Message currentMessage = new Message(null);
        currentMessage.setPsnId(messageDataObject.get("psn-sent-id").getAsString());
        currentMessage = getMessageInExistingList(existingMessageList, currentMessage.getPsnId(), currentMessage);

        boolean messageExists = currentMessage.getId() != null;

        // Attachment link, fake uid and attach flag are cleared on every pass and set again from
        // the message type below.
        currentMessage.setAttachLink(null);
        currentMessage.setContent(getJsonAsString(messageDataObject, "content"));
        JsonElement jsonElement = messageDataObject.get("creation-date");
        currentMessage.setCreationDate(DateUtils.parseW3CDate(jsonElement == null ? "" : jsonElement.getAsString()));
        currentMessage.setFakeUid(null);
        currentMessage.setHasAttach(false);
        currentMessage.setGroupType(messageDataObject.get("group-type").getAsString());
        // Any group type other than "SINGLE" counts as a group.
        currentMessage.setIsGroup(!"SINGLE".equals(currentMessage.getGroupType()));
        // Read and deleted state is set only for new messages; stored ones keep what the user did
        // with them.
        if (!messageExists) {
            currentMessage.setIsRead(false);
            currentMessage.setDeletedDate(null);
            currentMessage.setIsDeleted(false);
        }
        currentMessage.setMessageType(messageDataObject.get("message-type").getAsString());
        final StringBuilder stringBuilder = new StringBuilder("");
        // For "MULTI" the recipients are joined with ", ", so ["r1", "r2"] becomes "r1, r2"; every
        // other group type uses "single-recipient".
        if ("MULTI".equals(currentMessage.getGroupType())) {
            String separator = "";
            final JsonArray recipientArray = messageDataObject.getAsJsonArray("multi-recipients");
            for (int i = 0; i < recipientArray.size(); i++) {
                String recipient = recipientArray.get(i).getAsString();
                stringBuilder.append(separator).append(recipient);
                separator = ", ";
            }
            currentMessage.setRecipients(stringBuilder.toString());
        } else {
            currentMessage.setRecipients(messageDataObject.get("single-recipient").getAsString());
        }
        currentMessage.setSender(messageDataObject.get("sender").getAsString());
        currentMessage.setGroupUid(messageDataObject.get("psn-group-uid").getAsString());
        // "IMAGE" messages take an attachment link and "STICKER" messages take the sticker fields;
        // any other type has no attachment. StringUtils.equals also handles a null type without
        // throwing.
        if (StringUtils.equals(currentMessage.getMessageType(), "IMAGE")) {
            currentMessage.setHasAttach(true);
            currentMessage.setAttachLink(messageDataObject.get("attach-link").getAsString());
        } else if (StringUtils.equals(currentMessage.getMessageType(), "STICKER")) {
            currentMessage.setHasAttach(true);
            currentMessage.setStickerLink(messageDataObject.get("sticker-link").getAsString());
            currentMessage.setStickerNumber(messageDataObject.get("sticker-number").getAsString());
            currentMessage.setStickerPackageId(messageDataObject.get("sticker-packageId").getAsString());
            currentMessage.setStickerManifestUrl(messageDataObject.get("sticker-manifest-url").getAsString());
        } else {
            currentMessage.setHasAttach(false);
        }
        currentMessage.setUid(getJsonAsString(messageDataObject, "uid"));
        return currentMessage;
    }

    /**
     * Linear search by psnId that skips stored messages without one; returns the stored instance
     * on a match. existingMessageList must not be null.
     */
    private static Message getMessageInExistingList(List<Message> existingMessageList, String id, Message currentMessage) {
        for (Message message : existingMessageList) {
            if (message.getPsnId() != null && message.getPsnId().equals(id)) {
                return message;
            }
        }
        return currentMessage;
    }

    /**
     * Get profile JSON parser.
     *
     * @param jsonResult the json result
     * @return the get profile call result
     */
    public static GetProfileCallResult getProfileJsonParser(String jsonResult) {
        // Delegates the whole parse, fault handling included, to GetProfileCallResult.fromJson.
        return GetProfileCallResult.fromJson(jsonResult);
    }

    /**
     * Reads a field as text: an array value gives its first element, or "" when empty; a JSON null
     * value gives ""; anything else gives its string form. Example: {"about-me": ["hi", "x"]}
     * returns "hi".
     */
    private static String getJsonAsString(JsonObject root, String key) {
        if (root.isJsonNull()) {
            return null;
        }
        if (root.isJsonObject()) {
            JsonElement valueElement = root.get(key);
            if (valueElement.isJsonArray()) {
                if (valueElement.getAsJsonArray().size() > 0) {
                    return valueElement.getAsJsonArray().get(0).getAsString();
                }
                return "";
            } else if (valueElement.isJsonNull()) {
                return "";
            } else {
                return valueElement.getAsString();
            }
        } else if (root.isJsonArray()) {
            if (root.getAsJsonArray().size() > 0) {
                return root.getAsJsonArray().get(0).getAsString();
            }
            return "";
        } else if (root.isJsonPrimitive()) {
            return root.get(key).getAsString();
        }
        return null;
    }

}
