/*
 * Lists the locally stored sticker packs sorted by title, and offers public methods to download or
 * delete a pack. onCreate shows the stored packs at once and also starts GetStickerPacksService.
 * downloadStickerPack opens a progress dialog that cannot be cancelled and starts
 * GetStickerPackService. updateDownloadDialog and closeDownloadDialog then advance and close that
 * dialog, and closing reloads the list. Deleting marks the pack as not downloaded in the database,
 * reloads the list, then removes each sticker file from disk.
 */
package com.dranelix.yapsnapp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.adapter.StickerPackListAdapter;
import com.dranelix.yapsnapp.dao.gen.Sticker;
import com.dranelix.yapsnapp.dao.gen.StickerPack;
import com.dranelix.yapsnapp.dao.gen.StickerPackDao;
import com.dranelix.yapsnapp.services.GetStickerPackService;
import com.dranelix.yapsnapp.services.GetStickerPacksService;
import com.dranelix.yapsnapp.utils.Stickers;
import com.dranelix.yapsnapp.utils.ThemeUtils;

import java.io.File;
import java.util.List;

public class StickerListActivity extends YaPSNappActivity {


    private ListView mStickerPackListView;
    StickerPackListAdapter mAdapter;
    /**
     * Replaced by each downloadStickerPack call; null until the first download, which both dialog
     * methods check before touching it.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);
        this.setUpToolbar();
        this.setTitle("Stickers");
        mStickerPackListView = (ListView) findViewById(R.id.sticker_pack_list_view);
        // The adapter starts with the rows already in the database; the service started below runs
        // asynchronously.
        List<StickerPack> stickerPacks = YaPSNappApplication.getInstance().getDaoSession().getStickerPackDao().queryBuilder().orderAsc(StickerPackDao.Properties.MetadataTitle).list();

        // Update the stickers infos from the server
        GetStickerPacksService getStickerPacksService = new GetStickerPacksService(this);
        getStickerPacksService.execute();

        mAdapter = new StickerPackListAdapter(this, stickerPacks);
        mStickerPackListView.setAdapter(mAdapter);
    }

    /**
     * Runs the same title-ordered query as onCreate and hands the new list to the adapter.
     */
    private void updateAdapter () {
        List<StickerPack> stickersPacks = YaPSNappApplication.getInstance().getDaoSession().getStickerPackDao().queryBuilder().orderAsc(StickerPackDao.Properties.MetadataTitle).list();
        mAdapter.setItems(stickersPacks);
    }

    public void downloadStickerPack (String packageId) {
        DEBUG("Downloading sticker pack with id " + packageId);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.sticker_downloading_progress));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        GetStickerPackService getStickerPackService = new GetStickerPackService(this);
        // Stickers.getStickerPackFromId turns the id into the pack object the service takes.
        getStickerPackService.execute(Stickers.getStickerPackFromId(packageId));
    }

    /**
     * percent is read on a 0 to 100 scale and truncated, e.g. 42.7 shows 42. At exactly 100 the
     * same dialog switches to the extraction message with its bar reset to 0. Calls made with no
     * dialog showing are ignored.
     */
    public void updateDownloadDialog (Float percent) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setProgress(percent.intValue());
            if (percent == 100) {
                mProgressDialog.setMessage("Extracting sticker pack...");
                mProgressDialog.setProgress(0);
            }
        }
    }

    public void closeDownloadDialog () {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // The list is reloaded even when no dialog was showing.
        updateAdapter();
    }

    public void deleteStickerPack (String packageId) {
        DEBUG("Deleting sticker pack with id " + packageId);
        // Get sticker pack
        StickerPack stickerPack = YaPSNappApplication.getInstance().getDaoSession().getStickerPackDao().queryBuilder().where(StickerPackDao.Properties.PackageId.eq(packageId)).unique();
        // Mark it as not downloaded
        if (stickerPack != null) {
            // The database flag is cleared before any file is deleted, so the pack is listed as
            // not downloaded even if some deletions fail.
            stickerPack.setPackDownloaded(false);
            stickerPack.update();
        }

        // Update adapter
        updateAdapter();

        if (stickerPack != null) {
            for (Sticker sticker: stickerPack.getStickerList()) {
                File filePathToDelete = new File(sticker.getStickerPathOnDisk());
                // File.delete reports failure by returning false; a failure is only logged, and
                // the loop carries on with the next sticker.
                if (!filePathToDelete.delete()) {
                    WARN("Couldn't delete sticker " + sticker.getStickerPathOnDisk());
                }
            }
        }

    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts like the back key; the event is still passed to super
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Close the activity
        overridePendingTransition(0, R.anim.slide_to_bottom);
        StickerListActivity.this.finish();
    }

}
