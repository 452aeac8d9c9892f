/*
 * Runs a browser sign-in inside a WebView, swaps the authorization code it yields for an OAuth
 * token, and returns that token to the calling activity as its result. onCreate clears cached
 * pages, history, form data, SSL choices and cookies, then loads the configured first-step URL
 * with the device id filled in. While pages load, a JavaScript bridge reads the value of the first
 * element with the configured HTML class and keeps it in mUsername once it looks like an email.
 * When a navigation starts with the configured auth-code scheme, GetOAuthToken posts the code to
 * the token URL off the main thread. It then finishes with RESULT_OK and the token, or with
 * RESULT_CANCELED.
 */
package com.dranelix.yapsnapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.OAuthConfig;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.exception.PSNException;
import com.dranelix.yapsnapp.services.AsyncTaskResultBean;
import com.dranelix.yapsnapp.services.YaPSNappHttpClient;
import com.dranelix.yapsnapp.utils.ServiceUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

public class PSNLoginActivity extends AppCompatActivity  {
    WebView mPsnWebView = null;
    ProgressBar mProgressBar = null;
    /**
     * Read once when the activity is constructed; names the HTML class whose first element's value
     * the JavaScript probe returns.
     */
    String className = YaPSNappApplication.getInstance().getConfig().getoAuthConfig().getHtmlClassName();
    /**
     * Set at most once, by GetUsernameInterface. If no valid value is ever seen it stays null, and
     * GetOAuthToken is then started with a null username.
     */
    String mUsername;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        this.overridePendingTransition(R.anim.transition_filter_from_bottom, R.anim.transition_filter_to_bottom);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psnlogin);

        mProgressBar = findViewById(R.id.progress_bar);
        mPsnWebView = (WebView) findViewById(R.id.psn_login_webview);
        mPsnWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes GetUsernameInterface to page scripts as window.AndroidInterface, the name
        // getEmailValue calls; this needs the JavaScript setting from the line above.
        mPsnWebView.addJavascriptInterface(new GetUsernameInterface(), "AndroidInterface");
        mPsnWebView.setWebViewClient(new YaPSNappWebViewClient());
        mPsnWebView.setWebChromeClient(new YaPSNappWebChromeClient());
        // Wiping cache, history, form data, SSL choices and cookies means no state from an earlier
        // sign-in is reused by the login pages.
        mPsnWebView.clearCache(true);
        mPsnWebView.clearHistory();
        mPsnWebView.clearFormData();
        mPsnWebView.clearSslPreferences();
        removeCookies();

        // Every %@ in the configured URL is replaced by the device id from ServiceUtils.
        String urlFirstStep = StringUtils.replace(YaPSNappApplication.getInstance().getConfig().getoAuthConfig().getUrl2step(), "%@", ServiceUtils.getDuid());

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Accept-Language", "en-us");
        // Only spaces are percent-encoded, e.g. "a b" becomes "a%20b"; the Accept-Language header
        // goes with this first load only.
        mPsnWebView.loadUrl(StringUtils.replace(urlFirstStep, " ", "%20"), extraHeaders);

    }

    private void removeCookies()
    {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies exists from API 21; older releases fall back to removeAllCookie. The
        // null callback means completion is not awaited.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    private void info(String message) {
        Log.i(getClass().getSimpleName(), "* " + message);
    }

    private class YaPSNappWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
            // This callback runs off the UI thread, so the probe is posted to the view, because
            // loadUrl must run on the UI thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    getEmailValue(view);
                }
            });
            // Returning the default response lets the WebView fetch the resource itself.
            return super.shouldInterceptRequest(view, request);
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(this.getClass().getSimpleName(), "shouldOverrideUrlLoading URL: " + url);
            // This exact URL ends the flow as a cancelled sign-in.
            if (StringUtils.equals("sneiprls://error?code=106", url)) {
                PSNLoginActivity.this.setResult(RESULT_CANCELED, new Intent());
                finish();
            } else if (StringUtils.startsWithIgnoreCase(url, YaPSNappApplication.getInstance().getConfig().getoAuthConfig().getUrlPlaysationAppURLSchemeAuthCode())) {

                // remove strips every occurrence of the scheme prefix. E.g. with prefix P and URL
                // P?code=abc&x=1: remove gives ?code=abc&x=1, substringBefore gives ?code=abc,
                // substringAfter gives abc. Without "code=" the code becomes empty.
                String authCode = StringUtils.remove(url, YaPSNappApplication.getInstance().getConfig().getoAuthConfig().getUrlPlaysationAppURLSchemeAuthCode());
                authCode = StringUtils.substringBefore(authCode, "&");
                authCode = StringUtils.substringAfter(authCode, "code=");
                Log.d(this.getClass().getSimpleName(), "Auth code received");
                // Arguments go in the order doInBackground reads them: username, then auth code.
                new GetOAuthToken().execute(mUsername, authCode);


            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown when each page starts and hidden when it finishes, while
            // onProgressChanged fills it in between.
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    private class YaPSNappWebChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int progress) {
            // progress runs from 0 to 100.
            mProgressBar.setProgress(progress);
        }
    }

    private class GetOAuthToken extends AsyncTask<String, Void, AsyncTaskResultBean> {
        @Override
        protected AsyncTaskResultBean doInBackground (String ...arg0) {
            AsyncTaskResultBean result = new AsyncTaskResultBean();
            String username = arg0[0];
            String authCode = arg0[1];

            Log.d(this.getClass().getSimpleName(), "Retrieving token for " + username);

            try {
                OAuthToken oauth2Token = getOAuthTokenFromAuthCode(authCode, username);
                result.setData(oauth2Token);
                result.setResult(true);
            } catch (PSNException e) {
                result.setResult(false);
                result.setFaultCode(e.getErrCode());
                result.setFaultString(e.getErrDetails());
            }

            Log.d(this.getClass().getSimpleName(), result.formatResult());

            return result;
        }

        @Override
        protected void onPostExecute (AsyncTaskResultBean result) {
            // On failure the flow ends with RESULT_CANCELED, as for a cancelled sign-in.
            if (result.getResult()) {
                Intent intent = new Intent();
                // The caller reads the token under the key oauth_token.
                intent.putExtra("oauth_token", (OAuthToken)result.getData());
                PSNLoginActivity.this.setResult(RESULT_OK, intent);
                PSNLoginActivity.this.finish();
            } else {
                PSNLoginActivity.this.setResult(RESULT_CANCELED, new Intent());
                PSNLoginActivity.this.finish();
            }
        }
    }

    /**
     * Defines a page function that returns the value of the first element with class className, or
     * the text "Username not found" if that lookup throws. It then passes the result to the
     * bridge. The fallback text has no @, so getUsername ignores it.
     */
    private void getEmailValue (WebView view) {
        String javaScriptFunction = " try { return document.getElementsByClassName(\"" + className + "\")[0].value; } catch (e) {return 'Username not found';}";
        view.loadUrl("javascript:function getEmailValueInJS() {" + javaScriptFunction + "}");
        view.loadUrl("javascript:window.AndroidInterface.getUsername(getEmailValueInJS())");
    }

    class GetUsernameInterface {
        @JavascriptInterface
        public void getUsername (String username) {
            PSNLoginActivity.this.info("VALUE USERNAME: " + username);
            if (StringUtils.isEmpty(mUsername) && StringUtils.isNotEmpty(username) && StringUtils.contains(username, "@")) {
                mUsername = username;
            }
        }
    }

    /**
     * Sends a form-encoded POST with fixed grant fields plus the auth code, the device id and the
     * client id and secret from config. It parses the JSON reply into an OAuthToken tagged with
     * username. Every failure surfaces as PSNException: a PSNException is rethrown unchanged, and
     * any other exception is wrapped with code ERROR_FULL_LOGIN and the username and cause in its
     * details.
     */
    public OAuthToken getOAuthTokenFromAuthCode (String authCode, String username) throws PSNException {
        OAuthConfig oAuthConfig = YaPSNappApplication.getInstance().getConfig().getoAuthConfig();

        YaPSNappHttpClient httpClient = new YaPSNappHttpClient("AuthenticateService");
        BasicHttpContext context = new BasicHttpContext();
        List<NameValuePair> httpBodyNameValuePairs = null;

        try {
            HttpPost httpPostGetTokenFromID = new HttpPost(oAuthConfig.getUrlToken());
            httpPostGetTokenFromID.setHeader("User-Agent", ServiceUtils.getUserAgentCFNetwork());

            httpBodyNameValuePairs = new ArrayList<NameValuePair>();

            httpBodyNameValuePairs.add(new BasicNameValuePair("app_context", "inapp_ios"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("device_profile", "mobile"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("elements_visibility", "no_aclink"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("grant_type", "authorization_code"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("scope", oAuthConfig.getScopeValue()));
            httpBodyNameValuePairs.add(new BasicNameValuePair("service_entity", "urn:service-entity:psn"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("ui", "pr"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("smcid", "psapp%3Asettings-entrance"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("support_scheme", "sneiprls"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("redirect_uri", "com.playstation.PlayStationApp://redirect"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("code", authCode));
            httpBodyNameValuePairs.add(new BasicNameValuePair("device_base_font_size", "10"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("PlatformPrivacyWs1", "all"));
            httpBodyNameValuePairs.add(new BasicNameValuePair("duid", ServiceUtils.getDuid()));
            httpBodyNameValuePairs.add(new BasicNameValuePair("client_id", oAuthConfig.getClientID()));
            httpBodyNameValuePairs.add(new BasicNameValuePair("client_secret", oAuthConfig.getClientSecret()));
            httpBodyNameValuePairs.add(new BasicNameValuePair("service_logo", "ps"));

            // This constructor is what can throw the UnsupportedEncodingException handled below.
            httpPostGetTokenFromID.setEntity(new UrlEncodedFormEntity(httpBodyNameValuePairs, "UTF-8"));

            HttpResponse response = null;
            String responseString = null;

            response = httpClient.execute(httpPostGetTokenFromID, false, context);
            responseString = ServiceUtils.getResponseAsString(response);
            return OAuthToken.getInstanceFromJSON(responseString, username);
        } catch (UnsupportedEncodingException e) {
            throw new PSNException("ERROR_FULL_LOGIN", "Failed to sign with account [" + username + "]. [Fault cause [UnsupportedEncodingException]: " + e.getMessage());
        } catch (PSNException e) {
            throw e;
        } catch (Exception e) {
            throw new PSNException("ERROR_FULL_LOGIN", "Failed to sign with account [" + username + "]. [Fault cause [Exception]: " + e.getMessage());
        }

    }

}
