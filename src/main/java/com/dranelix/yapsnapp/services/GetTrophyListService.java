/*
 * Fetches one game's trophy list from PSN after obtaining an OAuth token, then stores the
 * trophies, the game's DLC count and the token on the account. The game is marked as refreshing
 * under the key "GAME" plus its id at the start of doInBackground and unmarked in onPostExecute,
 * so both steps must run in that order on the same parameters. The outcome is not shown to the
 * user here: it is turned into a broadcast Intent with the PSN name as an extra, and onPreExecute
 * does nothing. The connected account is reloaded from the database before authentication so the
 * token logic works on the stored row.
 */
package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.TrophyListCallResult;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.utils.JSONUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Asynchronous Task responsible for making a Http call to get PSN TrophyList
 */
public class GetTrophyListService extends AYaPSNappAsyncTaskService {

    //Parameters of the service
    private ServiceCallParamBean param;

    private ProgressDialog mDialog;

    /**
     * Screen width in density-independent units minus 10, passed to the trophy list parser.
     */
    private int widthInPx = 0;
    /**
     * Truncated horizontal dots per inch of the display, also passed to the parser.
     */
    private int widthImg = 0;

    /*****************************************************************************************************
     * Constructors
     *****************************************************************************************************/

    public GetTrophyListService(Activity context) {
        super(context);
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        float density = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
        widthImg = (int) (metrics.xdpi);
        // Example: a 720 pixel wide screen at density 2.0 gives 360, minus 10 leaves 350.
        widthInPx = (int) (metrics.widthPixels / density) - 10;

    }


    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.d(getClass().getSimpleName() + "doInBackground", "Start");
        AsyncTaskResultBean result = new AsyncTaskResultBean();
        // Every path except full success leaves this false.
        result.setResult(false);


        HttpResponse response;
        StatusLine serviceCallStatut;

        //Retrieving connected psnAccount
        PSNAccount connectedAcct = YaPSNappApplication.getInstance().getPsnAccount();

        //Retrieving Service Parameters
        this.param = (ServiceCallParamBean) params[0];

        /************************************************************************************************
         * GET TROPHY LIST                                                                              *
         ************************************************************************************************/

        //URL to which send the POST
        String getTrophiesUrl = YaPSNappApplication.getInstance()
                .getConfig()
                .getGetAuthTrophyListUrl();

        //Setting the game to "will refresh"
        YaPSNappApplication.getInstance().startRefreshing("GAME" + this.param.getGame().getId());


        //Loading the connected account from the database
        PSNAccount account = null;
        // When no account is connected, account stays null and that null is what
        // manageAuthenticationToken receives.
        if (YaPSNappApplication.getInstance().getPsnAccount() != null) {
            Long acctId = YaPSNappApplication.getInstance().getPsnAccount().getId();
            // Loads the stored account row by the connected account's id.
            account = YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().load(acctId);
        }

