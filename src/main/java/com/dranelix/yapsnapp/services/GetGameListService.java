/*
 * Fetches one profile's game list on a background thread. It saves the games the parser returns
 * and deletes the ones the parser lists as removed. It starts a trophy-list task for each game
 * with new trophies, but only while the request budget allows it and the auto-sync preference is
 * on. On success it also writes the current token to the account, updates the account and sets it
 * back on the application, and stamps the profile's last update time. A refresh marker keyed on
 * the profile id brackets the work, and onPostExecute clears it before broadcasting the outcome.
 */
package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.GameListCallResult;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Game;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.utils.JSONUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ServiceUtils;

import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class GetGameListService extends AYaPSNappAsyncTaskService {

    /**
     * Set in doInBackground and read again in onPostExecute to rebuild the refresh key and to
     * check the login-screen flag.
     */
    private ServiceCallParamBean param;

    public GetGameListService(Activity pContext) {
        super(pContext);
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.i(GetGameListService.class.getSimpleName() + "doInBackground", "Start");
        AsyncTaskResultBean ret = new AsyncTaskResultBean();
        ret.setResult(false);

        PSNAccount account = null;
        // account stays null when the application has no current account; it is still passed to
        // the token manager and to the parser.
        PSNAccount psnAccount = YaPSNappApplication.getInstance().getPsnAccount();
        if (psnAccount != null) {
            Long id = psnAccount.getId();
            account = YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().load(id);
        }

        param = (ServiceCallParamBean) params[0];
        String url = YaPSNappApplication.getInstance().getConfig().getGetAuthGameListUrl();

        // params[0] must carry a profile. The key is "PROFILE" plus its id (id 12 gives
        // "PROFILE12"), and onPostExecute builds the same string to stop it.
        YaPSNappApplication.getInstance().startRefreshing("PROFILE" + param.getProfile().getId());

        // The refresh marker is started before this check, so an offline call still gets it
        // cleared in onPostExecute.
        if (!isNetworkAvailable()) {
            ret.setFaultCode("CONNECTION_NOT_AVAILABLE");
            ret.setFaultString(mContext.getString(R.string.error_CONNECTION_NOT_AVAILABLE));
        } else {

            Log.i("GetGameListService", "Getting game list on PSN for " + param.getPsnId() + " with account " + (account == null ? "null" : account.getUsername()));
            try {
                // The OAuth token is fetched first; its values are written to the account only
                // after a successful parse.
                OAuthToken token = manageAuthenticationToken(param, account);

                List<NameValuePair> gameListParameters = ServiceUtils.getGameListAppendParameter(param, token);
                YaPSNappHttpClient client = new YaPSNappHttpClient(this.getClass().getSimpleName());
                HttpPost request = new HttpPost(url);
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(gameListParameters, "UTF-8");
                request.setEntity(formEntity);

                HttpResponse gamesListResponse = client.execute(request);
                StatusLine statusLine = gamesListResponse.getStatusLine();
                if (statusLine.getStatusCode() == 200) {
                    String gameListStringResponse = ServiceUtils.getResponseAsString(gamesListResponse);

                    // The profile's cached game list is reset before parsing, so later reads of it
                    // come from the database and not the stale list.
                    param.getProfile().resetGameList();

                    GameListCallResult gameListResult = JSONUtils.getGameListJSONParser(gameListStringResponse, account, param.getProfile());
                    if (gameListResult.getResult()) {
                        YaPSNappApplication.getInstance().getDaoSession().getGameDao().insertOrReplaceInTx(gameListResult.getGameList());
                        if (gameListResult.getDeletedGameList() != null) {
                            YaPSNappApplication.getInstance().getDaoSession().getGameDao().deleteInTx(gameListResult.getDeletedGameList());
                        }
                        for (Game g : gameListResult.getGameList()) {
                            // All three conditions are checked per game, so the request budget can
                            // stop the trophy fetches partway through the list.
                            if (g.getTrophyNew() > 0
                                    && YaPSNappApplication.getInstance().hasMoreRequest()
                                    && PreferenceManager.getBoolean(PreferenceKey.AUTO_SYNC, false)) {
                                Log.d(this.getClass().getSimpleName(), "Found " + g.getTrophyNew() + " new trophies, refreshing ...");
                                ServiceCallParamBean trophyPassOne = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
                                trophyPassOne.setGame(g);
                                trophyPassOne.setProfile(g.getProfile());
                                trophyPassOne.setPsnId(g.getProfile().getName());
                                GetTrophyListService trophyService = new GetTrophyListService(mContext);
                                // The trophy task is started and not awaited; its result is
                                // delivered separately.
                                trophyService.executeOnExecutor(trophyPassOne);
                            }
                        }

                        gameListResult.getPsnAccount().setAccessToken(token.getAccessToken());
                        gameListResult.getPsnAccount().setRefreshToken(token.getRefreshToken());
                        gameListResult.getPsnAccount().setTokenExpirationDate(token.getExpirationDate());
                        YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(gameListResult.getPsnAccount());
                        // The updated account also replaces the application's current account
                        // instance.
                        YaPSNappApplication.getInstance().setPsnAccount(gameListResult.getPsnAccount());
                        gameListResult.getPsnProfile().setLastUpdate(new Date());
                        // The profile's last-update time is set only on a successful parse.
                        YaPSNappApplication.getInstance().getDaoSession().getProfileDao().update(gameListResult.getPsnProfile());
                        ret.setResult(true);
                    } else {
                        ret.setResult(gameListResult.getResult());
                        ret.setFaultCode(gameListResult.getFaultCode());
                        ret.setFaultString(gameListResult.getFaultString());
                    }
                } else {
                    gamesListResponse.getEntity().getContent().close();
                    // Unlike the other services, the fault code here is the HTTP status as text,
                    // for example "503".
                    ret.setFaultCode(String.valueOf(statusLine.getStatusCode()));
                    ret.setFaultString(statusLine.getReasonPhrase());
                }
            } catch (PSNException be) {
                Log.e("GetGameListService", be.toString());
                Crashlytics.logException(be);
                ret.setFaultCode(be.getErrCode());
                // The fault text comes from getErrDetails, not from the exception message.
                ret.setFaultString(be.getErrDetails());
            } catch (Exception e) {
                Log.e("GetGameListService", e.toString());
                Crashlytics.logException(e);
                // Unexpected exceptions get a fault code specific to this service rather than
                // CONNEXION_ERROR.
                ret.setFaultCode("GET_GAME_LIST_SERVICE_ERROR");
                ret.setFaultString(e.getMessage());
            }
        }
        Log.i(GetGameListService.class.getSimpleName() + "doInBackground", "End -> " + ret.formatResult());
        return ret;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean result) {
        YaPSNappApplication.getInstance().stopRefreshing("PROFILE" + param.getProfile().getId());
        AsyncTaskResultBean check = checkException(result);
        Intent intent = check.toIntent("COM.DRANELIX.YAPSNAPP.FILTER_GET_GAME_LIST");
        // The PSN name extra is added only when the call came from the login screen, so its
        // receiver can tell which profile finished.
        if (param.getIsFromLoginActivity()) {
            intent.putExtra("PSN_NAME", param.getPsnId());
        }
        YaPSNappApplication.getInstance().sendBroadcast(intent);
    }

}
