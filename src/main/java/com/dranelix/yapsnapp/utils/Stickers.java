/*
 * Turns sticker catalogue JSON into StickerPack and Sticker entities and saves pack thumbnails to
 * app storage. Parsing follows the remote documents in stages: getStickerPacksFromJson reads the
 * pack list with manifest URLs, getStickerPackManifestFromJson fills type and the metadata,
 * thumbnail and zip URLs, getStickerPackMetadataFromJson fills descriptive fields, and
 * getStickerListFromManifest yields the sticker entries. Packs and stickers already known are
 * matched by package id or URL and updated in place instead of replaced. Thumbnails load through
 * Picasso on the main thread and are written as PNG under files/STICKERS/<packageId>, after which
 * the pack's thumbnail flag is persisted.
 */
package com.dranelix.yapsnapp.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.dao.gen.Sticker;
import com.dranelix.yapsnapp.dao.gen.StickerPack;
import com.dranelix.yapsnapp.dao.gen.StickerPackDao;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Stickers {

    private static String TAG = "Stickers";

    // Picasso keeps targets only weakly, so pending ones are held here until their load ends.
    private static final Set<Target> pendingTargets = new HashSet<>();

    /**
     * File name of each pack's thumbnail inside its package folder.
     */
    public static final String THUMBNAIL_NAME = "thumbnail.png";
    public static final String STICKER_FOLDER = "STICKERS";
    public static final String STICKER_ZIP_FILE = "ALL_STICKERS.zip";

    /**
     * Returns null when no stored pack has this package id.
     */
    public static StickerPack getStickerPackFromId(String packId) {
        return YaPSNappApplication.getInstance().getDaoSession().getStickerPackDao().queryBuilder()
                .where(StickerPackDao.Properties.PackageId.eq(packId)).unique();
    }

    public static List<StickerPack> getStickerPacksFromJson(final String jsonAsString) {
        Log.d(TAG, "getStickerPacksFromJson:START");
        List<StickerPack> listFromJson = new ArrayList<>();
        // Stored packs are loaded first so JSON entries for known packages reuse them and keep
        // their downloaded flags.
        List<StickerPack> listOfExistingPacks = YaPSNappApplication.getInstance().getDaoSession().getStickerPackDao().loadAll();
        Log.d(TAG, "getStickerPacksFromJson:Existing stickers list: " + listOfExistingPacks.size() + " elements.");

        JsonObject jsonObject = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()
                .fromJson(jsonAsString, JsonObject.class);
        JsonElement presetElement = jsonObject.get("presetPackageList");
        // A missing or JSON-null presetPackageList yields null here, which sends the method to the
        // fallback below.
        JsonArray jsonStickersList = presetElement != null && !presetElement.isJsonNull() ? presetElement.getAsJsonArray() : null;

        if (jsonStickersList != null) {
            Log.d(TAG, "getStickerPacksFromJson:Json stickers list: " + jsonStickersList.size() + " elements.");
            for (int i = 0; i < jsonStickersList.size(); i++) {
                JsonObject sticker = jsonStickersList.get(i).getAsJsonObject();
                String packageId = sticker.get("stickerPackageId").getAsString();
                Log.d(TAG, "getStickerPacksFromJson:Extracting pack "+packageId);
                // Either the stored pack or a new unsaved one with every flag false; in both cases
                // the manifest URL is overwritten with the value from the JSON.
                StickerPack stickerPack = getStickerPackInList(listOfExistingPacks, packageId);
                stickerPack.setManifestUrl(sticker.get("manifestUrl").getAsString());
                listFromJson.add(stickerPack);
            }
            Log.d(TAG, "getStickerPacksFromJson:END ("+listFromJson.size()+" packs)");
            return listFromJson;
        } else {
            // Without a pack list in the JSON the stored packs are returned as they are.
            return listOfExistingPacks;
        }


    }

    /**
     * Every key read here must be present: JsonObject.get returns null for an absent key, so a
     * missing one fails at getAsString and the method does not reach the downloaded flag.
     */
    public static StickerPack getStickerPackManifestFromJson(final String jsonAsString, StickerPack stickerPack) {
        Log.d(TAG, "getStickerManifestFromJson:START "+stickerPack.getPackageId());
        JsonObject jsonObject = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()
                .fromJson(jsonAsString, JsonObject.class);

        if (!jsonObject.isJsonNull()) {
            stickerPack.setType(jsonObject.get("type").getAsString());
            stickerPack.setMetadataUrl(jsonObject.get("metadataUrl").getAsString());
            stickerPack.setThumbnailUrl(jsonObject.get("thumbnailUrl").getAsString());
            // The zip URL sits at stickerImagesBySize.size278x240.zip.url, so only that image size
            // is used.
            stickerPack.setZipPackUrl(jsonObject.get("stickerImagesBySize").getAsJsonObject()
                    .get("size278x240").getAsJsonObject()
                    .get("zip").getAsJsonObject()
                    .get("url").getAsString());
            // The manifest flag is set only after all four fields have been assigned.
            stickerPack.setManifestDownloaded(true);
            Log.d(TAG, "getStickerManifestFromJson:END "+stickerPack.getPackageId());
        }

        return stickerPack;
    }

    /**
     * Builds one Sticker per URL in stickerImagesBySize.size278x240.urls, reusing the pack's
     * stored sticker with the same URL when there is one.
     */
    public static List<Sticker> getStickerListFromManifest(final String jsonAsString, StickerPack stickerPack) {
        List<Sticker> stickerList = new ArrayList<>();

        JsonObject jsonObject = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()
                .fromJson(jsonAsString, JsonObject.class);

        if (!jsonObject.isJsonNull()) {
            JsonArray listOfUrl = jsonObject.get("stickerImagesBySize").getAsJsonObject()
                    .get("size278x240").getAsJsonObject()
                    .get("urls").getAsJsonArray();
            for (JsonElement stickerUrl : listOfUrl) {
                Sticker sticker = getStickerFromList(stickerPack, stickerUrl.getAsString());
                // The name is the last path segment of the URL, e.g. ".../p1/smile.png" gives
                // "smile.png"; a URL without "/" gives "".
                sticker.setStickerName(org.apache.commons.lang3.StringUtils.substringAfterLast(stickerUrl.getAsString(), "/"));
                stickerList.add(sticker);
            }
        }

        return stickerList;
    }

    /**
     * Linear search by exact URL; stickerUrl itself may be null since StringUtils.equals handles
     * nulls.
     */
    private static Sticker getStickerFromList(StickerPack stickerPack, String stickerUrl) {
        if (stickerPack.getStickerList() != null) {
            for (Sticker sticker : stickerPack.getStickerList()) {
                if (org.apache.commons.lang3.StringUtils.equals(sticker.getStickerUrl(), stickerUrl)) {
                    return sticker;
                }
            }
        }

        Sticker sticker = new Sticker();
        sticker.setStickerUrl(stickerUrl);
        // Links the new sticker by the pack's database id, not its package id, so it is whatever
        // getId returns at this point.
        sticker.setStickerPackId(stickerPack.getId());
        return sticker;
    }

    public static StickerPack getStickerPackMetadataFromJson(final String jsonAsString, StickerPack stickerPack) {
        Log.d(TAG, "getStickerMetadataFromJson:START "+stickerPack.getPackageId());
        JsonObject jsonObject = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").create()
                .fromJson(jsonAsString, JsonObject.class);

        if (!jsonObject.isJsonNull()) {
            stickerPack.setMetadataCopyright(jsonObject.get("copyright").getAsString());
            stickerPack.setMetadataTitle(jsonObject.get("title").getAsString());
            stickerPack.setMetadataDescription(jsonObject.get("description").getAsString());
            stickerPack.setMetadataPublisher(jsonObject.get("publisher").getAsString());
            // Set only once all four metadata fields have been read.
            stickerPack.setMetadataDownloaded(true);
            Log.d(TAG, "getStickerMetadataFromJson:END "+stickerPack.getPackageId());
        }
        return stickerPack;
    }

    public static void downloadThumbnail(final StickerPack pStickerPack) {
        final String filePath = getThumbnailUrl(pStickerPack.getPackageId());
        Log.d(TAG, "downloadThumbnail:"+pStickerPack.getThumbnailUrl());
        // An empty or null thumbnail URL only logs a warning and starts no load.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(pStickerPack.getThumbnailUrl())) {
            final Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Released first so the target is dropped whether or not the file write below
                    // succeeds.
                    pendingTargets.remove(this);
                    try {
                        final File file = new File(filePath);
                        file.mkdirs();
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                        ostream.close();
                        // The flag is set and the pack updated in the DAO only after the PNG is
                        // written; any exception skips both and only prints the stack trace.
                        pStickerPack.setThumbnailDownloaded(true);
                        YaPSNappApplication.getInstance().getDaoSession().getStickerPackDao().update(pStickerPack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // A failed load just releases the target and leaves the thumbnail flag
                    // unchanged.
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // Picasso's into must run on the main thread, so the load is posted to the main
            // looper, letting downloadThumbnail be called from any thread. Holding the target in
            // pendingTargets keeps it reachable until a callback removes it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pendingTargets.add(target);
                    Picasso.get().load(pStickerPack.getThumbnailUrl()).into(target);
                }
            });
        } else {
            Log.w(TAG, "downloadThumbnail: THUMBNAIL IS EMPTY !");
        }
    }

    /**
     * Returns a local file path, e.g. package "p1" gives "<filesDir>/STICKERS/p1/thumbnail.png".
     */
    public static String getThumbnailUrl(final String packageId){
        return YaPSNappApplication.getInstance().getFilesDir() + File.separator + STICKER_FOLDER + File.separator + packageId + File.separator + THUMBNAIL_NAME;
    }

    /**
     * The pack's own folder, the parent of the thumbnail path above.
     */
    public static String getRootStickerUrl(final String packageId){
        return YaPSNappApplication.getInstance().getFilesDir() + File.separator + STICKER_FOLDER + File.separator + packageId;
    }

    /**
     * Matches by package id with a null-safe equals; when nothing matches it returns a new,
     * unsaved pack whose four downloaded flags are all false.
     */
    private static StickerPack getStickerPackInList(List<StickerPack> listOfExistingPacks, String packageId) {
        for (StickerPack pack : listOfExistingPacks) {
            if(org.apache.commons.lang3.StringUtils.equals(pack.getPackageId(), packageId)){
                return pack;
            }
        }
        StickerPack sticker = new StickerPack();
        sticker.setPackageId(packageId);
        sticker.setMetadataDownloaded(false);
        sticker.setPackDownloaded(false);
        sticker.setManifestDownloaded(false);
        sticker.setThumbnailDownloaded(false);
        return sticker;
    }
}
