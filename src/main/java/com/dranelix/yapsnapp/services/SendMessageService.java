/*
 * Sends a PSN message, with an optional file attachment, as a multipart POST and records the ids
 * the server returns on the local message row. doInBackground reloads the connected account,
 * obtains an OAuth token, builds text parts from the service parameters plus a JSON message part,
 * and marks the message as no longer sending after a 200 reply. onPostExecute broadcasts the
 * result, then either starts a new SendMessageService when the fault is ERROR_REFRESH_OAUTH_TOKEN
 * or hands the outcome to a MessageListActivity caller. The new instance follows the same rule, so
 * it can start another send in turn.
 */
package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MessageListActivity;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.event.SendMessageCallbackEvent;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.list.message.MessageVo;
import com.dranelix.yapsnapp.utils.EncryptUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Service sending a message on PSN.
 *
 * @see AYaPSNappAsyncTaskService
 */
public class SendMessageService extends AYaPSNappAsyncTaskService {

    //Parameters of the service
    private ServiceCallParamBean param;

    /**
     * Unlike the trophy services, nothing is measured or set up here beyond the base class.
     */
    public SendMessageService(Activity context) {
        super(context);
    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.d("SendMessageService.doInBackground", "Start");
        AsyncTaskResultBean result = new AsyncTaskResultBean();
        // Stays false on every path except a 200 reply whose JSON yields both ids.
        result.setResult(false);

        // Kept in a field because onPostExecute reuses the same parameters for the callback and
        // any resend.
        this.param = (ServiceCallParamBean) params[0];

        //URL to which send the POST
        String sendMessageUrl = YaPSNappApplication.getInstance()
                .getConfig()
                .getGetAuthSendMessageUrl();

        PSNAccount account = null;
        if (YaPSNappApplication.getInstance().getPsnAccount() != null) {
            Long acctId = YaPSNappApplication.getInstance().getPsnAccount().getId();
            // Reads the stored account row by id; account stays null if no account is connected.
            account = YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().load(acctId);
        }

        // Without network no token is requested and nothing is sent.
        if (isNetworkAvailable()) {

            try {
                //Authenticating user
                OAuthToken token = manageAuthenticationToken(this.param, account);

                //Log
                Log.i("SendMessageService", "Sending message on PSN for " + param.getUsername());

                YaPSNappHttpClient httpClient = new YaPSNappHttpClient(getClass().getSimpleName());

                //Building the POST parameter
                List<NameValuePair> urlParameter = ServiceUtils.sendMessageAppendParameter(this.param, token);

                //Sending the message
                HttpPost postCreate = new HttpPost(sendMessageUrl);

                // Each name-value pair becomes its own text part, then a JSON part named "message"
                // and, if present, a file part named "attachment" are added.
                MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
                for (NameValuePair np : urlParameter)
                    multipartEntity.addTextBody(np.getName(), np.getValue());

                //Adding the message as json string
                multipartEntity.addPart("message", new StringBody(new MessageVo(this.param.getMsgToSend()).toServiceJsonString(), ContentType.APPLICATION_JSON));

                //adding an attachment if there is one
                if (this.param.getMsgToSend().getHasAttach())
                    multipartEntity.addPart("attachment", new FileBody(new File(mContext.getFilesDir() + "/" + this.param.getMsgToSend().getAttachLink())));

                //Build the POST entity
                postCreate.setEntity(multipartEntity.build());

                //Calling the service
                HttpResponse response = httpClient.execute(postCreate);
                StatusLine serviceCallStatut = response.getStatusLine();
                // Only status 200 leads to parsing; any other status closes the response content
                // and reports the code.
                if (serviceCallStatut.getStatusCode() == 200) {
                    //Get response
                    String jsonResponse = ServiceUtils.getResponseAsString(response);
                    Log.d(getClass().getSimpleName(), jsonResponse);

                    // JsonObject.get returns null for a missing key, so a reply without
                    // messageGroupId or sentMessageId throws here and ends in the generic catch.
                    JsonObject jsonObject = new JsonParser().parse(jsonResponse).getAsJsonObject();
                    String groupUid = jsonObject.get("messageGroupId").getAsString();
                    String psnId = jsonObject.get("sentMessageId").getAsString();


                    //Storing the messageGroupId
                    this.param.getMsgToSend().setCreationDate(new Date());
                    // The sent message id and group uid from the reply are stored on the message
                    // along with a fresh creation date.
                    this.param.getMsgToSend().setPsnId(psnId);
                    this.param.getMsgToSend().setGroupUid(groupUid);
                    // Clearing the sending flag and updating the row records that this message has
                    // been sent.
                    this.param.getMsgToSend().setIsSending(false);
                    this.param.getMsgToSend().update();

                    result.setResult(true);

                } else {
                    //Closing the input stream will trigger connection release
                    response.getEntity().getContent().close();
                    // Fault code is the bare status, e.g. "500", with the reason phrase as text.
                    result.setFaultCode(String.valueOf(serviceCallStatut.getStatusCode()));
                    result.setFaultString(serviceCallStatut.getReasonPhrase());
                }

            } catch (PSNException e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                // Keeps the PSN exception's own error code, which onPostExecute checks for the
                // resend case.
                result.setFaultCode(e.getErrCode());
                result.setFaultString(e.getMessage());
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                // Any other exception gets the fixed service error code.
                result.setFaultCode("SEND_MESSAGE_SERVICE_ERROR");
                result.setFaultString(e.getMessage());
            }

        } else {
            //No network connection
            result.setFaultCode("CONNECTION_NOT_AVAILABLE");
            result.setFaultString(mContext.getString(R.string.error_CONNECTION_NOT_AVAILABLE));
        }

        Log.i("SendMessageService.doInBackground", "End -> " + result.formatResult());
        return result;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean result) {
        // The base class handling runs before the result is checked.
        super.onPostExecute(result);
        AsyncTaskResultBean resultFinal = checkException(result);

        //Broadcast back the result
        Intent intent = resultFinal.toIntent("COM.DRANELIX.YAPSNAPP.FILTER_SEND_MESSAGE");
        // The broadcast is sent before the resend decision, so listeners see this failure even
        // when a resend follows.
        YaPSNappApplication.getInstance().sendBroadcast(intent);

        //Manage error, retry if necessary
        if (!resultFinal.getResult() && "ERROR_REFRESH_OAUTH_TOKEN".equals(resultFinal.getFaultCode())) {
            // The resend is flagged as a forced recall and carries the connected account's stored
            // password run through EncryptUtils.gimmeBack.
            this.param.setForceRecalling(true);
            this.param.setPassword(EncryptUtils.gimmeBack(YaPSNappApplication.getInstance().getPsnAccount().getPassword()));
            // A new instance is needed because this one has already run; it gets the same activity
            // and parameters.
            new SendMessageService(mContext).execute(this.param);
        } else {
            // The direct callback only fires when the caller is a MessageListActivity and no
            // resend was started.
            if (mContext != null && mContext instanceof MessageListActivity) {
                ((MessageListActivity) mContext).onMessageSentCallback(new SendMessageCallbackEvent(resultFinal.getResult(), resultFinal.getFaultCode(), resultFinal.getFaultString(), this.param.getMsgToSend()));
            }
        }
    }
}
