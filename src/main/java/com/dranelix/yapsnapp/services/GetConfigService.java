/*
 * Downloads the app's remote configuration on a background thread. If the server reports success,
 * it stores the raw response, saves the notifications it carries and records the time of the call.
 * onPostExecute then reloads the stored configuration on the main thread, but only after a
 * successful call. Failures are not thrown: they come back in the result bean's fault code and
 * fault string.
 */
package com.dranelix.yapsnapp.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.YaPSNappConfigResult;
import com.dranelix.yapsnapp.domain.Network;
import com.dranelix.yapsnapp.utils.JSONUtils;
import com.dranelix.yapsnapp.utils.ServiceUtils;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetConfigService extends AsyncTask<Object, Void, AsyncTaskResultBean> {

	private Context mContext;
	
	public GetConfigService(Context pContext) {
		mContext = pContext;
	}

	@Override
	public void onPreExecute() {
	}
	
	@Override
	public AsyncTaskResultBean doInBackground(Object... params) {
		Log.d("GetConfigService.doInBackground", "Start");
    	AsyncTaskResultBean ret = new AsyncTaskResultBean();
    	// Starts as a failure, so any path that misses the success branch returns false, including
    	// the one taken when there is no network.
    	ret.setResult(false);

    	String url = YaPSNappApplication.getInstance().getConfig().getGetConfigUrl();

    	// Without network no request is made, and the bean is returned false with no fault code or
    	// text set.
    	if (Network.isAvailable()) {
			Log.d("GetConfigService", "Network is available, retrieving config ... ");

	    	YaPSNappHttpClient client = new YaPSNappHttpClient(this.getClass().getSimpleName());
			
			try {
				HttpGet request = new HttpGet(url);
		    	HttpResponse httpResponse = client.execute(request);
		    	
		    	StatusLine statusLine = httpResponse.getStatusLine();
		    	if (statusLine.getStatusCode() == 200) {
		    		String content = ServiceUtils.getResponseAsString(httpResponse);
			    	
			    	YaPSNappConfigResult configResult = JSONUtils.getConfigurationJsonParser(content);
					if (configResult.isResult()) {
						// The raw JSON is stored before anything else, because onPostExecute calls
						// loadConfiguration only when the result is true and that reload works
						// from what was stored here.
						YaPSNappApplication.getInstance().storeConfiguration(content);
						YaPSNappApplication.getInstance().getDaoSession().getNotificationDao().insertOrReplaceInTx(configResult.getNewNotifications());
						ret.setData(configResult);
						ret.setResult(true);
						YaPSNappApplication.getInstance().setLastConfigCall(new Date());
					} else {
						ret.setFaultString(configResult.getFaultString());
						ret.setFaultCode(configResult.getFaultCode());
						ret.setResult(false);
					}
		    	} else {
		    		// A non-200 body is never read, so its stream is closed here to release the
		    		// connection.
		    		httpResponse.getEntity().getContent().close();
					ret.setFaultCode("CONNEXION_ERROR");
					ret.setFaultString(statusLine.getReasonPhrase());
		    	}
				
	    	} catch (Exception e) {
	    		Log.e("GetConfigService", e.toString());
				ret.setFaultCode("CONNEXION_ERROR");
				ret.setFaultString(e.getMessage());
				Crashlytics.logException(e);
			}
    	}
		
		Log.d("GetConfigService.doInBackground", "End -> " + ret.getResult());
		return ret;
	}

	@Override
	public void onPostExecute(AsyncTaskResultBean result) {
		// A failed or skipped download leaves the current configuration as it was.
		if (result.getResult()) {
			YaPSNappApplication.getInstance().loadConfiguration();
		}
	}

}
