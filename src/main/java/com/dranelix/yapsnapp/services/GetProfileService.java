/*
 * Fetches a PSN profile for the ID in the call parameters and shows it in a popup. onPreExecute
 * puts up a cancellable, spinner-only dialog. doInBackground loads the current account, gets an
 * OAuth token, posts to the configured profile URL and parses the JSON into a Profile, saving the
 * token to the account on success. onPostExecute dismisses the spinner and then does one of three
 * things: shows the EULA, reruns the request with the stored password when the token refresh
 * failed, or fills the profile_popup_detail layout and shows it in an AlertDialog. The param field
 * carries the call parameters from doInBackground over to that rerun.
 */
package com.dranelix.yapsnapp.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.GetProfileCallResult;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.dao.gen.PSNAccount;
import com.dranelix.yapsnapp.dao.gen.Profile;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.ui.HoloCircularProgressBar;
import com.dranelix.yapsnapp.utils.EncryptUtils;
import com.dranelix.yapsnapp.utils.JSONUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

public class GetProfileService extends AYaPSNappAsyncTaskService {

    /**
     * Spinner dialog created in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog mPd;

    /**
     * Kept from doInBackground so onPostExecute can reuse the same parameters for a retry.
     */
    private ServiceCallParamBean param;
    /**
     * Set when the user cancels the spinner; the request still runs to the end, but the profile
     * popup is then not shown.
     */
    private boolean mProgressCanceled = false;

