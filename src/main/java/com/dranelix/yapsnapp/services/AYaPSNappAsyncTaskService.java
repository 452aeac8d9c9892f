package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.OAuthConfig;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.utils.EncryptUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Abstract class to develop Services to be called by an {@link AsyncTask}.<br />
 * Offer all convenient methods to execute a service.<br />
 * 
 */
public abstract class AYaPSNappAsyncTaskService implements
        IYaPSNappAsyncTaskService {

    /**
     * The Context.<br />
     * Here, a {@link Activity}
     */
    protected Activity mContext;

    /** The {@link Context} */
    protected Context mGlobalContext = YaPSNappApplication.getInstance();

    /** The {@link OAuthConfig} */
    protected OAuthConfig mOAuthConfig = YaPSNappApplication.getInstance()
            .getConfig().getoAuthConfig();

    /** The PlayStation App Application Name */
    private static String offPlaystationAppName = "PlayStation App";

    /** The PlayStation App Application Name for CFNetwork */
    private static String offPlaystationAppNameCF = "PlayStation©App";

    /** The PlayStation App version (offPlaystationAppVersion) */
    private static String offPlaystationAppVersion = "2.50.9";

    /** Placeholder for the PlayStation App name in the UserAgent */
    private static final String PLAY_APP_NAME = "{PLAY_APP_NAME}";
    /** Placeholder for the PlayStation App name in the CFNetwork UserAgent */
    private static final String PLAY_APP_NAME_CF = "{PLAY_APP_NAME_CF}";

    /** Placeholder for the PlayStation App version in the UserAgent */
    private static final String PLAYAPP_VERSION = "{PLAYAPP_VERSION}";

    /** Used by PlayStation App to send to server the device language */
    private static final String DEVICE_LANG = "{DEVICE_LANG}";

    /** The URL used to accept the new terms, {LANG} being the locale */
    private static String urlCompleteNewTermsURLForLogin = "https://secure.eu.playstation.com/psnauth/PSNAuth/pdc/?returnURL=com.dranelix.YaPSNapp://redirect&request_locale={LANG}&service-entity=psn";

    /**
     * The PlayStation UserAgent sent to server
     */
    private static String playAppUsrAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Mobile/11A465 {PLAY_APP_NAME}/{PLAYAPP_VERSION}/{DEVICE_LANG}/{DEVICE_LANG}";

    /** Default constructor */
    public AYaPSNappAsyncTaskService(Activity context) {
        // The field initializers have already run before this body and read
        // YaPSNappApplication.getInstance(). The application instance must exist before any
        // service is built.
        super();
        this.mContext = context;
    }

    /**
     * This method is executed on UI Thread before service call.<br />
     * It logs 'Start'
     * 
     */
    @Override
    public void onPreExecute() {
        Log.d(getClass().getName() + ".execute", "Start");
    }

    /**
     * This method is executed on UI Thread after service call.<br />
     * It logs the result of the service execution.
     * 
     * @param asyncTaskResultBean
     *            the result bean
     */
    @Override
    public void onPostExecute(AsyncTaskResultBean asyncTaskResultBean) {
        // A null result bean is logged as false instead of throwing.
        Log.d(getClass().getName() + ".execute", "Stop >> "
                + ((asyncTaskResultBean == null) ? false : asyncTaskResultBean
                        .getResult()));
    }

    /**
     * Execute this service.<br />
     * Call {@link AsyncTask#execute(Object...)}
     * 
     * @param params
     *            parameters to be sent to the service
     */
    @Override
    public void execute(Object... params) {
        // A new task is built on each call because an AsyncTask can be executed only once. Plain
        // execute queues it on AsyncTask's default executor.
        new YaPSNappAsyncTask(this).execute(params);
    }

    /**
     * Run the async task within android default thread pool executor
     * 
     * @param params
     *            parameters to be sent to the service
     */
    public void executeOnExecutor(Object... params) {
        YaPSNappAsyncTask asyncTask = new YaPSNappAsyncTask(this);

        // On the thread pool, this task can run alongside other tasks, so no ordering between them
        // is kept.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Run the async task within android default serial executor
     * 
     * @param params
     *            parameters to be sent to the service
     */
    public void executeOnSerialExecutor(Object... params) {
        YaPSNappAsyncTask asyncTask = new YaPSNappAsyncTask(this);

        // On the serial executor, this task waits behind every task already queued there.
        asyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
    }

    /**
     * Log the message for debugging purpose
     * 
     * @param message
     *            the message
     */
    public void debug(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    /**
     * Format the UserAgent for PlayStation App REST service call.<br />
     * Set the replacement values
     * 
     * @param deviceLang
     *            The device language
     * @return The formated UserAgent for PlayStation App REST service call (AKA
     *         UserAgent sent from the PlayStation App).
     */
    private String getUserAgentPlayApp(final String deviceLang) {

        String lang = "";

        // deviceLang must be non-null. Only the eight listed locales are mapped, from underscore
        // to hyphen form, and every other value falls back to en-US.
        if (deviceLang.equals("fr_FR")) {
            lang = "fr-FR";
        } else if (deviceLang.equals("es_ES")) {
            lang = "es-ES";
        } else if (deviceLang.equals("pt_PT")) {
            lang = "pt-PT";
        } else if (deviceLang.equals("pt_BR")) {
            lang = "pt-BR";
        } else if (deviceLang.equals("ja_JP")) {
            lang = "ja-JP";
        } else if (deviceLang.equals("zh_CN")) {
            lang = "zh-CN";
        } else if (deviceLang.equals("it_IT")) {
            lang = "it-IT";
        } else if (deviceLang.equals("de_DE")) {
            lang = "de-DE";
        } else {
            lang = "en-US"; // In doubt, take this one
        }

        // Both occurrences of {DEVICE_LANG} are replaced. For "fr_FR" the agent ends with
        // "PlayStation App/2.50.9/fr-FR/fr-FR".
        String uAgPlayAppStr = StringUtils.replaceEachRepeatedly(playAppUsrAgent,
                new String[] { PLAY_APP_NAME, PLAYAPP_VERSION, DEVICE_LANG },
                new String[] { offPlaystationAppName,
                        offPlaystationAppVersion, lang });

        return uAgPlayAppStr;
    }

    /**
     * Return the Browser UserAgent sent from iOS device.<br />
     * Set by configuration : Safari User-Agent
     * 
     * @return The Browser UserAgent sent from iOS device.
     */
    private String getUserAgentSafari() {
        String uAgSafariStr = mOAuthConfig.getBrowserUserAgent();
        return uAgSafariStr;
    }

    /**
     * Format the UserAgent for CFNetwork.<br />
     * Used while calling Token URL
     * 
     * @return The formated UserAgent for CFNetwork
     */
    private String getUserAgentCFNetwork() {

        // Placeholders missing from the configured agent simply stay absent. If a replacement
        // value contained a placeholder, replaceEachRepeatedly would keep substituting, and it
        // throws IllegalStateException on an endless cycle.
        String uAgSafariStr = StringUtils.replaceEachRepeatedly(mOAuthConfig.getUserAgentCF(),
                new String[] { PLAY_APP_NAME_CF, PLAYAPP_VERSION },
                new String[] { offPlaystationAppNameCF,
                        offPlaystationAppVersion });

        return uAgSafariStr;
    }

    /**
     * Check if the provided {@link OAuthToken} has expired.<br />
     * 
     * @param oAuthToken
     *            the {@link OAuthToken}
     * 
     * @return the provided {@link OAuthToken} or a new one if it has expired
     * 
     * @throws PSNException
     *             Exception while renewing the {@link OAuthToken}
     */
    private OAuthToken checkToken(OAuthToken oAuthToken) throws PSNException {

        Date now = new Date();
        // The expiration date must be non-null, or Date.after throws NullPointerException. The
        // token counts as expired only once now is strictly later than that date.
        if (now.after(oAuthToken.getExpirationDate())) {
            // Renewal passes only the refresh token, so it always takes the refresh-token branch
            // of TOKEN mode. A failure there propagates as PSNException to the caller.
            oAuthToken = authenticateFromAccessToken(
                    YaPSNappApplication.getDeviceId_2(), YaPSNappApplication
                            .getInstance().getSelectedLocale(),
                    oAuthToken.getLogin(), null, oAuthToken.getRefreshToken(),
                    null, false);
        }

        return oAuthToken;
    }

    /**
     * Generates the {@link OAuthToken} from several parameters
     * (authToken,authCode,accessToken)
     * 
     * @param commonParams
     *            The {@link ServiceCallParamBean} containing the checks input
     *            params
     * @param account
     *            The {@link PSNAccount} containing the account info
     * 
     * @return The {@link OAuthToken} generated
     * 
     * @throws PSNException
     *             Exception while renewing the {@link OAuthToken}
     */
    public OAuthToken manageAuthenticationToken(ServiceCallParamBean commonParams, PSNAccount account)
            throws PSNException {
        OAuthToken oAuthToken;

        // A caller-supplied token is used as is. It is never checked for expiry here.
        if (commonParams.getAuthToken() != null) {
            // If auth token provided by caller, use it
            oAuthToken = commonParams.getAuthToken();
        } else {
            // Otherwise use the tokens stored in the PSN Account
            String accessToken = account.getAccessToken();
            String refreshToken = account.getRefreshToken();
            Date expirationDate = account.getTokenExpirationDate();
            // Expires-in is -1 for a token rebuilt from the account. Only the account's stored
            // expiration date decides whether checkToken renews it.
            oAuthToken = new OAuthToken(account.getUsername(), accessToken,
                    refreshToken, -1, expirationDate);
            // Check if the token has expired
            oAuthToken = checkToken(oAuthToken);
        }
        return oAuthToken;
    }

    /**
     * Generate the DUID used by Api URLs (Auth, Profile, SocialNetwork)<br />
     * 
     * @return The Generate the DUID used by Api URLs (Auth, Profile, Social)
     */
    private String getDuid() {

        // Dashes are removed, the id is reversed, and the salt is prepended. For example, device
        // id "ab-cd" becomes "abcd", then "dcba", then salt + "dcba".
        String reverseDeviceId = StringUtils.reverse(StringUtils.replace(
                YaPSNappApplication.getDeviceId_2(), "-", ""));

        String duid = mOAuthConfig.getDuidSalt() + reverseDeviceId;

        Log.d(this.getClass().getSimpleName(), "DUID for PSApp:" + duid);

        return duid;
    }

    /**
     * Generates the {@link OAuthToken} from the provided AuthCode and
     * PSN_Account parameters
     * 
     * @param authCode
     *            The AuthCode
     * @param account
     *            The AccountID
     * 
     * @return The {@link OAuthToken} recuperated from AuthCode
     * 
     * @throws {@link PSNException}
     *             The PSN Exception wrapped from various sources
     */
    public OAuthToken getOAuthTokenFromAuthCode(String authCode, String account)
            throws PSNException {

        YaPSNappHttpClient client = new YaPSNappHttpClient(
                "AuthenticateService");

        BasicHttpContext localContext = new BasicHttpContext();

        try {

            // The form below matches the auth-code exchange in authenticateWithOAuth, except that
            // the DUID comes from getDuid.
            String psnToken = mOAuthConfig.getUrlToken();

            // Call AUTH API to get Token
            HttpPost httpPost = new HttpPost(psnToken);

            // Define headers
            httpPost.setHeader("User-Agent", getUserAgentCFNetwork());

            // entity POST params
            final List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("grant_type",
                    "authorization_code"));
            params.add(new BasicNameValuePair("client_id", mOAuthConfig.getClientID()));
            params.add(new BasicNameValuePair("client_secret",
                    mOAuthConfig.getClientSecret()));

            params.add(new BasicNameValuePair("code", authCode));
            params.add(new BasicNameValuePair("redirect_uri",
                    "com.playstation.PlayStationApp://redirect"));
            params.add(new BasicNameValuePair("state", "x"));
            params.add(new BasicNameValuePair("scope", mOAuthConfig
                    .getScopeValue()));
            params.add(new BasicNameValuePair("duid", getDuid()));
            // The body is form-encoded as UTF-8. An UnsupportedEncodingException from this line is
            // caught below with its own message.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = client.execute(httpPost, false,
                    localContext);

            String jsonANSession = ServiceUtils.getResponseAsString(response);

            // The account string becomes the login stored in the token.
            return OAuthToken.getInstanceFromJSON(jsonANSession, account);

        } catch (UnsupportedEncodingException e) {
            throw new PSNException(
                    "ERROR_FULL_LOGIN",
                    "Failed to sign with account [" + account
                            + "]. [Fault cause ["
                            + UnsupportedEncodingException.class
                                    .getSimpleName() + "]: " + e.getMessage());

        } catch (PSNException e) {
            // A PSNException is rethrown unchanged so its own fault code is not replaced by the
            // generic catch below.
            throw e;

        } catch (Exception e) {
            // Any other failure, such as I/O or parsing, is reported as ERROR_FULL_LOGIN with the
            // cause's message.
            throw new PSNException(
                    "ERROR_FULL_LOGIN",
                    "Failed to sign with account [" + account
                            + "]. [Fault cause [" + Exception.class.getSimpleName()
                            + "]: " + e.getMessage());
        }
    }

    /**
     * Authenticate using the first provided credential (password, auth code,
     * access token or refresh token)
     * 
     * @param did
     * @param lang
     * @param login
     * @param passwordIn
     * @param authCodeIn
     * @param oAMAccessToken
     * @param oAMRefreshToken
     * @param tokenExpirationDate
     * @param force
     *            Force Session creation event if a valid session is start.
     * @return the {@link OAuthToken}
     * @throws PSNException
     */
    public OAuthToken authenticate(String did, String lang,
            String login, String passwordIn, String authCodeIn,
            String oAMAccessToken, String oAMRefreshToken,
            String tokenExpirationDate, boolean force) throws PSNException {

        OAuthToken oAuthToken = null;

        // Credentials are tried in a fixed order: password, then auth code, then access token,
        // then refresh token. Only the first non-empty one is used. An empty string counts as
        // absent, the same as null.
        if (!StringUtils.isEmpty(passwordIn)) {
            debug("Authentication by Login-Pwd");
            // user who fills LOGIN and PASSWORD in PS Signin page
            oAuthToken = authenticateFromLogin(did, lang, login,
                    passwordIn, force);

        } else if (!StringUtils.isEmpty(authCodeIn)) {
            debug("Authentication by Auth Code");
            oAuthToken = authenticateFromAuthCode(did, lang, login,
                    authCodeIn, force);

        } else if (!StringUtils.isEmpty(oAMAccessToken)) {
            debug("Authentication by Access Token");
            // user who fills OAuth AccessToken in app preferences
            oAuthToken = authenticateFromAccessToken(did, lang, login,
                    oAMAccessToken, null, null, force);

        } else if (!StringUtils.isEmpty(oAMRefreshToken)) {
            debug("Authentication by Refresh Token");
            // user who fills OAuth Email and Refresh Token in app
            // preferences
            oAuthToken = authenticateFromAccessToken(did, lang, login,
                    null, oAMRefreshToken, null, force);

        } else {

            // None of the four credentials was given, so no request is made.
            Log.e(this.getClass().getSimpleName(),
                    "ERROR_UNKNOWN_AUTHENTICATION_MODE"
                            + ": The provided parameters does not have an associated Authentication schema.");

            throw new PSNException(
                    "ERROR_UNKNOWN_AUTHENTICATION_MODE",
                    "The provided parameters does not have an associated Authentication schema.");
        }

        return oAuthToken;
    }

    /**
     * Sign In using LOGIN and PASSWORD
     * 
     * @param did
     *            DUID
     * @param lang
     * @param login
     * @param password
     * @param force
     *            Force Session creation event if a valid session is start.
     * @return the {@link OAuthToken}
     * @throws PSNException
     */
    protected OAuthToken authenticateFromLogin(String did, String lang,
            String login, String password, boolean force)
            throws PSNException {
        return authenticateWithOAuth(did, lang, login, password, null, null,
                null, null, "FULL", force);
    }

    /**
     * Sign In using an AuthCode
     * 
     * @param did
     *            DUID
     * @param lang
     * @param login
     * @param authCode
     * @param force
     *            Force Session creation event if a valid session is start.
     * @return the {@link OAuthToken}
     * @throws PSNException
     */
    protected OAuthToken authenticateFromAuthCode(String did, String lang,
            String login, String authCode, boolean force) throws PSNException {
        return getOAuthTokenFromAuthCode(authCode, login);
    }

    /**
     * When Sign In (using OAuth AccessToken or RefreshToken)
     * 
     * @param did
     *            DUID
     * @param lang
     * @param login
     * @param accessToken
     * @param refreshToken
     * @param tokenExpirationDate
     * @param force
     *            Force Session creation event if a valid session is start.
     * @return the {@link OAuthToken}
     * @throws PSNException
     */
    protected OAuthToken authenticateFromAccessToken(String did, String lang,
            String login, String accessToken, String refreshToken,
            String tokenExpirationDate, boolean force) throws PSNException {
        // The "TOKEN" mode takes the refresh token when one is non-empty and otherwise the access
        // token.
        return authenticateWithOAuth(did, lang, login, null, null, accessToken,
                refreshToken, tokenExpirationDate, "TOKEN", force);
    }

    /**
     * Authenticate with OAuth according to the given mode.
     * 
     * @param did
     *            DUID
     * @param lang
     * @param login
     * @param password
     * @param authCode
     * @param accessToken
     * @param refreshToken
     * @param tokenExpirationDate
     * @param mode
     *            Authentication Mode (FULL|TOKEN)
     * @param force
     *            Force Session creation event if a valid session is start.
     * 
     * @return the {@link OAuthToken}
     * @throws PSNException
     */
    protected OAuthToken authenticateWithOAuth(String did, String lang,
            String login, String password, String authCode,
            String accessToken, String refreshToken, String tokenExpirationDate,
            String mode, boolean force) throws PSNException {

        OAuthToken oAuthToken = null;

        // DUID
        String reverseDeviceId = StringUtils.reverse(StringUtils.replace(did, "-", ""));
        // This is the same derivation as getDuid, but it starts from the did argument instead of
        // the application's device id.
        String duid = mOAuthConfig.getDuidSalt() + reverseDeviceId;
        
        debug("DUID for PSApp:" + duid);

        YaPSNappHttpClient client = new YaPSNappHttpClient(
                "AuthenticateService");

        HttpContext localContext = new BasicHttpContext();

        // Only "FULL" and "TOKEN" are handled. Any other mode, including "AUTH", reaches the final
        // else and throws ERROR_UNKNOWN_AUTHENTICATION_MODE.
        if (StringUtils.equals(mode, "FULL")) {

            // ------------------------------------------------------------------------------------------
            // 1°) First Step: load Signin page to initialise the cookie session
            // ------------------------------------------------------------------------------------------
            String urlParamForStartingSession = mOAuthConfig.getUrlForStartingSession();
            // This GET must run before the sign-in POST in step 2. Both steps share one client and
            // one context, which is how the session started here reaches the POST.
            HttpGet httpGet = new HttpGet(urlParamForStartingSession);
            // Define headers
            httpGet.setHeader("User-Agent", getUserAgentSafari());
            httpGet.setHeader("Accept-Language", "en");
            httpGet.setHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

            try {
                // The body is read and discarded; only the side effects of the request matter.
                // Only an IOException is mapped, and it is reported under the incorrect-password
                // code.
                ServiceUtils.getResponseAsString(client
                        .execute(httpGet));
            } catch (IOException e2) {
                throw new PSNException(
                        "ERROR_SIGNIN_INCORRECT_PASSWORD",
                        "An error occurs during cookie session initialisation.");
            }

            // ------------------------------------------------------------------------------------------
            // 2°) DO THE POST SIGNIN - user who fills LOGIN and PASSWORD in PS Signin page
            // ------------------------------------------------------------------------------------------
            try {

                HttpPost httpPost = new HttpPost(mOAuthConfig.getUrlSigninNew());

                // Define headers
                httpPost.setHeader("User-Agent", getUserAgentSafari());
                httpPost.setHeader("Accept-Language", "en");

                httpPost.setHeader("Referer",
                        mOAuthConfig.getBrowserReferer());

                httpPost.setHeader("Accept",
                        "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

                httpPost.setHeader("Origin",
                        "https://auth.api.sonyentertainmentnetwork.com");
                httpPost.setHeader("Host", "auth.api.sonyentertainmentnetwork.com");
                httpPost.setHeader("DNT", "1");

                // entity POST params
                final List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("j_username", login));
                params.add(new BasicNameValuePair("j_password", password));
                params.add(new BasicNameValuePair("params", ""));
                params.add(new BasicNameValuePair("service_entity", "psn"));
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                // Http request POST return the followed location URI in the context
                HttpResponse response = client.execute(httpPost, false, localContext);

                // After execute, the context holds the last request and target host the client
                // used within it, so a redirect the client followed shows up here. currentUrl is
                // therefore the address reached, not the one posted to.
                HttpUriRequest curretUriReq = (HttpUriRequest)
                        localContext.getAttribute("http.request");
                HttpHost host = (HttpHost)
                        localContext.getAttribute("http.target_host");

                String currentUrl;
                if (curretUriReq.getURI().isAbsolute()) {
                    currentUrl = curretUriReq.getURI().toString();
                } else {
                    currentUrl = host.toURI() + curretUriReq.getURI();
                }

                // DETECT ERROR WITH URLS
                if (StringUtils.containsIgnoreCase(currentUrl,
                        "authentication_error=true")) {

                    // This is tested before the plain "error=true" check because that text is
                    // contained in this one. Swapping the two would report a wrong password as a
                    // generic ERROR_FULL_LOGIN.
                    throw new PSNException(
                            "ERROR_SIGNIN_INCORRECT_PASSWORD",
                            "An error occurs during authentication. Incorrect username [" + login
                                    + "] or password");

                } else if (StringUtils.containsIgnoreCase(currentUrl,
                        "error=true")) {

                    throw new PSNException(
                            "ERROR_FULL_LOGIN",
                            "Failed to sign with account [" + login
                                    + "]. [Fault cause [" + "Unknown" + "]: "
                                    + currentUrl);
                }

                //
                // ------------------------------------------------------------
                // Webpage seems valid: resume authentication
                // ------------------------------------------------------------
                //

                String signinJsonPage = ServiceUtils
                        .getResponseAsString(response);

                // The new-terms page is detected from the URL reached, not from the body.
                // currentUrl becomes the fault string so the caller can open it.
                if (StringUtils.contains(currentUrl,
                        "account-update-flow.action")) {
                    // New terms have to be accepted
                    throw new PSNException(
                            "ERROR_SIGNIN_NEW_TERMS", currentUrl);
                }

                // The auth code is the 6 characters following the app URL scheme
                authCode = StringUtils.substring(StringUtils.substringAfter(
                        signinJsonPage,
                        mOAuthConfig.getUrlPlaysationAppURLSchemeAuthCode()), 0, 6);

                // If the app URL scheme is not in the page, substringAfter yields "" and authCode
                // is empty. Step 3 still runs with it, so the failure surfaces at the token
                // exchange.
                debug("AuthCode Retrieved");

            } catch (UnsupportedEncodingException e) {
                throw new PSNException(
                        "ERROR_FULL_LOGIN",
                        "Failed to sign with account [" + login
                                + "]. [Fault cause ["
                                + UnsupportedEncodingException.class.getSimpleName()
                                + "]: " + e.getMessage());

            } catch (PSNException e) {
                throw e;
            } catch (Exception e) {
                throw new PSNException(
                        "ERROR_FULL_LOGIN",
                        "Failed to sign with account [" + login
                                + "]. [Fault cause [" + Exception.class.getSimpleName()
                                + "]: " + e.getMessage());
            }

            // ------------------------------------------------------------
            // 3°) Third: Exchange AuthCode with AccessToken 
            // ------------------------------------------------------------
            try {

                // The exchange reuses the DUID built from did above and the same client and
                // context as the sign-in.
                String psnMobileURLtoken = mOAuthConfig.getUrlToken();

                // Call AUTH API to get Token
                HttpPost httpPost = new HttpPost(psnMobileURLtoken);

                // Define headers
                httpPost.setHeader("User-Agent", getUserAgentCFNetwork());

                // entity POST params
                final List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("grant_type",
                        "authorization_code"));
                params.add(new BasicNameValuePair("client_id", mOAuthConfig.getClientID()));
                params.add(new BasicNameValuePair("client_secret",
                        mOAuthConfig.getClientSecret()));
                params.add(new BasicNameValuePair("code", authCode));
                params.add(new BasicNameValuePair("redirect_uri",
                        "com.playstation.PlayStationApp://redirect"));
                params.add(new BasicNameValuePair("state", "x"));
                params.add(new BasicNameValuePair("scope", mOAuthConfig.getScopeValue()));
                params.add(new BasicNameValuePair("duid", duid));
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

                // login is stored in the token returned by getInstanceFromJSON.
                String jsonANSession = ServiceUtils.getResponseAsString(client
                        .execute(httpPost, false, localContext));

                // Add login
                oAuthToken = OAuthToken.getInstanceFromJSON(jsonANSession, login);

            } catch (UnsupportedEncodingException e) {
                throw new PSNException(
                        "ERROR_FULL_LOGIN",
                        "Failed to sign with account [" + login
                                + "]. [Fault cause ["
                                + UnsupportedEncodingException.class.getSimpleName()
                                + "]: " + e.getMessage());

            } catch (PSNException e) {
                throw e;

            } catch (Exception e) {
                throw new PSNException(
                        "ERROR_FULL_LOGIN",
                        "Failed to sign with account [" + login
                                + "]. [Fault cause [" + Exception.class.getSimpleName()
                                + "]: " + e.getMessage());
            }

        } else if (StringUtils.equals(mode, "TOKEN")) {

            // REFRESH TOKEN MODE
            // Exchange refreshToken to generate a new OAuthToken
            if (!StringUtils.isEmpty(refreshToken)) {
                try {
                    String psnMobileURLtoken = mOAuthConfig.getUrlToken();

                    // Call AUTH API to get Token
                    HttpPost httpPost = new HttpPost(psnMobileURLtoken);

                    // Define headers
                    httpPost.setHeader("User-Agent", getUserAgentCFNetwork());

                    // entity POST params
                    final List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("grant_type",
                            "refresh_token"));
                    params.add(new BasicNameValuePair("client_id", mOAuthConfig.getClientID()));
                    params.add(new BasicNameValuePair("client_secret",
                            mOAuthConfig.getClientSecret()));
                    params.add(new BasicNameValuePair("refresh_token",
                            refreshToken));
                    params.add(new BasicNameValuePair("redirect_uri",
                            mOAuthConfig.getUrlPlaysationAppURLScheme()));
                    params.add(new BasicNameValuePair("state", "x"));
                    params.add(new BasicNameValuePair("scope", mOAuthConfig
                            .getScopeValue()));
                    params.add(new BasicNameValuePair("duid", duid));
                    httpPost.setEntity(new UrlEncodedFormEntity(params,
                            "UTF-8"));

                    String jsonResponse = ServiceUtils
                            .getResponseAsString(client.execute(httpPost, false, localContext));

                    // The response must be a JSON object. Any other JSON makes the cast throw
                    // ClassCastException, which ends up as ERROR_FULL_LOGIN.
                    Object obj = new JsonParser().parse(jsonResponse);
                    JsonObject jsonObj = (JsonObject) obj;

                    // DETECT ERROR IN REFRESH TOKEN CALL
                    JsonElement jsonElt_Status = jsonObj.get("error_code");
                    JsonElement jsonElt_AccessToken = jsonObj.get("access_token");

                    // error_code is checked before access_token, so a response carrying both is
                    // treated as an error. A non-numeric error_code makes getAsInt throw
                    // NumberFormatException, which the generic catch wraps as ERROR_FULL_LOGIN.
                    if (jsonElt_Status != null
                            && !StringUtils.isEmpty(jsonElt_Status.getAsString())) {
                        // JSON response contains an ERROR CODE

                        if (jsonElt_Status.getAsInt() == 103) {

                            // New terms have to be accepted
                            String linkNewTerms = urlCompleteNewTermsURLForLogin.replace("{LANG}", "en_GB");

                            // The locale in the link is always en_GB, whatever lang was passed.
                            throw new PSNException(
                                    "ERROR_SIGNIN_NEW_TERMS",
                                    linkNewTerms);
                        } else if (jsonElt_Status.getAsInt() == 100) {

                            // The dialog is shown before throwing, and the exception still ends
                            // this call. The new password is stored only if the user taps Ok
                            // later.
                            promptForNewPassword();

                            throw new PSNException(
                                    "ERROR_REFRESH_OAUTH_TOKEN",
                                    "Failed to refresh Token ["
                                            + refreshToken
                                            + "]. Password has been updated.");

                        } else if (jsonElt_Status.getAsInt() == 4159) {

                            throw new PSNException(
                                    "ERROR_REFRESH_OAUTH_TOKEN",
                                    "Failed to refresh Token ["
                                            + refreshToken
                                            + "]. Invalid refresh token.");
                        } else {
                            throw new PSNException(
                                    "ERROR_REFRESH_OAUTH_TOKEN",
                                    "Failed to refresh Token ["
                                            + refreshToken
                                            + "]. [Server JSON response is :"
                                            + jsonResponse + "]");
                        }

                    } else if (jsonElt_AccessToken != null
                            && !StringUtils.isEmpty(jsonElt_AccessToken
                                    .getAsString())) {
                        oAuthToken = OAuthToken.getInstanceFromJSON(jsonResponse, login);

                    } else {
                        // JSON response contains an UNKNOW VALUE
                        throw new PSNException(
                                "ERROR_REFRESH_OAUTH_TOKEN",
                                String.format("Failed to refresh Token [%s]. [Server JSON response is :%s]",
                                        refreshToken, jsonResponse));
                    }

                } catch (UnsupportedEncodingException e) {
                    throw new PSNException(
                            "ERROR_FULL_LOGIN",
                            "Failed to refresh token with account ["
                                    + login + "]. [Fault cause ["
                                    + UnsupportedEncodingException.class.getSimpleName()
                                    + "]: " + e.getMessage());

                } catch (PSNException e) {
                    throw e;

                } catch (Exception e) {
                    throw new PSNException(
                            "ERROR_FULL_LOGIN",
                            "Failed to refresh token with account ["
                                    + login + "]. [Fault cause ["
                                    + Exception.class.getSimpleName() + "]: " + e.getMessage());
                }

            } else if (!StringUtils.isEmpty(accessToken)) {
                // ACCESS TOKEN MODE
                oAuthToken = new OAuthToken(login, accessToken, null, 0,
                        new Date());

            } else {
                // With neither a refresh nor an access token, TOKEN mode returns null instead of
                // throwing, so callers must check for null.
                oAuthToken = null;
            }

        } else {
            throw new PSNException(
                    "ERROR_UNKNOWN_AUTHENTICATION_MODE",
                    "The Authentication mode [" + mode + "] is unknown.");
        }

        return oAuthToken;
    }

    /**
     * The dialog is built on mContext. Ok stores EncryptUtils.gimme of the typed text as the
     * application account's password and persists it with update(). If the dialog is dismissed
     * without Ok, the account is left unchanged.
     */
    protected void promptForNewPassword() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this.mContext);

        alert.setTitle("Password changed");
        alert.setMessage("It seems that your password has changed, please update it !");

        final EditText input = new EditText(this.mContext);

        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                YaPSNappApplication.getInstance().getPsnAccount()
                        .setPassword(EncryptUtils.gimme(value));
                YaPSNappApplication.getInstance().getPsnAccount().update();
            }
        });

        alert.show();
    }

    /**
     * Returns false when there is no active network, in which case getActiveNetworkInfo returns
     * null, or when the active one is not connected.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager;

        connectivityManager = (ConnectivityManager) YaPSNappApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        Log.d("Network",
                String.valueOf(activeNetworkInfo != null
                        && activeNetworkInfo.isConnected()));

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so the user must choose. Yes opens
     * the account login page in a browser, and No only closes the dialog.
     */
    protected void displayEULA() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setTitle(this.mContext
                .getString(R.string.dialog_eula_title));
        builder.setMessage(R.string.dialog_eula_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_eula_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                Intent browse = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://account.sonyentertainmentnetwork.com/external/auth/login.action"));
                                mContext.startActivity(browse);

                            }
                        })
                .setNegativeButton(R.string.dialog_eula_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns true only for a failed result whose fault code is ERROR_SIGNIN_NEW_TERMS. resultBean
     * must be non-null.
     */
    protected boolean checkEULA(AsyncTaskResultBean resultBean) {
        return !resultBean.getResult()
                && "ERROR_SIGNIN_NEW_TERMS"
                        .equals(resultBean.getFaultCode());
    }

    protected AsyncTaskResultBean checkException(AsyncTaskResultBean resultBean) {
        // Profile failures whose fault string holds the exact text "[ERROR HTTP Status (401)", and
        // every refresh failure, become ERROR_REAUTHENTICATE_USER. The bean is changed in place
        // and returned. Only the 401 case clears the fault string; a refresh failure keeps its
        // message.
        if ("ERROR_RETRIEVING_PROFILE".equals(resultBean.getFaultCode())
                && StringUtils.contains(resultBean.getFaultString(),
                        "[ERROR HTTP Status (401)")) {

            resultBean.setFaultCode("ERROR_REAUTHENTICATE_USER");
            resultBean.setFaultString(StringUtils.EMPTY);

        } else if ("ERROR_REFRESH_OAUTH_TOKEN".equals(resultBean.getFaultCode())) {
            resultBean.setFaultCode("ERROR_REAUTHENTICATE_USER");
        }

        return resultBean;
    }

}
