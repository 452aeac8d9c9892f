/*
 * Downloads a trophy guide for a game by POSTing form parameters to a configured endpoint, parses
 * the JSON reply against the game's existing trophies and saves the merged trophies and guide
 * details. The constructor measures the screen once, and those two numbers feed the JSON parser.
 * onPreExecute shows a spinner, doInBackground does the network call and the database writes, and
 * onPostExecute closes the spinner, shows a toast and, on success, backs out of the calling
 * activity. The result starts as failed and becomes true only after the trophies and the game row
 * are both saved.
 */
package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.bean.TrophyListCallResult;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.utils.JSONUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;

import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * Handles the Get Trophy Guide service
 */
public class GetTrophyGuideService extends AYaPSNappAsyncTaskService {

    //Parameters of the service
    private ServiceCallParamBean param;

    //Progress Dialog to show while downloading
    private ProgressDialog pd;

    /**
     * Screen width in density-independent units minus 10, handed to the guide parser; stays 0 if
     * the constructor is bypassed.
     */
    private int widthInPx = 0;
    /**
     * Horizontal dots per inch of the display, truncated to an int, also handed to the guide
     * parser.
     */
    private int widthImg = 0;

    /*****************************************************************************************************
     * Constructors
     *****************************************************************************************************/

    public GetTrophyGuideService(Activity context) {
        super(context);
        // Fills the metrics from the activity's default display, so the activity must already have
        // a window manager at construction time.
        DisplayMetrics metrics = new DisplayMetrics();
        mContext.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Density comes from the application resources and divides the raw pixel width below.
        float density = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
        // The cast drops the fraction, e.g. an xdpi of 403.4 becomes 403.
        widthImg = (int) (metrics.xdpi);
        // Example: 1080 pixels at density 3.0 gives 360, minus 10 leaves 350.
        widthInPx = (int) (metrics.widthPixels / density) - 10;
    }

    @Override
    public void onPreExecute() {
        //Downloading the guide
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.progress_dialog_downloading_guide));
        pd.setTitle(null);
        // Indeterminate because doInBackground never publishes progress; the dialog stays until
        // onPostExecute dismisses it.
        pd.setIndeterminate(true);
        pd.show();
    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.d(getClass().getSimpleName(), "Start");
        AsyncTaskResultBean result = new AsyncTaskResultBean();
        // Starting at false means every path that misses the success branch reports failure
        // without setting it again.
        result.setResult(false);

        HttpResponse response;
        StatusLine serviceCallStatut;


        //Retrieving connected psnAccount
        PSNAccount connectedAcct = YaPSNappApplication.getInstance().getPsnAccount();

        //Retrieving Service Parameters
        this.param = (ServiceCallParamBean) params[0];

        /************************************************************************************************
         * GET TROPHY GUIDE                                                                             *
         ************************************************************************************************/

        //URL to which send the POST
        String getGuideUrl = YaPSNappApplication.getInstance()
                .getConfig()
                .getGetTrophyGuideUrl();

        //Building the POST parameters
        List<NameValuePair> urlParameter = ServiceUtils.getTrophyGuideAppendParameter(this.param);

        //Guide Download
        if (isNetworkAvailable()) {
            // Logged before the try block, so a missing game in the parameters throws here,
            // outside the exception handling below.
            Log.i(getClass().getSimpleName(), "Getting trophy guide on PSN for " + this.param.getGame().getTitle() + " on site " + this.param.getGuideUrl());

            try {
                //Initializing request parameters
                YaPSNappHttpClient httpClient = new YaPSNappHttpClient(getClass().getSimpleName());
                HttpPost post = new HttpPost(getGuideUrl);

                //POST Call
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(urlParameter, "UTF-8");
                post.setEntity(formEntity);
                // Sends the URL-encoded form built from the service parameters as the POST body.
                response = httpClient.execute(post);
                serviceCallStatut = response.getStatusLine();

                // Getting the result of the call
                if (serviceCallStatut.getStatusCode() == 200) {
                    //Retrieve Results
                    String jsonResponse = ServiceUtils.getResponseAsString(response);
                    // The parser receives the connected account, the game's current trophy list
                    // and both screen measurements; its result carries success, trophies, guide
                    // source and any fault.
                    TrophyListCallResult guideCallResult = JSONUtils.getTrophyListFromGuideJSONParser(jsonResponse,
                            connectedAcct, this.param.getGame().getTrophyList(), widthInPx, widthImg);

                    // Trophies are written in a single transaction first, then the game row is
                    // updated, and only then is the result marked true.
                    if (guideCallResult.getResult()) {
                        //Inserting/Updating trophies with their guide data
                        YaPSNappApplication.getInstance().getDaoSession().getTrophyDao().insertOrReplaceInTx(guideCallResult.getTrophyList());

                        //Updating game with guide download data
                        this.param.getGame().setTrophyGuideURL(this.param.getGuideUrl());
                        this.param.getGame().setTrophyGuideSource(guideCallResult.getGuideSource());
                        this.param.getGame().setLastUpdate(new Date());
                        // Persists the guide URL, guide source and refresh time set just above on
                        // the game entity.
                        this.param.getGame().update();
                        result.setResult(true);
                    } else {
                        // Copies the parser's failure and fault details, so the caller sees the
                        // parser's own error code.
                        result.setResult(guideCallResult.getResult());
                        result.setFaultCode(guideCallResult.getFaultCode());
                        result.setFaultString(guideCallResult.getFaultString());
                    }
                } else {
                    //Closing the input stream will trigger connection release
                    response.getEntity().getContent().close();
                    // Builds the fault text as status code and reason, e.g. "404:Not Found".
                    result.setFaultCode("GET_TROPHY_GUIDE_SERVICE_ERROR");
                    result.setFaultString(String.valueOf(serviceCallStatut.getStatusCode()) + ":" + serviceCallStatut.getReasonPhrase());
                }
            } catch (Exception e) {
                // Any exception, including parsing or database errors, is reported to Crashlytics
                // and its message kept; the result stays false.
                Crashlytics.logException(e);
                result.setFaultCode("GET_TROPHY_GUIDE_SERVICE_ERROR");
                result.setFaultString(e.getMessage());
            }
        } else {
            //No network connection
            result.setFaultCode("CONNECTION_NOT_AVAILABLE");
            // No request is sent when the network is down; the fault text comes from string
            // resources.
            result.setFaultString(mContext.getString(R.string.error_CONNECTION_NOT_AVAILABLE));
        }

        Log.i(getClass().getSimpleName(), "End -> " + result.formatResult());
        return result;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean result) {
        //Closing the progress dialog
        if (this.pd != null)
            this.pd.dismiss();

        // A failure shows only a generic toast; the fault code and text in the result are not
        // displayed.
        if (!result.getResult()) {
            Toast.makeText(mContext, mContext.getString(R.string.toast_guide_error), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_guide_downloaded), Toast.LENGTH_SHORT).show();
            // Leaves the guide screen by simulating Back, but only while the activity is not
            // already finishing.
            if (mContext != null && !mContext.isFinishing()) {

                mContext.onBackPressed();
            }
        }
    }


}
