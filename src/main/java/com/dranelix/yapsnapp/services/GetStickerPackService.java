/*
 * Downloads one sticker pack's zip archive, unpacks it into the pack's sticker folder and marks
 * the pack as downloaded in the database. doInBackground streams the archive to ALL_STICKERS.zip
 * and publishes whole-percent progress, which onProgressUpdate forwards to the StickerListActivity
 * passed in as the context. onPostExecute tells that activity to close its download dialog
 * whatever the result. Without a network the task returns failure with no fault code.
 */
package com.dranelix.yapsnapp.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.activity.StickerListActivity;
import com.dranelix.yapsnapp.dao.gen.StickerPack;
import com.dranelix.yapsnapp.domain.Network;
import com.dranelix.yapsnapp.utils.Decompress;
import com.dranelix.yapsnapp.utils.Stickers;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class GetStickerPackService extends AsyncTask<Object, Float, AsyncTaskResultBean> {

    /**
     * Must be a StickerListActivity, because both UI callbacks cast it.
     */
    private Context mContext;

    public GetStickerPackService(Context context) {
        mContext = context;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.d("GetStickerPackService.doInBackground", "Start");
        AsyncTaskResultBean asyncTaskResultBean = new AsyncTaskResultBean();
        asyncTaskResultBean.setResult(Boolean.FALSE);

        // The first argument must be the StickerPack to fetch; its zip URL and package id drive
        // the download.
        StickerPack param = (StickerPack) params[0];

        if (Network.isAvailable()) {

            Log.d("GetStickerPackService", "Network is available, retrieving stickers ... ");

            InputStream input = null;
            OutputStream output = null;

            // Write the receiving data to a file
            try {
                URL url = new URL(param.getZipPackUrl());
                URLConnection conn = url.openConnection();
                conn.connect();

                // File size, used to compute the progress
                int lenghtOfFile = conn.getContentLength();
                // The length comes from the first connection and may be -1 when unknown; in that
                // case progress is not published.
                Log.d("GetStickerPackService", "Length of file: " + lenghtOfFile);

                // Downloading files
                input = new BufferedInputStream(url.openStream());
                String outputFilePath = Stickers.getRootStickerUrl(param.getPackageId()) + File.separator + "ALL_STICKERS.zip";

                // Ensure that the directory actually exists
                File outputDirectory = new File(outputFilePath);
                // mkdirs creates the zip file's parent folder and returns false when that folder
                // already exists, so a false value here is only logged and does not stop the
                // download.
                boolean dirCreated = outputDirectory.getParentFile().mkdirs();
                Log.d("GetStickerPackService", "Directory created: " + dirCreated);

                output = new FileOutputStream(outputFilePath);

                Log.d("GetStickerPackService", "Writing file to " + outputFilePath);

                // Write file
                byte data[] = new byte[1024];

                long total = 0;

                int count;
                // Copies in 1024-byte chunks; progress uses long integer division, e.g. 512 of
                // 2048 bytes gives 25.0.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) {
                        publishProgress(((float) (total * 100 / lenghtOfFile)));
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }

                // The streams are closed before unzipping so the archive is complete on disk; the
                // finally block then passes them to closeQuietly.
                output.flush();

                // closing streams
                output.close();
                input.close();

                // Unzip files in a folder
                // Filepath where you want to unzip all files...
                String outputUnzipDir = Stickers.getRootStickerUrl(param.getPackageId()) + File.separator;

                Log.d("GetStickerPackService", "Unzipping files to " + outputUnzipDir);
                final Decompress d = new Decompress(outputFilePath, outputUnzipDir);

                Log.d("GetStickerPackService", "Unzip START");
                // The archive is unpacked into the same folder it was saved in.
                d.unzip(true);

                // Mark the pack as downloaded
                Log.d("GetStickerPackService", "Set pack downloaded !");
                // Reached only when both the download and the unzip succeed; update() persists the
                // flag.
                param.setPackDownloaded(true);
                param.update();

                asyncTaskResultBean.setResult(Boolean.TRUE);

            } catch (Exception e) {
                Log.e("GetStickerPackService", e.toString());
                // Every failure, from a bad URL to an unzip error, maps to the single
                // CONNEXION_ERROR code.
                asyncTaskResultBean.setFaultCode("CONNEXION_ERROR");
                asyncTaskResultBean.setFaultString(e.getMessage());
                Crashlytics.logException(e);
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }
        }

        Log.d("GetStickerPackService.doInBackground", "End -> " + asyncTaskResultBean.getResult());
        return asyncTaskResultBean;
    }

    /**
     * Skips null so streams that were never opened are ignored, and only logs an IOException from
     * close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.e("GetStickerPackService", e.toString());
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);

        ((StickerListActivity) mContext).updateDownloadDialog(values[0]);
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean res) {
        ((StickerListActivity) mContext).closeDownloadDialog();
    }
}
