/*
 * Refreshes the local sticker-pack catalogue from the configured stickers URL. doInBackground
 * fetches the pack list and stores it with insert-or-replace. For each pack it then fetches the
 * manifest (stickers and pack details), the metadata and the thumbnail where these are not yet
 * marked as downloaded, using one shared HTTP client. After a 200 response to the list request it
 * records the check time in preferences, even when the list is empty. onPostExecute does nothing,
 * so callers see only the stored data and the preference.
 */
package com.dranelix.yapsnapp.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Sticker;
import com.dranelix.yapsnapp.dao.gen.StickerPack;
import com.dranelix.yapsnapp.domain.Network;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.ServiceUtils;
import com.dranelix.yapsnapp.utils.Stickers;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class GetStickerPacksService extends AsyncTask<Object, Void, AsyncTaskResultBean> {

    private Context mContext;

    public GetStickerPacksService(Context context) {
        mContext = context;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public AsyncTaskResultBean doInBackground(Object... params) {
        Log.d("GetStickerPacksService.doInBackground", "Start");
        AsyncTaskResultBean asyncTaskResultBean = new AsyncTaskResultBean();
        asyncTaskResultBean.setResult(Boolean.FALSE);

        String url = YaPSNappApplication.getInstance().getConfig()
                .getGetStickersUrl();

        if (Network.isAvailable()) {

            Log.d("GetStickerPacksService", "Network is available, retrieving stickers ... ");
            // One client serves the list request and every per-pack request below.
            YaPSNappHttpClient client = new YaPSNappHttpClient(getClass().getSimpleName());
            try {
                HttpGet request = new HttpGet(url);

                HttpResponse response = client.execute(request);

                StatusLine status = response.getStatusLine();

                if (status.getStatusCode() == HttpURLConnection.HTTP_OK) {

                    String responseString = ServiceUtils.getResponseAsString(response);

                    List<StickerPack> packList = Stickers.getStickerPacksFromJson(responseString);

                    // An empty list skips all per-pack work but still counts as success; otherwise
                    // the packs are written with insert-or-replace in one transaction, so a
                    // repeated check overwrites rows already stored.
                    if (packList.size() > 0) {

                        // Register pack in DB
                        YaPSNappApplication.getInstance()
                                .getDaoSession()
                                .getStickerPackDao()
                                .insertOrReplaceInTx(packList);

                        // For each of them, download Manifest
                        HttpResponse resp;
                        StickerPack pack;

                        for (StickerPack pl : packList) {

                            // pack is reassigned by the parsers below, and the later checks read
                            // the object they return.
                            pack = pl;

                            // Manifest step: on a 200 response the stickers are saved and the pack
                            // details are parsed and updated; any other status skips this step for
                            // this run.
                            if (!pack.getManifestDownloaded()) {
                                resp = client.execute(new HttpGet(pack.getManifestUrl()));

                                if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                                    String respString = ServiceUtils.getResponseAsString(resp);
                                    Log.d("***********", respString);

                                    List<Sticker> stickerList = Stickers.getStickerListFromManifest(respString, pack);
                                    // The sticker list is built from the pack as passed in, before
                                    // pack itself is replaced by the parsed result.
                                    pack = Stickers.getStickerPackManifestFromJson(respString, pack);

                                    YaPSNappApplication.getInstance()
                                            .getDaoSession()
                                            .getStickerDao()
                                            .insertOrReplaceInTx(stickerList);

                                    pack.update();
                                }
                            }

                            // The metadata body is read before its status is checked, so a failed
                            // response is logged too; only a 200 is parsed and saved.
                            if (!pack.getMetadataDownloaded()) {
                                resp = client.execute(new HttpGet(pack.getMetadataUrl()));

                                String respStr = ServiceUtils.getResponseAsString(resp);

                                Log.d("***********", respStr);

                                if (resp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                                    pack = Stickers.getStickerPackMetadataFromJson(respStr, pack);

                                    pack.update();
                                }
                            }

                            // The thumbnail step is left to Stickers.downloadThumbnail, which
                            // receives the pack as possibly updated by the steps above.
                            if (!pack.getThumbnailDownloaded()) {
                                Stickers.downloadThumbnail(pack);
                            }
                        }
                    }

                    // Finally, set the last pack check date
                    PreferenceManager.putLong(PreferenceKey.PREFERENCE_LAST_STICKER_CHECK,
                            new Date().getTime());
                    asyncTaskResultBean.setResult(Boolean.TRUE);

                } else {

                    // Here you have a failed HTTP error
                    response.getEntity().getContent().close();
                    // A non-200 list response is reported as CONNEXION_ERROR with its reason
                    // phrase, and the check date is not recorded.
                    asyncTaskResultBean.setFaultCode("CONNEXION_ERROR");
                    asyncTaskResultBean.setFaultString(status.getReasonPhrase());
                }

            } catch (Exception e) {
                Log.e("GetStickerPacksService", e.toString());
                // Any exception, including one from a per-pack request, fails the whole task and
                // skips the check date, though rows already written stay stored.
                asyncTaskResultBean.setFaultCode("CONNEXION_ERROR");
                asyncTaskResultBean.setFaultString(e.getMessage());
                Crashlytics.logException(e);
            }
        }

        Log.d("GetStickerPacksService.doInBackground", "End -> " + asyncTaskResultBean.getResult());
        return asyncTaskResultBean;
    }

    @Override
    public void onPostExecute(AsyncTaskResultBean res) {
    }
}
