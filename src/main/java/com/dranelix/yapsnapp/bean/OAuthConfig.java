/*
 * Holds seventeen string settings: endpoint addresses, client credentials, a salt, a redirect
 * scheme, scopes, header values and an HTML class name. Two static factories build an instance.
 * getDefault copies the class constants, and fromJson reads every setting from a JSON object under
 * its own key. Both return a new object on each call, and all setters are public, so editing one
 * instance does not affect the constants or any other caller's instance.
 */
package com.dranelix.yapsnapp.bean;

import com.google.gson.JsonObject;

public class OAuthConfig {
    private final static String DEFAULT_URL_TOKEN="https://auth.api.sonyentertainmentnetwork.com/2.0/oauth/token";
    private final static String DEFAULT_CLIENT_ID="YOUR_CLIENT_ID";
    private final static String DEFAULT_CLIENT_SECRET="YOUR_CLIENT_SECRET";
    private final static String DEFAULT_DUID_SALT="0000000d00040080";
    private final static String DEFAULT_PS_APP_URL_SCHEME = "com.playstation.PlayStationApp://redirect";
    /**
     * Built by concatenation, so it always equals the scheme above followed by ?code=, and
     * appending a value such as abc gives the scheme, then ?code=abc. Only the defaults keep this
     * link, because fromJson reads both values separately.
     */
    private final static String DEFAULT_PS_APP_URL_SCHEME_AUTH_CODE=DEFAULT_PS_APP_URL_SCHEME+"?code=";
    /**
     * Comma-separated with no spaces. The same list appears percent-encoded inside
     * DEFAULT_URL_FOR_STARTING_SESSION, with each comma written as %2C and each colon as %3A, so a
     * change here must be repeated there by hand.
     */
    private final static String DEFAULT_SCOPE_VALUE="psn:sceapp,user:account.get,user:account.settings.privacy.get,user:account.settings.privacy.update,user:account.realName.get,user:account.realName.update";
    /**
     * The two brace-wrapped tokens are stored literally; nothing in this class replaces them, so
     * getUserAgentCF returns them unchanged.
     */
    private final static String DEFAULT_USER_AGENT_CF="{PLAY_APP_NAME_CF}/{PLAYAPP_VERSION} CFNetwork/672.0.2 Darwin/14.0.0";
    private final static String DEFAULT_URL_SIGN_IN_NEW="https://auth.api.sonyentertainmentnetwork.com/login.do";
    private final static String DEFAULT_BROWSER_USER_AGENT="Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53";
    private final static String DEFAULT_BROWSER_REFERER="https://auth.api.sonyentertainmentnetwork.com/login.jsp?service_entity=psn&request_theme=liquid";
    private final static String DEFAULT_BROWSER_ORIGIN="https://auth.api.sonyentertainmentnetwork.com";
    private final static String DEFAULT_BROWSER_HOST="auth.api.sonyentertainmentnetwork.com";
    /**
     * Its redirect_uri and scope are percent-encoded copies of DEFAULT_PS_APP_URL_SCHEME and
     * DEFAULT_SCOPE_VALUE written out by hand rather than built from those constants, so the
     * copies can drift apart if only one side is edited.
     */
    private final static String DEFAULT_URL_FOR_STARTING_SESSION="https://auth.api.sonyentertainmentnetwork.com/2.0/oauth/authorize?response_type=code&redirect_uri=com.playstation.PlayStationApp%3A%2F%2Fredirect&client_id=YOUR_SESSION_CLIENT_ID&scope=psn:sceapp%2Cuser%3Aaccount.get%2Cuser%3Aaccount.settings.privacy.get%2Cuser%3Aaccount.settings.privacy.update%2Cuser%3Aaccount.realName.get%2Cuser%3Aaccount.realName.update&service_entity=urn%3Aservice-entity%3Apsn";
    /**
     * The scope list here is space-separated rather than comma-separated, and the duid parameter
     * holds the literal %@ token, which this class leaves in place.
     */
    private final static String DEFAULT_URL_2_STEP="https://auth.api.sonyentertainmentnetwork.com/2.0/oauth/authorize?response_type=code&state=FPc6Bv3RzRAUYuTlDVXfvHsH3g&app_context=inapp_ios&device_profile=mobile&elements_visibility=no_aclink&scope=kamaji:get_players_met kamaji:get_account_hash kamaji:activity_feed_submit_feed_story kamaji:activity_feed_internal_feed_submit_story kamaji:activity_feed_get_news_feed kamaji:communities kamaji:game_list kamaji:ugc:distributor oauth:manage_device_usercodes psn:sceapp user:account.profile.get user:account.attributes.validate user:account.settings.privacy.get kamaji:activity_feed_set_feed_privacy kamaji:satchel kamaji:satchel_delete user:account.profile.update&service_entity=urn:service-entity:psn&ui=pr&smcid=psapp:settings-entrance&support_scheme=sneiprls&redirect_uri=com.playstation.PlayStationApp://redirect&device_base_font_size=10&PlatformPrivacyWs1=all&duid=%@&client_id=YOUR_CLIENT_ID&service_logo=ps";
    private final static String DEFAULT_HTML_TEXT_CLASS_NAME = "ember-text-field";
    private final static String DEFAULT_URL_2_STEP_AUTHORIZE="https://id.sonyentertainmentnetwork.com/signin/?response_type=code";

