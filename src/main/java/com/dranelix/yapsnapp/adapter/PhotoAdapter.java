/*
 * Shows the image attachments of messages as a square grid, and opens a tapped image in a zoomable
 * full-screen dialog with its date and a save-to-gallery button. Each image is cached in the app
 * files directory under its URL-encoded attachment link. A cell loads that file if it exists;
 * otherwise it downloads the link through an adapter-owned Picasso whose OkHttp interceptor adds
 * auth and client headers. The cell's ImageViewHolder, acting as the Picasso target, writes the
 * bitmap to the cache file and reloads it cropped. The dialog and the save button work only from
 * that cached file, and mLanguage is written by manageImageLoading and read by the interceptor.
 */
package com.dranelix.yapsnapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.YaPSNappActivity;
import com.dranelix.yapsnapp.dao.gen.Message;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Adapter used by the ListView instance in the photo Grid
 */
public class PhotoAdapter extends ArrayAdapter<Message> {

    /**
     * {@link Activity} for this context
     */
    Activity mContext;

    /**
     * List of items to display
     */
    List<Message> items;

    /**
     * {@link LayoutInflater} instance
     */
    private LayoutInflater layoutInflater;

    /**
     * Picasso object
     */
    private Picasso mPicasso;

    /**
     * Current user language
     */
    private String mLanguage = "fr";

    /**
     * Cache for image size
     */
    private int imageSize = 0;


