/*
 * Carries the games reply as Gson fills it: the game list and the profile's trophy counts, level
 * and progress behind read-only getters, while the inherited fault fields tell whether the reply
 * is an error.
 */
package com.dranelix.yapsnapp.datatype.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the games call: the games of one profile and that profile's trophy summary.
 * accountLogin is not sent by the server; the caller sets it before storing the summary.
 */
public class GetAuthGamesResult extends GenericCallResult {

    @SerializedName("games") private List<PSNGameData> games;
    @SerializedName("profile-id") private String profileId;
    /**
     * Counts are boxed Integers, so a key absent from the reply stays null instead of 0.
     */
    @SerializedName("profile-bronze") private Integer profileBronze;
    @SerializedName("profile-silver") private Integer profileSilver;
    @SerializedName("profile-gold") private Integer profileGold;
    @SerializedName("profile-platinum") private Integer profilePlatinum;
    @SerializedName("profile-total") private Integer profileTotal;
    @SerializedName("profile-level") private Integer profileLevel;
    @SerializedName("profile-progress") private Integer profileProgress;
    /**
     * Being transient, Gson neither reads nor writes this field, so it is null after parsing until
     * setAccountLogin is called.
     */
    private transient String accountLogin;

    public List<PSNGameData> getGames() { return games; }
    public String getProfileId() { return profileId; }
    public Integer getProfileBronze() { return profileBronze; }
    public Integer getProfileSilver() { return profileSilver; }
    public Integer getProfileGold() { return profileGold; }
    public Integer getProfilePlatinum() { return profilePlatinum; }
    public Integer getProfileTotal() { return profileTotal; }
    public Integer getProfileLevel() { return profileLevel; }
    public Integer getProfileProgress() { return profileProgress; }
    public String getAccountLogin() { return accountLogin; }
    public void setAccountLogin(String accountLogin) { this.accountLogin = accountLogin; }
}
