package com.dranelix.yapsnapp.services;

import android.os.AsyncTask;

import com.dranelix.yapsnapp.datatype.AsyncTaskResultBean;

/**
 * <p>
 * An Asynchronous task launched to call a service.
 * </p>
 * <p>
 * YaPSNappAsyncTask is just a bridge to the desired Service: each step of the task is forwarded
 * to the Service, which does the actual work.
 * </p>
 *
 * @see IYaPSNappAsyncTaskService
 * @see AYaPSNappAsyncTaskService
 */
public class YaPSNappAsyncTask extends AsyncTask<Object, Void, AsyncTaskResultBean> {

    /* FIELDS */
    private IYaPSNappAsyncTaskService mParentService;

    /* CONSTRUCTOR */
    public YaPSNappAsyncTask(IYaPSNappAsyncTaskService service) {
        super();
        mParentService = service;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The service's hook runs on the UI thread, after AsyncTask's own.
        mParentService.onPreExecute();
    }

    @Override
    protected AsyncTaskResultBean doInBackground(Object... params) {
        // This runs on a worker thread, so service code here must not touch views.
        return mParentService.doInBackground(params);
    }

    @Override
    protected void onPostExecute(AsyncTaskResultBean result) {
        super.onPostExecute(result);
        // This runs on the UI thread, so services may show toasts or update views here.
        mParentService.onPostExecute(result);
    }
}