    /**
     * Every field starts null and is set only through its setter. Both factories set all
     * seventeen, so an instance from either one has no field left null.
     */
    private String urlToken;
    private String clientID;
    private String clientSecret;
    private String duidSalt;
    private String urlPlaysationAppURLScheme;
    private String urlPlaysationAppURLSchemeAuthCode;
    private String scopeValue;
    private String userAgentCF;
    private String htmlClassName;
    private String url2StepAuthorize;
    private String urlSigninNew;
    private String browserUserAgent;
    private String browserReferer;
    private String browserOrigin;
    private String browserHost;
    private String urlForStartingSession;
    private String url2step;

    /**
     * Each call allocates a fresh instance from the constants, so edits made through its setters
     * never reach the constants or instances returned earlier.
     */
    public static OAuthConfig getDefault() {
        OAuthConfig result = new OAuthConfig();

        result.setUrlToken(DEFAULT_URL_TOKEN);
        result.setClientID(DEFAULT_CLIENT_ID);
        result.setClientSecret(DEFAULT_CLIENT_SECRET);
        result.setDuidSalt(DEFAULT_DUID_SALT);
        result.setUrlPlaysationAppURLScheme(DEFAULT_PS_APP_URL_SCHEME);
        result.setUrlPlaysationAppURLSchemeAuthCode(DEFAULT_PS_APP_URL_SCHEME_AUTH_CODE);
        result.setScopeValue(DEFAULT_SCOPE_VALUE);

        result.setUserAgentCF(DEFAULT_USER_AGENT_CF);
        result.setUrlSigninNew(DEFAULT_URL_SIGN_IN_NEW);
        result.setBrowserUserAgent(DEFAULT_BROWSER_USER_AGENT);
        result.setBrowserReferer(DEFAULT_BROWSER_REFERER);
        result.setBrowserOrigin(DEFAULT_BROWSER_ORIGIN);
        result.setBrowserHost(DEFAULT_BROWSER_HOST);
        result.setUrlForStartingSession(DEFAULT_URL_FOR_STARTING_SESSION);
        result.setUrl2step(DEFAULT_URL_2_STEP);
        result.setHtmlClassName(DEFAULT_HTML_TEXT_CLASS_NAME);
        result.setUrl2StepAuthorize(DEFAULT_URL_2_STEP_AUTHORIZE);

        return result;
    }

