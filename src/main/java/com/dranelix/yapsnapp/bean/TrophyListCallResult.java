/*
 * Carries the outcome of a trophy-list request for one game: a success flag, fault code and text,
 * the trophies, the account and associated profile, the game and a guide source string. It does
 * not extend ServiceCallResult, so it keeps its own copies of the result and fault fields.
 * getNbDlc derives its count from the stored trophy list, so setTrophyList must run before it.
 */
package com.dranelix.yapsnapp.bean;

import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.dao.gen.Trophy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrophyListCallResult {
    PSNAccount psnAccount;
    /**
     * Boxed rather than primitive: the constructor sets false, but setResult(null) stores null,
     * and unboxing getResult() in a condition would then throw.
     */
    Boolean result;
    String faultCode;
    String faultString;
    List<Trophy> trophyList;
    Profile profileAssociated;
    Game game;
    String guideSource;

    public TrophyListCallResult() {
        result = false;
    }

    public PSNAccount getPsnAccount() {
        return psnAccount;
    }

    public void setPsnAccount(PSNAccount psnAccount) {
        this.psnAccount = psnAccount;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    public void setFaultString(String faultString) {
        this.faultString = faultString;
    }

    public List<Trophy> getTrophyList() {
        return trophyList;
    }

    public void setTrophyList(List<Trophy> trophyList) {
        this.trophyList = trophyList;
    }

    public Profile getProfileAssociated() {
        return profileAssociated;
    }

    public void setProfileAssociated(Profile profileAssociated) {
        this.profileAssociated = profileAssociated;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    public String getGuideSource() {
        return guideSource;
    }

    public void setGuideSource(String guideSource) {
        this.guideSource = guideSource;
    }

    /**
     * Compute the number of DLCs for this game
     * @return the number of DLC for this game
     */
    public int getNbDlc() {
        // Only the map keys matter, which gives the number of distinct DLC names among DLC-flagged
        // trophies. Names A, A and B plus two non-DLC trophies give 2, an empty list gives 0, and
        // a null trophyList throws NullPointerException at the loop.
        Map<String,String> dlcs = new HashMap<String,String>();

        for (Trophy trophyTmp : trophyList) {
            if (trophyTmp.getIsDLC()) {
                dlcs.put(trophyTmp.getDlcName(), "");
            }
        }

        return dlcs.size();
    }
}
