/*
 * Fetches the signed-in PSN account's message list in the background, stores new and changed
 * messages, and reports the outcome. doInBackground loads the account row and marks a refresh key
 * as refreshing. It then obtains an OAuth token through manageAuthenticationToken, posts form
 * parameters to the configured message-list URL and hands the JSON body to JSONUtils together with
 * the account. On success the message table and the account's sync date and tokens are written; on
 * any failure an error code and text go into the AsyncTaskResultBean instead. onPostExecute, back
 * on the UI thread, clears the refresh key and passes the result and the new-message count to the
 * application, and also broadcasts them when the task was not started from a notification.
 */
package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.MessageListCallResult;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.utils.JSONUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

public class GetMessageListService extends AYaPSNappAsyncTaskService {

    private ServiceCallParamBean param;

    /**
     * Count of messages inserted by the last successful call; it stays 0 on failure or when the
     * parser returns no new list, and is handed to the application in onPostExecute.
     */
    private int nbNewMessages = 0;

    /**
     * Key under which the application tracks this refresh, e.g. account id 7 gives "MESSAGE7"; it
     * is set only when an account is signed in.
     */
    private String mRefreshKey;
    /**
     * True when built through the Context constructor with fromNotif set; onPostExecute then skips
     * the broadcast.
     */
    private boolean mFromNotif = false;

    public GetMessageListService(Activity context) {
        super(context);
    }

    /**
     * Builds the base with null instead of an Activity and records only fromNotif.
     */
    public GetMessageListService(Context context, boolean fromNotif) {
        super(null);
        mFromNotif = fromNotif;
    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.i("GetMessageListService.doInBackground", "Start");
        AsyncTaskResultBean asyncTaskResultBean = new AsyncTaskResultBean();
        // Starts as failure, so every path that does not reach the success branch returns false.
        asyncTaskResultBean.setResult(Boolean.FALSE);

        // The first argument must be a ServiceCallParamBean; it is passed to both the token helper
        // and the parameter builder.
        param = (ServiceCallParamBean) params[0];

        String url = YaPSNappApplication.getInstance().getConfig()
                .getGetAuthMessageListUrl();

        // Getting the PSN account
        PSNAccount psnAccount = null;
        // The account is loaded from the DAO by the id of the application's current account;
        // without one, psnAccount stays null and no refresh key is set.
        if (YaPSNappApplication.getInstance().getPsnAccount() != null) {
            Long accountId = YaPSNappApplication.getInstance().getPsnAccount().getId();
            psnAccount = YaPSNappApplication.getInstance().getDaoSession()
                                            .getPSNAccountDao().load(accountId);
            mRefreshKey = "MESSAGE" + accountId;
            YaPSNappApplication.getInstance().startRefreshing(mRefreshKey);
        }

        if (isNetworkAvailable()) {
            Log.d("GetMessageListService", "Getting message list on PSN for " + param.getUsername());
            try {
                // The token may come back refreshed; it is saved to the account only in the
                // success branch below.
                OAuthToken authToken = manageAuthenticationToken(param, psnAccount);

                List<NameValuePair> parameters = ServiceUtils.getMessageListAppendParameter(param, authToken);
                YaPSNappHttpClient client = new YaPSNappHttpClient(getClass().getSimpleName());

                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

                HttpResponse response = client.execute(post);

                StatusLine status = response.getStatusLine();

                if (status.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String responseString = ServiceUtils.getResponseAsString(response);
                    // Now process the response and update psnAccount database
                    MessageListCallResult result = JSONUtils.getMessageListJSONParser(responseString, psnAccount);

                    // The parsed result carries a list of new messages and a list of updated ones,
                    // either of which may be null; each list is written in a single DAO
                    // transaction.
                    if (result.getResult()) {
                        if (result.getNewMessageList() != null) {
                            YaPSNappApplication.getInstance().getDaoSession().getMessageDao().insertInTx(result.getNewMessageList());
                            nbNewMessages = result.getNewMessageList().size();
                        }
                        if (result.getUpdatedMessageList() != null) {
                            YaPSNappApplication.getInstance().getDaoSession().getMessageDao().updateInTx(result.getUpdatedMessageList());
                        }
                        // Update PSN Account
                        psnAccount.setLastMessageSyncDate(new Date());
                        // Update authentication token
                        psnAccount.setAccessToken(authToken.getAccessToken());
                        psnAccount.setRefreshToken(authToken.getRefreshToken());
                        psnAccount.setTokenExpirationDate(authToken.getExpirationDate());
                        // Persists the new sync date and the token fields from this call in one
                        // update, so the next request starts from the latest token.
                        psnAccount.update();
                        asyncTaskResultBean.setResult(Boolean.TRUE);
                    } else {
                        // Error case
                        asyncTaskResultBean.setResult(result.getResult());
                        // Parser-level failure: its fault code and text are passed through
                        // unchanged.
                        asyncTaskResultBean.setFaultCode(result.getFaultCode());
                        asyncTaskResultBean.setFaultString(result.getFaultString());
                    }
                } else {
                    // Here you have a failed HTTP error
                    response.getEntity().getContent().close();
                    // Closing the unread body releases the connection; the status code becomes the
                    // fault code as text, e.g. 503 gives "503" with the server's reason phrase.
                    asyncTaskResultBean.setFaultCode(String.valueOf(status.getStatusCode()));
                    asyncTaskResultBean.setFaultString(status.getReasonPhrase());
                }

            } catch (PSNException e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                // PSN errors keep their own error code; any other exception is mapped to
                // GET_MESSAGE_LIST_SERVICE_ERROR below.
                asyncTaskResultBean.setFaultCode(e.getErrCode());
                asyncTaskResultBean.setFaultString(e.getMessage());
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                asyncTaskResultBean.setFaultCode("GET_MESSAGE_LIST_SERVICE_ERROR");
                asyncTaskResultBean.setFaultString(e.getMessage());
            }
        } else {
            // Without a network no request is made and the account is left unchanged.
            asyncTaskResultBean.setFaultCode("CONNECTION_NOT_AVAILABLE");
            asyncTaskResultBean.setFaultString(YaPSNappApplication.getInstance().getString(R.string.error_CONNECTION_NOT_AVAILABLE));
        }

        Log.i("GetMessageListService.doInBackground", "End -> " + asyncTaskResultBean.formatResult());
        return asyncTaskResultBean;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean res) {
        super.onPostExecute(res);

        // Runs for every outcome, so the refresh mark set in doInBackground is cleared even after
        // an error.
        YaPSNappApplication.getInstance().stopRefreshing(mRefreshKey);

        // Both paths give the application the result and the new-message count; only a task not
        // started from a notification also sends the result as a broadcast under the
        // GET_MESSAGE_LIST filter string.
        if (mFromNotif) {
            YaPSNappApplication.getInstance().onMessageListRefreshed(res, nbNewMessages);
        } else {
            // Broadcast the result
            Intent intent = res.toIntent("COM.DRANELIX.YAPSNAPP.FILTER_GET_MESSAGE_LIST");
            YaPSNappApplication.getInstance().onMessageListRefreshed(res, nbNewMessages);
            YaPSNappApplication.getInstance().sendBroadcast(intent);
        }
    }
}