    public GetProfileService(Activity context) {
        super(context);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        mPd = new ProgressDialog(mContext);
        // Cancelling does not stop the task; it only records the choice for onPostExecute.
        mPd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mProgressCanceled = true;
            }
        });
        mPd.setIndeterminate(true);
        mPd.show();
        // After show(), the dialog's content is replaced by a bare ProgressBar and its window is
        // made transparent, so only the spinner is visible.
        mPd.setContentView(new ProgressBar(mContext, null, -1,
                R.style.Widget_AppCompat_ProgressBar));
        mPd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {

        String TAG = getClass().getSimpleName() + ".doInBackground";

        Log.i(TAG, "Start");
        AsyncTaskResultBean asyncTaskResultBean = new AsyncTaskResultBean();
        // Starts as failure, so every path that does not reach the success branch returns false.
        asyncTaskResultBean.setResult(Boolean.FALSE);

        param = (ServiceCallParamBean) params[0];

        String url = YaPSNappApplication.getInstance().getConfig().getGetProfileUrl();

        // Getting the psn account
        PSNAccount psnAccount = null;
        // Without a current account psnAccount stays null; otherwise the row is loaded from the
        // DAO by its id.
        if (YaPSNappApplication.getInstance().getPsnAccount() != null) {
            Long accountId = YaPSNappApplication.getInstance().getPsnAccount().getId();
            psnAccount = YaPSNappApplication.getInstance().getDaoSession()
                                           .getPSNAccountDao().load(accountId);
        }

        if (isNetworkAvailable()) {
            Log.d("GetProfileService", "Getting profile on PSN for " + param.getPsnId());
            try {
                // The token may come back refreshed; it is written to the account only when the
                // profile call succeeds.
                OAuthToken authToken = manageAuthenticationToken(param, psnAccount);

                List<NameValuePair> parameters = ServiceUtils.getProfileAppendParameter(param, authToken);
                YaPSNappHttpClient client = new YaPSNappHttpClient(getClass().getSimpleName());
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                HttpResponse response = client.execute(post);

                StatusLine status = response.getStatusLine();

                if (status.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String responseString = ServiceUtils.getResponseAsString(response);
                    // Now process the response and update psnAccount database
                    GetProfileCallResult result = JSONUtils.getProfileJsonParser(responseString);

                    // On success the token used is persisted, and the parsed Profile becomes the
                    // result data that onPostExecute reads.
                    if (result.getResult()) {
                        // We update the user's authentication token
                        psnAccount.setAccessToken(authToken.getAccessToken());
                        psnAccount.setRefreshToken(authToken.getRefreshToken());
                        psnAccount.setTokenExpirationDate(authToken.getExpirationDate());
                        psnAccount.update();
                        asyncTaskResultBean.setData(result.getProfile());
                        asyncTaskResultBean.setResult(Boolean.TRUE);
                    } else {
                        // Error case
                        asyncTaskResultBean.setResult(result.getResult());
                        // Parser-level failure passes its fault code and text through unchanged.
                        asyncTaskResultBean.setFaultCode(result.getFaultCode());
                        asyncTaskResultBean.setFaultString(result.getFaultString());
                    }
                } else {
                    // Here you have a failed HTTP error
                    response.getEntity().getContent().close();
                    // Closing the unread body releases the connection; a status such as 404
                    // becomes fault code "404" with its reason phrase.
                    asyncTaskResultBean.setFaultCode(String.valueOf(status.getStatusCode()));
                    asyncTaskResultBean.setFaultString(status.getReasonPhrase());
                }

            } catch (PSNException e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                // PSN errors keep their own code; any other exception becomes
                // GET_PROFILE_SERVICE_ERROR.
                asyncTaskResultBean.setFaultCode(e.getErrCode());
                asyncTaskResultBean.setFaultString(e.getMessage());
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.toString());
                Crashlytics.logException(e);
                asyncTaskResultBean.setFaultCode("GET_PROFILE_SERVICE_ERROR");
                asyncTaskResultBean.setFaultString(e.getMessage());
            }
        } else {
            asyncTaskResultBean.setFaultCode("CONNECTION_NOT_AVAILABLE");
            asyncTaskResultBean.setFaultString(mContext.getString(R.string.error_CONNECTION_NOT_AVAILABLE));
        }

        Log.i(TAG, "End -> " + asyncTaskResultBean.formatResult());
        return asyncTaskResultBean;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean res) {
        super.onPostExecute(res);

        // Dismisses the spinner whatever the outcome, before any follow-up dialog or retry.
        if (mPd != null && mPd.isShowing()) {
            mPd.dismiss();
        }

        if (!res.getResult()) {
            // An EULA-related failure shows the EULA and returns here, so no retry is attempted
            // for it.
            if (checkEULA(res)) {
                displayEULA();
                return;
            }

            // When refreshing the token failed, the same parameters are sent again with
            // setForceRecalling set and the account's stored password run through
            // EncryptUtils.gimmeBack; a new instance is needed because an AsyncTask can run only
            // once.
            if ("ERROR_REFRESH_OAUTH_TOKEN".equals(res.getFaultCode())) {
                param.setForceRecalling(Boolean.TRUE);
                param.setPassword(EncryptUtils.gimmeBack(YaPSNappApplication.getInstance().getPsnAccount().getPassword()));
                new GetProfileService(mContext).execute(param);
            }
        } else {
            // We display it
            if (mProgressCanceled) return;
            // The cancel check above returns before any view is built; the data here is the
            // Profile set in doInBackground.
            Profile profile = (Profile) res.getData();
            // The layout is inflated without a parent; the counts below are prefixed with "" so
            // setText receives a string, because an int argument would be taken as a resource id.
            FrameLayout layout = (FrameLayout) mContext.getLayoutInflater().inflate(R.layout.profile_popup_detail, null);
            ((TextView) layout.findViewById(R.id.txtNbBronzeTrophy)).setText("" + profile.getTrophyBronze());
            ((TextView) layout.findViewById(R.id.txtNbSilverTrophy)).setText("" + profile.getTrophySilver());
            ((TextView) layout.findViewById(R.id.txtNbGoldTrophy)).setText("" + profile.getTrophyGold());
            ((TextView) layout.findViewById(R.id.txtNbPlatinumTrophy)).setText("" + profile.getTrophyPlatinum());
            ((TextView) layout.findViewById(R.id.txtNbTotalTrophy)).setText("" + profile.getTrophyTotal());
            ((TextView) layout.findViewById(R.id.profileName)).setText(profile.getName());
            ((TextView) layout.findViewById(R.id.profileTxtLevel)).setText("" + profile.getLevel());
            ((TextView) layout.findViewById(R.id.profileTxtProgress)).setText(profile.getProgress() + "%");
            ((HoloCircularProgressBar) layout.findViewById(R.id.profileLevelProgressBar))
                    .setProgress(((float) profile.getProgress() / (float) 100));
            // Above, a progress of 45 gives the text "45%" and a ring value of 0.45f; the plus
            // icon uses INVISIBLE rather than GONE, so the header keeps its space when the icon is
            // hidden.
            layout.findViewById(R.id.gameListHeaderImgPlus).setVisibility(profile.getPlus() ? View.VISIBLE : View.INVISIBLE);

            // Picasso loads the avatar URL asynchronously into the ImageView, so the dialog may
            // appear before the image does.
            Picasso.get().load(profile.getAvatar())
                   .into(((ImageView) layout.findViewById(R.id.profileImgAvatar)));

            // The popup is built on mContext, the Activity given to the constructor.
            new AlertDialog.Builder(mContext)
                    .setView(layout)
                    .create()
                    .show();
        }
    }


}
