/*
 * Builds the form parameter lists sent with each backend service call, plus helpers for reading
 * HTTP responses and deriving request identity strings. Most builders start from
 * getDefaultParamList, which carries the OAuth tokens, device and OS details, notification
 * preferences, time zone and push token, then append call-specific pairs such as ServiceType,
 * username, PSNId and Lang. getTrophyGuideAppendParameter is the one builder that skips the
 * default list and sends only its own pairs. Every value is read at call time from the
 * YaPSNappApplication singleton, its preferences or its OAuth configuration, so the application
 * must be initialised before any method here runs.
 */
package com.dranelix.yapsnapp.utils;

import android.os.Build;
import android.util.Log;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.OAuthConfig;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.list.message.MessageVo;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceUtils {
    OAuthConfig mOAuthConfig;
    /**
     * Substituted for the {PLAYAPP_VERSION} placeholder by getUserAgentCFNetwork.
     */
    private static String offPlaystationAppVersion = "2.50.9";
    /**
     * Substituted for the {PLAY_APP_NAME_CF} placeholder by getUserAgentCFNetwork.
     */
    private static String offPlaystationAppNameCF = "PlayStation\u00A9App";

    /**
     * Returns a parameters list for profile service call.
     * @param bean Parameters.
     * @param oAuthToken oAuthToken.
     * @return a parameters list for PROFILE service call
     */
    public static List<NameValuePair> getProfileAppendParameter(final ServiceCallParamBean bean, final OAuthToken oAuthToken) {
        // Each call gets a fresh list from the default builder, so the common token and device
        // pairs come first and appending here never affects another call's list.
        final List<NameValuePair> nameValuePairList = ServiceUtils.getDefaultParamList(oAuthToken);

        nameValuePairList.add(new BasicNameValuePair("PSNId", bean.getPsnId()));
        nameValuePairList.add(new BasicNameValuePair("ServiceType", "PS"));
        nameValuePairList.add(new BasicNameValuePair("username", bean.getUsername()));
        nameValuePairList.add(new BasicNameValuePair("Lang", YaPSNappApplication.getInstance().getSelectedLocale()));

        return nameValuePairList;
    }

    /**
     * Returns a parameters list for game list service call.
     * @param bean Parameters.
     * @param oAuthToken oAuthToken.
     * @return a parameters list for GAME LIST service call
     */
    public static List<NameValuePair> getGameListAppendParameter(final ServiceCallParamBean bean, final OAuthToken oAuthToken) {
        final List<NameValuePair> nameValuePairList = ServiceUtils.getDefaultParamList(oAuthToken);

        // Sends "true" when either flag is set, e.g. isLogin false with forceRecalling true gives
        // "true"; only both false gives "false".
        nameValuePairList.add(new BasicNameValuePair("ForceLogin", (bean.getIsLogin() || bean.getForceRecalling()) ? "true" : "false"));
        nameValuePairList.add(new BasicNameValuePair("ServiceType", "PS"));
        nameValuePairList.add(new BasicNameValuePair("PSNId", bean.getPsnId()));
        nameValuePairList.add(new BasicNameValuePair("Lang", YaPSNappApplication.getInstance().getSelectedLocale()));

        return nameValuePairList;
    }

    public static List<NameValuePair> getMessageListAppendParameter(final ServiceCallParamBean bean, final OAuthToken oAuthToken) {
        final List<NameValuePair> nameValuePairList = ServiceUtils.getDefaultParamList(oAuthToken);

        nameValuePairList.add(new BasicNameValuePair("ServiceType", "PS"));
        nameValuePairList.add(new BasicNameValuePair("username", bean.getUsername()));

        // Requires a non-null PSN account on the application; when the formatted sync date is null
        // or "" the Timestamp pair is left out entirely rather than sent empty.
        String lastMessageSyncDate = (DateUtils.formatToW3cFullJsonDate(YaPSNappApplication.getInstance().getPsnAccount().getLastMessageSyncDate()));
        if (!StringUtils.isEmpty(lastMessageSyncDate)) {
            nameValuePairList.add(new BasicNameValuePair("Timestamp", lastMessageSyncDate));
        }
        nameValuePairList.add(new BasicNameValuePair("Lang", YaPSNappApplication.getInstance().getSelectedLocale()));

        return nameValuePairList;
    }

    public static List<NameValuePair> getTrophyListAppendParameter(final ServiceCallParamBean bean, final OAuthToken oAuthToken) {
        final List<NameValuePair> nameValuePairList = ServiceUtils.getDefaultParamList(oAuthToken);

        nameValuePairList.add(new BasicNameValuePair("ForceLogin", (bean.getIsLogin() || bean.getForceRecalling()) ? "true" : "false"));
        nameValuePairList.add(new BasicNameValuePair("ServiceType", "PS"));
        // The bean must carry a game, since its PSN id is read without a null check.
        nameValuePairList.add(new BasicNameValuePair("GameNPWId", bean.getGame().getGamePSNId()));
        nameValuePairList.add(new BasicNameValuePair("PSNId", bean.getPsnId()));
        nameValuePairList.add(new BasicNameValuePair("Lang", YaPSNappApplication.getInstance().getSelectedLocale()));

        return nameValuePairList;
    }

    /**
     * Starts from an empty list instead of the defaults, so no tokens are sent and UDID has to be
     * added explicitly below.
     */
    public static List<NameValuePair> getTrophyGuideAppendParameter(final ServiceCallParamBean bean) {
        final List<NameValuePair> nameValuePairList = new ArrayList<>();

        nameValuePairList.add(new BasicNameValuePair("PSNId", bean.getPsnId()));
        nameValuePairList.add(new BasicNameValuePair("URL", bean.getGuideUrl()));
        nameValuePairList.add(new BasicNameValuePair("NPWID", bean.getGame().getGamePSNId()));
        nameValuePairList.add(new BasicNameValuePair("Lang", YaPSNappApplication.getInstance().getSelectedLocale()));

        nameValuePairList.add(new BasicNameValuePair("ServiceType", "PS"));
        nameValuePairList.add(new BasicNameValuePair("username", bean.getUsername()));
        nameValuePairList.add(new BasicNameValuePair("UDID", YaPSNappApplication.getDeviceId_2()));

        return nameValuePairList;
    }


    /**
     * Send the message Service.
     * @param message the parameters holding the message to be sent.
     * @return a parameters list for SEND MESSAGE service call
     */
    public static List<NameValuePair> sendMessageAppendParameter(final ServiceCallParamBean message, final OAuthToken oAuthToken) {
        final List<NameValuePair> nameValuePairList = ServiceUtils.getDefaultParamList(oAuthToken);

        // Unlike the game and trophy lists, ForceLogin here depends only on forceRecalling.
        nameValuePairList.add(new BasicNameValuePair("ForceLogin", message.getForceRecalling() ? "true" : "false"));
        nameValuePairList.add(new BasicNameValuePair("ServiceType", "PS"));
        nameValuePairList.add(new BasicNameValuePair("username", message.getUsername()));
        nameValuePairList.add(new BasicNameValuePair("Lang", YaPSNappApplication.getInstance().getSelectedLocale()));

        // The text to send is wrapped in a MessageVo and posted as a single JSON string value.
        nameValuePairList.add(new BasicNameValuePair("message", new MessageVo(message.getMsgToSend()).toServiceJsonString()));

        return nameValuePairList;
    }

    /**
     * Specific service parameters for AUTH_FRIEND_LIST service.
     * @param bean the ServiceCallParamBean with PSN account values.
     * @param oAuthToken the oAuthToken with current settings.
     * @param pAccount the current PSNAccount.
     * @return List of parameters for AUTH_FRIEND_LIST service.
     */
    public static List<NameValuePair> getAuthFriendListParameters(final ServiceCallParamBean bean, final OAuthToken oAuthToken,
                                                                  final PSNAccount pAccount) {
        List<NameValuePair> nameValuePairList = getDefaultParamList(oAuthToken);

        nameValuePairList.add(new BasicNameValuePair("username", bean.getUsername()));
        nameValuePairList.add(new BasicNameValuePair("ServiceType", "PS"));
        nameValuePairList.add(new BasicNameValuePair("Lang", YaPSNappApplication.getInstance().getSelectedLocale()));

        // FavIds is always sent: "" when there is no account, no friend list or no favourite,
        // otherwise favourite names joined by "#@#", e.g. favourites A and B give "A#@#B".
        String favIds = "";
        if (pAccount != null && pAccount.getFriendList() != null && !pAccount.getFriendList().isEmpty()) {
            List<String> favIdList = new ArrayList<>();
            for (Profile friend : pAccount.getFriendList()) {
                if (friend.getIsFavorite()) {
                    favIdList.add(friend.getName());
                }
            }
            favIds = org.apache.commons.lang3.StringUtils.join(favIdList, "#@#");
        }
        nameValuePairList.add(new BasicNameValuePair("FavIds", favIds));

        // SessionTimestamp is added only when the current profile has a last game session time;
        // otherwise the pair is absent.
        if (pAccount != null && pAccount.getCurrentProfile() != null && pAccount.getCurrentProfile().getLastGameSessionTimestamp() != null) {
            String sessionTimestamp = DateUtils.formatToW3cFullJsonDate(pAccount.getCurrentProfile().getLastGameSessionTimestamp());
            nameValuePairList.add(new BasicNameValuePair("SessionTimestamp", sessionTimestamp));
        }

        return nameValuePairList;
    }

    /**
     * Default parameters set.
     * @param oAuthToken the oAuthToken with current settings.
     * @return List of default parameters for service call.
     */
    public static List<NameValuePair> getDefaultParamList(final OAuthToken oAuthToken) {
        final List<NameValuePair> nameValuePairList = new ArrayList<>();


        // Every builder except the trophy guide one reaches the server with these pairs.
        nameValuePairList.add(new BasicNameValuePair("isFullApp", YaPSNappApplication.getInstance().isPaidVersion() ? "true" : "false"));
        nameValuePairList.add(new BasicNameValuePair("refreshToken", oAuthToken.getRefreshToken()));
        nameValuePairList.add(new BasicNameValuePair("accessToken", oAuthToken.getAccessToken()));
        // The expiration is sent in whatever text form the token formats it.
        nameValuePairList.add(new BasicNameValuePair("tokenExpiration", oAuthToken.getFormattedExpirationDate()));
        nameValuePairList.add(new BasicNameValuePair("UDID", YaPSNappApplication.getDeviceId_2()));

        nameValuePairList.add(new BasicNameValuePair("HardVersion", android.os.Build.MODEL));
        nameValuePairList.add(new BasicNameValuePair("OSVersion", Build.VERSION.RELEASE));

        // The app version sent is this fixed literal, not read from the package.
        nameValuePairList.add(new BasicNameValuePair("AppVersion", "3.0"));

        // Notification switches come from shared preferences; the general and message switches
        // default to false when unset, while news defaults to true below.
        nameValuePairList.add(new BasicNameValuePair("AllowNotif", String.valueOf(
                YaPSNappApplication.getInstance().getPreferences().getBoolean(YaPSNappApplication.getInstance().getString(R.string.preference_key_notifications_status), false))));
        nameValuePairList.add(new BasicNameValuePair("AllowNotifMessage", String.valueOf(
                YaPSNappApplication.getInstance().getPreferences().getBoolean(YaPSNappApplication.getInstance().getString(R.string.preference_key_notifications_messages), false))));
        nameValuePairList.add(new BasicNameValuePair("AllowNotifNews", String.valueOf(
                YaPSNappApplication.getInstance().getPreferences().getBoolean(YaPSNappApplication.getInstance().getString(R.string.preference_key_notifications_news), true))));

        // The device's time zone ID, e.g. "Europe/Paris", lets the server interpret times for this
        // user.
        nameValuePairList.add(new BasicNameValuePair("timeZone", TimeZone.getDefault().getID()));

        nameValuePairList.add(new BasicNameValuePair("firebaseToken", FirebaseInstanceId.getInstance().getToken()));
        return nameValuePairList;
    }

    /**
     * Buffers the whole entity in memory and decodes it with the platform default charset. On
     * IOException it logs and returns whatever was written before the failure, which may be "".
     */
    public static String getResponseAsString(HttpResponse response) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            response.getEntity().writeTo(baos);
            baos.close();
        } catch (IOException e) {
            Log.e(ServiceUtils.class.getSimpleName(), "getResponseAsString:ERROR", e);
        }

        return baos.toString();
    }

    /**
     * Derives the DUID from the device id: dashes are stripped, the result reversed and the
     * configured salt prefixed, e.g. id "ab-cd" becomes "abcd", then "dcba", then salt + "dcba".
     */
    public static String getDuid() {

        final OAuthConfig callerOAuthConfig = YaPSNappApplication.getInstance().getConfig().getoAuthConfig();

        // 1- reverse device Id.
        final String reversedDeviceId = org.apache.commons.lang3.StringUtils.reverse(org.apache.commons.lang3.StringUtils.replace(YaPSNappApplication.getDeviceId_2(), "-", ""));

        // 2- prefix with the configured salt.
        final String duid = callerOAuthConfig.getDuidSalt() + reversedDeviceId;

        // Only the fact of computation is logged, never the DUID itself.
        Log.d(ServiceUtils.class.getSimpleName(), "DUID for PSApp computed");
        return duid;
    }

    /**
     * Fills the two placeholders in the configured user agent template, e.g.
     * "{PLAY_APP_NAME_CF}/{PLAYAPP_VERSION}" becomes the fixed name and version joined by "/".
     * replaceEachRepeatedly reruns until nothing changes and returns a null or empty template
     * unchanged.
     */
    public static String getUserAgentCFNetwork() {
        final OAuthConfig callerOAuthConfig = YaPSNappApplication.getInstance().getConfig().getoAuthConfig();

        String[] toReplace = new String[] {"{PLAY_APP_NAME_CF}", "{PLAYAPP_VERSION}"};
        String[] newValues = new String[] {offPlaystationAppNameCF, offPlaystationAppVersion};

        return org.apache.commons.lang3.StringUtils.replaceEachRepeatedly(callerOAuthConfig.getUserAgentCF(), toReplace, newValues);
    }
}