    /**
     * Create a new {@link PhotoAdapter}
     *
     * @param context current {@link Context}
     * @param items   list of displayed {@link Message}s
     */
    public PhotoAdapter(Activity context, List<Message> items) {
        super(context, 0, items);
        mContext = context;
        // getView reads the same list that ArrayAdapter counts rows from, so changes to the
        // caller's list change the count and the items shown together.
        this.items = items;
        layoutInflater = mContext.getLayoutInflater();

        // Must run before any getView, since manageImageLoading and the click handler both use
        // mPicasso.
        createPicassoInstance();

        // One value serves as both width and height of every cell, so cells are square and images
        // are cropped to it.
        imageSize = MetricUtils.getScreenWidthPortion(mContext, 3);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder vHolder;
        View viewRes = convertView;
        if (viewRes == null) {
            vHolder = new ImageViewHolder();

            viewRes = layoutInflater.inflate(R.layout.activity_conversation_detail_photo_item, parent, false);

            vHolder.imgMessage = (ImageView) viewRes.findViewById(R.id.grid_imageView);
            // Min and max are set to the same value on each axis, so the view stays imageSize by
            // imageSize whatever the bitmap's shape.
            vHolder.imgMessage.setMinimumWidth(imageSize);
            vHolder.imgMessage.setMaxWidth(imageSize);
            vHolder.imgMessage.setMinimumHeight(imageSize);
            vHolder.imgMessage.setMaxHeight(imageSize);
            viewRes.setTag(vHolder);

        } else {
            vHolder = (ImageViewHolder) convertView.getTag();
        }
        // A recycled view still shows the previous item's picture, so it is reset to the
        // placeholder before the new load starts.
        vHolder.imgMessage.setImageResource(R.drawable.ic_image_grey600_24dp);

        manageImageLoading(items.get(position).getAttachLink(), vHolder);

        // Set on every bind, not only on inflation, so a recycled view's listener captures the
        // current position.
        viewRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // custom dialog
                final Dialog nagDialog = new Dialog(mContext, R.style.full_screen_dialog);
                nagDialog.setContentView(R.layout.image_dialog_popup);

                // Copies the dialog's window attributes and overrides width and height with the
                // display size in pixels, so the dialog covers the whole screen.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(nagDialog.getWindow().getAttributes());

                WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
                Point size = new Point();
                wm.getDefaultDisplay().getSize(size);
                lp.width = size.x;
                lp.height = size.y;

                nagDialog.getWindow().setAttributes(lp);
                nagDialog.setCancelable(true);
                final ImageView imgView = (ImageView) nagDialog.findViewById(R.id.image_popup_image);

                // Enable zoom gestures on the full screen image
                new PhotoViewAttacher(imgView);

                ImageButton btnClose = (ImageButton) nagDialog.findViewById(R.id.image_popup_close_button);
                btnClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (nagDialog != null && nagDialog.isShowing()) {
                            nagDialog.dismiss();
                        }
                    }
                });

                ImageButton buttonSave = (ImageButton) nagDialog.findViewById(R.id.image_popup_save_button);
                buttonSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            String imgName = URLEncoder.encode(items.get(position).getAttachLink(), "UTF-8");
                            File img = new File(mContext.getFilesDir() + "/" + imgName);
                            if (img.exists()) {
                                long currentDate = new Date().getTime();
                                // insertImage returns the new image's URI as a string, or null
                                // when the insert fails. The title is YaPSNapp_ followed by the
                                // sender and the current time in milliseconds.
                                String url = MediaStore.Images.Media.insertImage(YaPSNappApplication.getInstance().getContentResolver(),
                                        BitmapFactory.decodeFile(img.getPath()),
                                        "YaPSNapp_" + items.get(position).getSender() + "_" + currentDate, "Image message (conversation " + items.get(position).getRecipients() + ")");

                                nagDialog.dismiss();

                                // The success message needs a YaPSNappActivity host and a
                                // non-empty URI; otherwise the save gives no feedback.
                                if (mContext != null && (mContext instanceof YaPSNappActivity) && !StringUtils.isEmpty(url)) {
                                    ((YaPSNappActivity) mContext).displaySnackBarMessage(R.string.image_saved_to_gallery);
                                }
                            }
                        } catch (UnsupportedEncodingException ignored) {
                        }
                    }
                });

                TextView txtView = (TextView) nagDialog.findViewById(R.id.image_popup_text_view);
                txtView.setText(DateUtils.format(items.get(position).getCreationDate()));

                try {
                    String imgName = URLEncoder.encode(items.get(position).getAttachLink(), "UTF-8");
                    File img = new File(mContext.getFilesDir() + "/" + imgName);
                    if (img.exists()) {
                        // The dialog is shown only from this success callback, so when the file is
                        // not cached yet or fails to load, tapping the cell shows nothing.
                        mPicasso.load(img).into(imgView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Skips showing the dialog over an activity that is already
                                // closing.
                                if (mContext != null && !mContext.isFinishing()) {
                                    nagDialog.show();
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                } catch (UnsupportedEncodingException ignored) {
                }
            }
        });

        return viewRes;
    }

    /**
     * Create a new instance of Picasso using current OkHttpClient with added headers
     */
    private void createPicassoInstance() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                // The interceptor runs for each request, so it reads the current access token,
                // user agent and mLanguage when the request runs, not when the client is built.
                return chain.proceed(chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer " + YaPSNappApplication.getInstance().getPsnAccount().getAccessToken())
                        .addHeader("Accept", "*/*")
                        .addHeader("Accept-Language", mLanguage)
                        .addHeader("Accept-encoding", "gzip, deflate")
                        .addHeader("Cache-Control", "no-cache")
                        .addHeader("User-Agent", YaPSNappApplication.getInstance().getConfig().getoAuthConfig().getBrowserUserAgent()).build());
            }
        });
        OkHttpClient client = builder.build();
        // This instance carries the header-adding client. The holder's reload of the cached file
        // uses Picasso.get() instead, which is only given local files.
        mPicasso = new Picasso.Builder(mContext).downloader(new OkHttp3Downloader(client)).build();
    }

    /**
     * Utility method to handle image loading. If file is already downloaded, load from local cache
     * @param imgUrl Image URL
     * @param vHolder Image View Holder
     */
    private void manageImageLoading(String imgUrl, ImageViewHolder vHolder) {
        try {
            // An image whose cache file exists is loaded locally; only missing ones go to the
            // network.
            String imgName = URLEncoder.encode(imgUrl, "UTF-8");
            File img = new File(mContext.getFilesDir() + "/" + imgName);
            //We need to save file for full screen rendering
            vHolder.file = img;
            vHolder.imageSize = imageSize;

            // Cached files are cropped and resized to the square cell here. Downloaded bitmaps get
            // the same treatment after the holder writes them.
            if (img.exists()) {
                mPicasso.load(img).centerCrop().resize(imageSize, imageSize).placeholder(R.drawable.ic_image_grey600_24dp).into(vHolder.imgMessage);
            } else {
                // Takes everything after npLanguage= in the URL for the Accept-Language header of
                // the download that follows; for example, a link ending in npLanguage=en gives en.
                mLanguage = StringUtils.substringAfter(imgUrl, "npLanguage=");
                // The holder is the target, so the full bitmap goes to onBitmapLoaded rather than
                // straight into the view. The view tag keeps the holder referenced while Picasso
                // works.
                mPicasso.load(imgUrl).placeholder(R.drawable.ic_image_grey600_24dp).into(vHolder);
            }
        } catch (UnsupportedEncodingException ex) {
            // On failure no load starts, and the cell keeps the placeholder set in getView.
            Log.e("*****", ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Internal class to cache/reuse ImageView elements in ListView
     */
    public static class ImageViewHolder implements Target {

        /**
         * ImageView for the item
         */
        private ImageView imgMessage;
        /**
         * Media file
         */
        private File file;
        /**
         * Image resized size
         */
        private int imageSize;

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                // createNewFile returns true only when the file did not exist, so a bitmap is
                // written once per attachment, and a second download finishing later leaves the
                // file alone.
                if (file.createNewFile()) {
                    FileOutputStream ostream = new FileOutputStream(file);
                    // Stored as JPEG at quality 90 whatever the original format. The same file
                    // later feeds the grid cell, the full-screen dialog and the gallery save.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                    ostream.close();

                    // Reloads from disk so the cell shows the cropped square version rather than
                    // the full bitmap.
                    Picasso.get()
                            .load(file)
                            .centerCrop()
                            .resize(imageSize, imageSize)
                            .placeholder(R.drawable.ic_image_grey600_24dp)
                            .into(imgMessage);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // A failed download shows the placeholder. No file is written, so the next bind tries
            // the network again.
            Picasso.get().load(R.drawable.ic_image_grey600_24dp).into(imgMessage);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            //Nothing to do
        }
    }
}