    /**
     * Every key must be present: JsonObject.get returns null for a missing key and getAsString
     * then throws NullPointerException, so one absent key fails the whole build and no partial
     * object is returned. A JSON null value also throws, while a number or boolean value is
     * converted to its text form.
     */
    public static OAuthConfig fromJson(JsonObject jsonObj) {
        OAuthConfig result = new OAuthConfig();

        // The first fourteen keys match their field names exactly, so the key duidSalt, for
        // example, feeds setDuidSalt.
        result.setUrlToken(jsonObj.get("urlToken").getAsString());
        result.setClientID(jsonObj.get("clientID").getAsString());
        result.setClientSecret(jsonObj.get("clientSecret").getAsString());
        result.setDuidSalt(jsonObj.get("duidSalt").getAsString());
        result.setUrlPlaysationAppURLScheme(jsonObj.get("urlPlaysationAppURLScheme").getAsString());
        result.setUrlPlaysationAppURLSchemeAuthCode(jsonObj.get("urlPlaysationAppURLSchemeAuthCode").getAsString());
        result.setScopeValue(jsonObj.get("scopeValue").getAsString());

        result.setUserAgentCF(jsonObj.get("userAgentCF").getAsString());
        result.setUrlSigninNew(jsonObj.get("urlSigninNew").getAsString());
        result.setBrowserUserAgent(jsonObj.get("browserUserAgent").getAsString());
        result.setBrowserReferer(jsonObj.get("browserReferer").getAsString());
        result.setBrowserOrigin(jsonObj.get("browserOrigin").getAsString());
        result.setBrowserHost(jsonObj.get("browserHost").getAsString());
        result.setUrlForStartingSession(jsonObj.get("urlForStartingSession").getAsString());
        // The last three keys differ from the field names: urlFor2StepsAuthent fills url2step,
        // htmlTextfieldClassName fills htmlClassName and urlFor2StepsAuthorize fills
        // url2StepAuthorize. A config that uses the field names as keys fails here.
        result.setUrl2step(jsonObj.get("urlFor2StepsAuthent").getAsString());
        result.setHtmlClassName(jsonObj.get("htmlTextfieldClassName").getAsString());
        result.setUrl2StepAuthorize(jsonObj.get("urlFor2StepsAuthorize").getAsString());

        return result;
    }

    public String getUrlToken() {
        return urlToken;
    }

    public void setUrlToken(String urlToken) {
        this.urlToken = urlToken;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getDuidSalt() {
        return duidSalt;
    }

    public void setDuidSalt(String duidSalt) {
        this.duidSalt = duidSalt;
    }

    public String getUrlPlaysationAppURLScheme() {
        return urlPlaysationAppURLScheme;
    }

    public void setUrlPlaysationAppURLScheme(String urlPlaysationAppURLScheme) {
        this.urlPlaysationAppURLScheme = urlPlaysationAppURLScheme;
    }

    public String getUrlPlaysationAppURLSchemeAuthCode() {
        return urlPlaysationAppURLSchemeAuthCode;
    }

    public void setUrlPlaysationAppURLSchemeAuthCode(String urlPlaysationAppURLSchemeAuthCode) {
        this.urlPlaysationAppURLSchemeAuthCode = urlPlaysationAppURLSchemeAuthCode;
    }

    public String getScopeValue() {
        return scopeValue;
    }

    public void setScopeValue(String scopeValue) {
        this.scopeValue = scopeValue;
    }

    public String getUserAgentCF() {
        return userAgentCF;
    }

    public void setUserAgentCF(String userAgentCF) {
        this.userAgentCF = userAgentCF;
    }

    public String getUrlSigninNew() {
        return urlSigninNew;
    }

    public void setUrlSigninNew(String urlSigninNew) {
        this.urlSigninNew = urlSigninNew;
    }

    public String getBrowserUserAgent() {
        return browserUserAgent;
    }

    public void setBrowserUserAgent(String browserUserAgent) {
        this.browserUserAgent = browserUserAgent;
    }

    public String getBrowserReferer() {
        return browserReferer;
    }

    public void setBrowserReferer(String browserReferer) {
        this.browserReferer = browserReferer;
    }

    public String getBrowserOrigin() {
        return browserOrigin;
    }

    public void setBrowserOrigin(String browserOrigin) {
        this.browserOrigin = browserOrigin;
    }

    public String getBrowserHost() {
        return browserHost;
    }

    public void setBrowserHost(String browserHost) {
        this.browserHost = browserHost;
    }

    public String getUrlForStartingSession() {
        return urlForStartingSession;
    }

    public void setUrlForStartingSession(String urlForStartingSession) {
        this.urlForStartingSession = urlForStartingSession;
    }

    public String getUrl2step() {
        return url2step;
    }

    public void setUrl2step(String url2step) {
        this.url2step = url2step;
    }

    public String getHtmlClassName() {
        return htmlClassName;
    }

    public void setHtmlClassName(String htmlClassName) {
        this.htmlClassName = htmlClassName;
    }

    public String getUrl2StepAuthorize() {
        return url2StepAuthorize;
    }

    public void setUrl2StepAuthorize(String url2StepAuthorize) {
        this.url2StepAuthorize = url2StepAuthorize;
    }
}
