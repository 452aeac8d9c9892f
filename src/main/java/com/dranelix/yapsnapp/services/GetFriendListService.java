/*
 * Fetches an account's friend list from the server on a background thread and saves it through the
 * DAO session, in one of two modes chosen by the param's login flag. On login it inserts the new
 * account, then its profiles, then their game sessions. On a refresh it does four things: it
 * reloads the current account, inserts or replaces each returned profile, deletes the profiles the
 * parser marks for removal, and starts a game-list task for friends with new trophies. In both
 * modes the token from manageAuthenticationToken is copied onto the account before it is written.
 * onPostExecute ends the refresh marker and broadcasts the outcome as an intent.
 */
package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.FriendListCallResult;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.GameSession;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.utils.JSONUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class GetFriendListService extends AYaPSNappAsyncTaskService {

    /**
     * Passed to both startRefreshing and stopRefreshing. It stays null on login or when the
     * application has no current account, and stopRefreshing still receives that null.
     */
    private String mRefreshKey;
    private ServiceCallParamBean param;

    public GetFriendListService(Activity pContext) {
        super(pContext);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.i(this.getClass().getSimpleName(), "Start");
        AsyncTaskResultBean ret = new AsyncTaskResultBean();
        ret.setResult(false);

        // The first execute argument must be a ServiceCallParamBean; this cast sits outside the
        // try, so any other type fails the task.
        param = (ServiceCallParamBean) params[0];
        String url = YaPSNappApplication.getInstance().getConfig().getGetAuthFriendListUrl();
        PSNAccount account = null;
        // Only a refresh with a current account reloads that account from the database and marks
        // it refreshing, with the key "ACCOUNT" plus its id (id 7 gives "ACCOUNT7"). On login,
        // account stays null.
        if (!param.getIsLogin() && YaPSNappApplication.getInstance().getPsnAccount() != null) {
            Long id = YaPSNappApplication.getInstance().getPsnAccount().getId();
            account = YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().load(id);
            mRefreshKey = "ACCOUNT" + id;
            YaPSNappApplication.getInstance().startRefreshing(mRefreshKey);
        }

        // This is the only place the fault code is CONNECTION_NOT_AVAILABLE. The network failures
        // inside the try use CONNEXION_ERROR.
        if (!isNetworkAvailable()) {
            ret.setFaultCode("CONNECTION_NOT_AVAILABLE");
            ret.setFaultString(mContext.getString(R.string.error_CONNECTION_NOT_AVAILABLE));

        } else {

            try {
                Log.i("Login", "Network is available, authenticating on PSN with username " + param.getUsername());

                //Retrieve the token
                OAuthToken token = manageAuthenticationToken(param, account);
                // The token and the request parameters are built from the same param and from
                // account, which may be null on login or when there is no current account.
                List<NameValuePair> urlParameters = ServiceUtils.getAuthFriendListParameters(param, token, account);
                YaPSNappHttpClient client = new YaPSNappHttpClient(this.getClass().getSimpleName());
                HttpPost request = new HttpPost(url);
                // The parameters are sent as a UTF-8 form-encoded POST body.
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(urlParameters, "UTF-8");
                request.setEntity(formEntity);

                HttpResponse friendListResponse = client.execute(request);
                //manage the friend list response here
                StatusLine statusLine = friendListResponse.getStatusLine();
                if (statusLine.getStatusCode() == 200) {
                    String friendListStringResponse = ServiceUtils.getResponseAsString(friendListResponse);
                    // The full response body is added to the Crashlytics log, so it accompanies
                    // any crash or exception reported later in the session.
                    Crashlytics.log(friendListStringResponse);

                    if (param.getIsLogin()) {
                        debug("isLogin = true");
                        // No account exists yet on login, so the parser gets null and the account
                        // comes back inside the result.
                        FriendListCallResult friendListResult = JSONUtils.getFriendListJSONParser(friendListStringResponse, null);
                        if (friendListResult.getResult()) {
                            //On login we should always have token on login
                            friendListResult.getPsnAccount().setAccessToken(token.getAccessToken());
                            friendListResult.getPsnAccount().setRefreshToken(token.getRefreshToken());
                            friendListResult.getPsnAccount().setTokenExpirationDate(token.getExpirationDate());

                            debug("Inserting account " + friendListResult.getPsnAccount().getUsername());
                            // insert returns the new row id, and every profile is linked to this
                            // id before the profiles are inserted.
                            Long accountId = YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().insert(friendListResult.getPsnAccount());
                            debug("Load account " + friendListResult.getPsnAccount().getUsername());
                            YaPSNappApplication.getInstance().loadAccount(friendListResult.getPsnAccount().getUsername());

                            for (Profile p : friendListResult.getProfileList()) {
                                debug("Linking profile " + p.getName() + " to account");
                                p.setPsnAccountId(accountId);
                            }

                            debug("Insert all profiles");
                            // The profiles must be inserted before the session loop, because that
                            // loop copies p.getId() onto each session.
                            YaPSNappApplication.getInstance().getDaoSession().getProfileDao().insertInTx(friendListResult.getProfileList());

                            List<GameSession> sessionList = new ArrayList<>();
                            for (Profile p : friendListResult.getProfileList()) {
                                debug("Linking sessions to profile " + p.getName());
                                // Profiles with a null or empty temporary session list add nothing
                                // to the batch.
                                if (p.getTmpSessionList() != null && p.getTmpSessionList().size() > 0) {
                                    for (GameSession s : p.getTmpSessionList()) {
                                        s.setProfileId(p.getId());
                                        sessionList.add(s);
                                    }
                                }
                            }
                            debug("Insert all " + sessionList.size() + "sessions");
                            // The session insert is skipped entirely when no profile carried any
                            // session.
                            if (sessionList.size() > 0) {
                                YaPSNappApplication.getInstance().getDaoSession().getGameSessionDao().insertInTx(sessionList);
                            }
                            ret.setResult(true);
                        } else {
                            Log.e(this.getClass().getSimpleName(), "Error while parsing JSON string");
                            // Here the parser's result is false, so the bean stays a failure and
                            // carries the parser's own fault code and text.
                            ret.setResult(friendListResult.getResult());
                            ret.setFaultCode(friendListResult.getFaultCode());
                            ret.setFaultString(friendListResult.getFaultString());
                        }
                    } else {
                        debug("isLogin = false");
                        // On a refresh the parser receives the account reloaded above.
                        FriendListCallResult friendListResult = JSONUtils.getFriendListJSONParser(friendListStringResponse, account);
                        if (friendListResult.getResult()) {
                            for (Profile p : friendListResult.getProfileList()) {
                                // A friend with at least one new trophy gets its own game-list
                                // fetch, built from a fresh param bean. The fetch starts only
                                // while hasMoreRequest allows it, and that is checked once per
                                // profile.
                                if (p.getTrophyNew() != null && p.getTrophyNew() > 0) {
                                    ServiceCallParamBean gamePassOne = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
                                    gamePassOne.setProfile(p);
                                    gamePassOne.setPsnId(p.getName());
                                    if (YaPSNappApplication.getInstance().hasMoreRequest()) {
                                        GetGameListService gameListService = new GetGameListService(mContext);
                                        // The game-list task is started and not awaited; its
                                        // outcome arrives through its own broadcast, not through
                                        // this result.
                                        gameListService.executeOnExecutor(gamePassOne);
                                    }
                                }
                                // Only new profiles are linked to the account; existing ones keep
                                // their stored account id.
                                if (p.isNew()) {
                                    p.setPsnAccountId(friendListResult.getPsnAccount().getId());
                                }
                                Log.d("GetFriendListService", (p.isNew() ? "INSERTING PROFILE : " : "UPDATING PROFILE : ") + p.getName());
                                // insertOrReplace runs before the session loop below, so p.getId()
                                // is available when it is copied onto each session.
                                YaPSNappApplication.getInstance().getDaoSession().getProfileDao().insertOrReplace(p);
                                if (p.getTmpSessionList() != null && p.getTmpSessionList().size() > 0) {
                                    Log.d("GetFriendListService", "Insert " + p.getTmpSessionList().size() + " session(s) for profile " + p.getName());
                                    for (GameSession s : p.getTmpSessionList()) {
                                        s.setProfileId(p.getId());
                                    }
                                    // Sessions are inserted, not replaced, in one transaction per
                                    // profile.
                                    YaPSNappApplication.getInstance().getDaoSession().getGameSessionDao().insertInTx(p.getTmpSessionList());
                                }
                            }
                            if (friendListResult.getToDeleteProfile() != null) {
                                for (Profile p : friendListResult.getToDeleteProfile()) {
                                    // Child rows are removed first: each game's trophies, then the
                                    // games, then the profile itself.
                                    for (Game g : p.getGameList()) {
                                        YaPSNappApplication.getInstance().getDaoSession().getTrophyDao().deleteInTx(g.getTrophyList());
                                    }
                                    YaPSNappApplication.getInstance().getDaoSession().getGameDao().deleteInTx(p.getGameList());
                                    YaPSNappApplication.getInstance().getDaoSession().getProfileDao().delete(p);
                                    // The account's cached friend list is reset after each
                                    // deletion, so a later read of it comes from the database.
                                    friendListResult.getPsnAccount().resetFriendList();
                                }
                            }
                            // The token in use is copied onto the account before update, so the
                            // stored tokens match the ones that made this call.
                            friendListResult.getPsnAccount().setAccessToken(token.getAccessToken());
                            friendListResult.getPsnAccount().setRefreshToken(token.getRefreshToken());
                            friendListResult.getPsnAccount().setTokenExpirationDate(token.getExpirationDate());
                            YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(friendListResult.getPsnAccount());
                            ret.setResult(true);
                        } else {
                            ret.setResult(friendListResult.getResult());
                            ret.setFaultCode(friendListResult.getFaultCode());
                            ret.setFaultString(friendListResult.getFaultString());
                        }
                    }
                } else {
                    // The body of a non-200 response is closed unread to release the connection;
                    // its reason phrase becomes the fault text.
                    friendListResponse.getEntity().getContent().close();
                    ret.setFaultCode("CONNEXION_ERROR");
                    ret.setFaultString(statusLine.getReasonPhrase());
                    Log.e(this.getClass().getSimpleName(), "CONNEXION_ERROR:" + statusLine.getReasonPhrase());
                }

            } catch (PSNException be) {
                Log.e(this.getClass().getSimpleName(), be.toString());
                Crashlytics.logException(be);
                ret.setFaultCode(be.getErrCode());
                ret.setFaultString(be.getMessage());
            } catch (Exception e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                ret.setFaultCode("CONNEXION_ERROR");
                ret.setFaultString(e.getMessage());
            }
        }
        Log.i(this.getClass().getSimpleName(), "End -> " + ret.formatResult());
        return ret;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean result) {

        // This runs even when the task failed, so a refresh marker started in doInBackground is
        // always cleared.
        YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);

        // The broadcast is built from the bean returned by checkException, not from the raw
        // result.
        AsyncTaskResultBean check = checkException(result);

        // Receivers listen for this action string to get the friend-list outcome.
        Intent intent = check.toIntent("COM.DRANELIX.YAPSNAPP.FILTER_GET_FRIEND_LIST");
        YaPSNappApplication.getInstance().sendBroadcast(intent);
    }

}
