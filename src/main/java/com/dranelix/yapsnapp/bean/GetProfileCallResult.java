/*
 * Turns a JSON reply into a result that holds either a fault code and message or a filled Profile.
 * fromJson checks for a top-level fault object first and builds the profile only when there is
 * none, so on a fault the success flag keeps the false value set by the base constructor.
 */
package com.dranelix.yapsnapp.bean;

import com.dranelix.yapsnapp.dao.gen.Profile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * The result obtained after a GetProfile service call
 */
public class GetProfileCallResult extends ServiceCallResult {
    private Profile profile;

    public GetProfileCallResult() {

    }

    /**
     * Each field read below uses JsonObject.get, which returns null for a missing key, so the
     * following getAs call throws NullPointerException and no result is returned.
     */
    public static GetProfileCallResult fromJson(String jsonResult) {
        GetProfileCallResult result = new GetProfileCallResult();

        // Parse the JSon
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create();
        JsonObject jsonObj = gson.fromJson(jsonResult, JsonObject.class);

        // Is there any fault ?
        JsonObject fault = jsonObj.getAsJsonObject("fault");
        // A fault object takes precedence over any profile fields in the same reply; in that case
        // profile stays null.
        if (fault != null) {
            result.setFaultCode(fault.get("faultCode").getAsString());
            result.setFaultString(fault.get("faultString").getAsString());
        }
        else {
            // No fault: let's fill the profile object
            Profile profile = new Profile();
            profile.setName(jsonObj.get("name").getAsString());
            profile.setAvatar(jsonObj.get("avatar").getAsString());
            profile.setPlus(jsonObj.get("plus").getAsBoolean());
            profile.setProfileColor(jsonObj.get("color").getAsString());

            // getAsInt also accepts a numeric string such as "42", but a non-numeric value throws
            // NumberFormatException.
            profile.setTrophyPoints(jsonObj.get("points").getAsInt());
            profile.setLevel(jsonObj.get("level").getAsInt());
            profile.setProgress(jsonObj.get("progress").getAsInt());

            // The total is stored as sent and is not checked against the sum of the four grade
            // counts below.
            profile.setTrophyTotal(jsonObj.get("trophies").getAsInt());
            profile.setTrophyPlatinum(jsonObj.get("platinum").getAsInt());
            profile.setTrophyGold(jsonObj.get("gold").getAsInt());
            profile.setTrophySilver(jsonObj.get("silver").getAsInt());
            profile.setTrophyBronze(jsonObj.get("bronze").getAsInt());

            result.setProfile(profile);
            // The success flag is set only after every field has parsed, so a throw above never
            // hands a caller a half-filled success.
            result.setResult(true);
        }

        return result;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }
}
