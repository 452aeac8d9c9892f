package com.dranelix.yapsnapp.services;

import com.dranelix.yapsnapp.datatype.AsyncTaskResultBean;

/**
 * <p>
 * Interface for the services run through a YaPSNappAsyncTask
 * </p>
 */
public interface IYaPSNappAsyncTaskService {

    /* PUBLIC METHODS */

    public void execute(Object... params);


    /**
     * Executed on the UI thread before the task starts
     */
    public void onPreExecute();

    /**
     * Executed on a background thread, does the work of the service
     */
    public AsyncTaskResultBean doInBackground(Object... params);

    /**
     * Executed on the UI thread with the result of the task
     */
    public void onPostExecute(AsyncTaskResultBean result);
}