        // The refresh flag is already set at this point, so onPostExecute clears it on the offline
        // path too.
        if (isNetworkAvailable()) {

            Log.i("GetTrophyListService", "Getting trophy list on PSN for game " + this.param.getGame().getTitle());

            // The token is fetched first because the request parameters are built from it; a
            // PSNException from authentication lands in the first catch with its own error code.
            try {

                //Authenticating user
                OAuthToken token = manageAuthenticationToken(this.param, account);

                // Getting the list
                List<NameValuePair> urlParameter = ServiceUtils.getTrophyListAppendParameter(this.param, token);

                //Initializing request parameters
                YaPSNappHttpClient httpClient = new YaPSNappHttpClient(getClass().getSimpleName());
                HttpPost post = new HttpPost(getTrophiesUrl);


                //Building the POST parameter
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(urlParameter, "UTF-8");
                // The form is URL-encoded as UTF-8 before being attached to the POST.
                post.setEntity(formEntity);

                //Calling the service
                response = httpClient.execute(post);
                serviceCallStatut = response.getStatusLine();
                if (serviceCallStatut.getStatusCode() == 200) {
                    //Retrieve Results
                    String jsonResponse = ServiceUtils.getResponseAsString(response);

                    //Get trophies from call result Json
                    TrophyListCallResult trophyListCall = JSONUtils.getTrophyListJSONParser(jsonResponse, connectedAcct, this.param.getProfile(), this.param.getGame(), widthInPx, widthImg);

                    //Storing trophies
                    if (trophyListCall.getResult()) {
                        //Inserting/Updating trophies
                        YaPSNappApplication.getInstance().getDaoSession().getTrophyDao().insertOrReplaceInTx(trophyListCall.getTrophyList());
                        // Logs how many trophies were written for the game.
                        Log.i("GetTrophyListService", "INSERTED/UPDATED " + trophyListCall.getTrophyList().size() + " TROPHIES INTO GAME : " + this.param.getGame().getTitle());

                        //Set the number of DLC
                        trophyListCall.getGame().setNumDLC(trophyListCall.getNbDlc());
                        // The DLC count reported by the parser is stored on the game the parser
                        // returned, then saved through the game DAO.
                        YaPSNappApplication.getInstance().getDaoSession().getGameDao().update(trophyListCall.getGame());

                        //Storing the token and its expiration date on the account
                        trophyListCall.getPsnAccount().setAccessToken(token.getAccessToken());
                        trophyListCall.getPsnAccount().setRefreshToken(token.getRefreshToken());
                        trophyListCall.getPsnAccount().setTokenExpirationDate(token.getExpirationDate());
                        // Access token, refresh token and expiry date from the token used for this
                        // call are saved on the parser's account row.
                        YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(trophyListCall.getPsnAccount());

                        //Updating connected user via YaPSNappApplication
                        YaPSNappApplication.getInstance().setPsnAccount(trophyListCall.getPsnAccount());

                        result.setResult(true);
                    } else {
                        // Copies the parser's fault code and text; the result stays false.
                        result.setResult(trophyListCall.getResult());
                        result.setFaultCode(trophyListCall.getFaultCode());
                        result.setFaultString(trophyListCall.getFaultString());
                    }
                } else {
                    //Closing the input stream will trigger connection release
                    response.getEntity().getContent().close();
                    // Unlike the guide service, the fault code here is the bare status, e.g.
                    // "503", with the reason phrase as fault text.
                    result.setFaultCode(String.valueOf(serviceCallStatut.getStatusCode()));
                    result.setFaultString(serviceCallStatut.getReasonPhrase());
                }
            } catch (PSNException e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                // Keeps the exception's own error code instead of the generic one below.
                result.setFaultCode(e.getErrCode());
                result.setFaultString(e.getMessage());
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                // Any other exception is reported with a fixed service error code.
                result.setFaultCode("GET_TROPHY_LIST_SERVICE_ERROR");
                result.setFaultString(e.getMessage());
            }
        } else {
            //No network connection
            result.setFaultCode("CONNECTION_NOT_AVAILABLE");
            // No request is sent without network; the fault text comes from string resources.
            result.setFaultString(mContext.getString(R.string.error_CONNECTION_NOT_AVAILABLE));
        }

        Log.i(getClass().getSimpleName() + "doInBackground", "End -> " + result.formatResult());
        return result;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean result) {
        // Uses the same key as startRefreshing; relies on param having been set in doInBackground.
        YaPSNappApplication.getInstance().stopRefreshing("GAME" + this.param.getGame().getId());
        // The result goes through checkException before being broadcast.
        AsyncTaskResultBean resultFinal = checkException(result);
        Intent intent = resultFinal.toIntent("COM.DRANELIX.YAPSNAPP.FILTER_GET_TROPHY_LIST");
        // Receivers of this action can tell which PSN user the refresh was for from the PSN_NAME
        // extra.
        intent.putExtra("PSN_NAME", this.param.getPsnId());
        YaPSNappApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Nothing runs before the task, so no dialog is shown for this service.
     */
    @Override
    public void onPreExecute() {
    }
}
