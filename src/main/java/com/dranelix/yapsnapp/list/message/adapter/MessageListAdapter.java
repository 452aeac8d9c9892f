/*
 * Backs a conversation list view, drawing each message in one of three row layouts: sent, received
 * or system. The layout depends on the message type and on whether the sender equals the current
 * profile name. Images and stickers load through a per-adapter Picasso instance whose OkHttp
 * client adds an authorization header and others to each request. ViewHolder acts as the Picasso
 * target for downloads: it writes the bitmap into the app files directory under the URL-encoded
 * link, and later binds read that file directly. A tap on an attachment opens a zoomable
 * full-screen preview with a save button. A long press opens a bottom sheet whose delete and
 * resend actions are passed to the hosting MessageListActivity.
 */
package com.dranelix.yapsnapp.list.message.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MessageListActivity;
import com.dranelix.yapsnapp.activity.YaPSNappActivity;
import com.dranelix.yapsnapp.list.message.MessageVo;
import com.dranelix.yapsnapp.ui.RoundedTransformation;
import com.dranelix.yapsnapp.utils.DateUtils;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.kennyc.bottomsheet.menu.BottomSheetMenuItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Holds its own copy of the messages. Rows change only through addMessages, addMessage and
 * deleteMessage, or through the live list returned by getMessageList.
 */
public class MessageListAdapter extends BaseAdapter {

    // Actions de la modal bottom sheet
    private static final int ACTION_DELETE = 5;
    /**
     * Item ids for the long-press bottom sheet; onSheetItemSelected switches on them, so each must
     * stay distinct.
     */
    private static final int ACTION_RESEND = 6;
    private static final int ACTION_CLIPBOARD = 7;
    private static final int ACTION_SAVE = 8;

    /**
     * Minute-precision pattern used by sameMinute. Two dates match when they format to the same
     * year-through-minute string, so seconds and milliseconds are ignored.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
    /**
     * Message type values that getItemViewType maps to the system layout.
     */
    private static String GROUP_MEMBER_JOIN = "GROUP_MEMBER_JOIN";
    private static String GROUP_MEMBER_LEAVE = "GROUP_LEAVE_CONVERSATION";
    /**
     * Language sent as Accept-Language by the image client. The constructor sets it from the
     * selected locale, and getView reassigns it when an uncached image is downloaded.
     */
    private String mLanguage = "fr";

    private Context mContext;
    private List<MessageVo> messageList;
    private LayoutInflater layoutInflater;
    /**
     * View type codes. They stay within 0 to getViewTypeCount() minus 1, as BaseAdapter requires
     * for row recycling, and getView picks the layout from them.
     */
    private static int MESSAGE_SENT = 0;
    private static int MESSAGE_RECEIVED = 1;
    private static int MESSAGE_SYSTEM = 2;
    /**
     * Name of the current profile; a message whose sender equals it is drawn with the sent layout.
     */
    private String sender;
    /**
     * Built once per adapter on top of the header-adding OkHttp client, so every network load
     * through it carries those headers.
     */
    private Picasso mPicasso;

    /**
     * Thumbnail size taken from MetricUtils screen portions. It is used to resize cached images
     * and is copied into each ViewHolder for its own reload after a download.
     */
    private final int imageWidth;
    private final int imageHeight;

    // Couleurs de background des messages reçus et envoyés en fonction du thème
    private int receivedBackgroundColor;
    /**
     * Resolved once from theme attributes; getView tints the white sent and received bubble
     * drawables with these colors.
     */
    private int sentBackgroundColor;

    /**
     * Needs an Activity because the inflater comes from it, and later casts to MessageListActivity
     * and YaPSNappActivity depend on it. A null list gives an empty one; otherwise the list is
     * copied, so adding or deleting rows never touches the caller's list.
     */
    public MessageListAdapter(Activity context, List<MessageVo> messages) {
        super();
        this.layoutInflater = context.getLayoutInflater();
        this.mContext = context;
        this.imageWidth = MetricUtils.getScreenWidthPortion(mContext, 2);
        this.imageHeight = MetricUtils.getScreenHeightPortion(mContext, 4);
        messageList = (messages == null) ? new ArrayList<MessageVo>() : new ArrayList<>(messages);
        // Read once. If the profile changes later, rows keep comparing senders against this stored
        // name.
        this.sender = YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName();
        String definedLocale = YaPSNappApplication.getInstance().getSelectedLocale();
        // Requires a selected locale of at least two characters; for example, fr_FR gives fr.
        mLanguage = definedLocale.substring(0, 2);
        receivedBackgroundColor = ThemeUtils.getThemeAttrColor(mContext, R.attr.messageListReceivedBackgroundColor);
        sentBackgroundColor = ThemeUtils.getThemeAttrColor(mContext, R.attr.messageListSentBackgroundColor);

        // Every request made through mPicasso passes through this interceptor, which rebuilds it
        // with the extra headers before it proceeds.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The access token, user agent and mLanguage are read when each request runs
                // rather than captured here, so later loads pick up a refreshed token.
                Request newRequest = chain.request().newBuilder()
                        .addHeader("Authorization", "Bearer " + YaPSNappApplication.getInstance().getPsnAccount().getAccessToken())
                        .addHeader("Accept", "*/*")
                        .addHeader("Accept-Language", mLanguage)
                        .addHeader("Accept-encoding", "gzip, deflate")
                        .addHeader("Cache-Control", "no-cache")
                        .addHeader("User-Agent", YaPSNappApplication.getInstance().getConfig().getoAuthConfig().getBrowserUserAgent())
                        .build();

                return chain.proceed(newRequest);
            }
        }).build();

        // OkHttp3Downloader routes Picasso's network fetches through the client above.
        mPicasso = new Picasso.Builder(mContext).
                downloader(new OkHttp3Downloader(client)).build();

        // Creates the DCIM/Camera folder if it is missing
        File rootFolder = Environment.getExternalStorageDirectory();
        // getExternalStorageDirectory can return null when no storage is available; the folder is
        // created only when a root exists, and the result of mkdirs is not checked.
        if (rootFolder != null) {
            File dcimFolder = new File(rootFolder, "DCIM/Camera");
            if (!dcimFolder.exists()) {
                dcimFolder.mkdirs();
            }
        }

    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever addMessages prepends rows.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of view type codes: MESSAGE_SENT, MESSAGE_RECEIVED and
        // MESSAGE_SYSTEM.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // System types are checked first, so a join or leave message uses the system layout even
        // when its sender is the current profile. getMessageType and getSender are dereferenced
        // without null checks here.
        if (messageList.get(position).getMessageType().equals(GROUP_MEMBER_JOIN) || messageList.get(position).getMessageType().equals(GROUP_MEMBER_LEAVE)) {
            return MESSAGE_SYSTEM;
        } else if (messageList.get(position).getSender().equals(sender)) {
            return MESSAGE_SENT;
        } else {
            return MESSAGE_RECEIVED;

        }

    }

    /**
     * Prepends older messages at the top, keeping their order. It does not call
     * notifyDataSetChanged, so the caller must refresh after adding.
     */
    public void addMessages(List<MessageVo> newMessages) {
        messageList.addAll(0, newMessages);
    }

    /**
     * Ajoute un message au fil de discussion
     * L'animation est ajoutée dans getView
     */
    public void addMessage(MessageVo mess) {
        // Appends at the bottom and flags the message, so its next getView plays the fade-in once.
        messageList.add(mess);
        mess.setAnimate(true);
        notifyDataSetChanged();
    }

    /**
     * Asks the activity to delete the message first, then removes it from the local list by equals
     * and refreshes. The cast assumes mContext is a MessageListActivity.
     */
    public void deleteMessage(MessageVo message) {
        ((MessageListActivity) mContext).deleteMessage(message);
        messageList.remove(message);
        notifyDataSetChanged();
    }

    /**
     * Retourne un Message du Fil de discussion
     */
    public MessageVo getMessage(long idMessage) {
        // Linear search by id; returns the first match, or null when no message has that id.
        for (MessageVo m : messageList) {
            if (idMessage == m.getId())
                return m;
        }
        return null;
    }

    /**
     * Returns the live internal list, not a copy; changes made through it need
     * notifyDataSetChanged to show.
     */
    public List<MessageVo> getMessageList() {
        return messageList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount and getItemViewType let the list recycle rows per type, a
        // reused convertView always has the layout matching this type.
        int res = this.getItemViewType(position);

        // Inflate the layout according to the view type
        if (convertView == null) {
            // Only new rows are inflated and given a holder; recycled rows reuse the holder stored
            // in their tag.
            int layout_res = 0;
            if (res == MESSAGE_SENT) {
                layout_res = R.layout.activity_message_sent;
            } else if (res == MESSAGE_RECEIVED) {
                layout_res = R.layout.activity_message_received;
            } else if (res == MESSAGE_SYSTEM) {
                layout_res = R.layout.activity_message_system;
            }

            convertView = layoutInflater.inflate(layout_res, parent, false);
            // Views absent from a layout stay null after findViewById, which is why later code
            // checks sender, date and resendButton before using them. The holder also keeps the
            // thumbnail size for its reload after a download.
            final ViewHolder holder = new ViewHolder();
            holder.imageWidthSize = imageWidth;
            holder.imageHeightSize = imageHeight;
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.imgMessage = (ImageView) convertView.findViewById(R.id.imgMessage);
            holder.resendButton = (ImageButton) convertView.findViewById(R.id.resendButton);
            holder.date = (TextView) convertView.findViewById(R.id.txtDate);
            holder.sender = (TextView) convertView.findViewById(R.id.txtSender);
            holder.systemMessageTextView = (TextView) convertView.findViewById(R.id.systemMessageTextView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.msgProgressBar);
            holder.bubbleMessage = (LinearLayout) convertView.findViewById(R.id.bubbleMessage);
            convertView.setTag(holder);


        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final MessageVo message = messageList.get(position);

        // System rows show the content followed by the formatted creation date in parentheses.
        // They get no click or long-click listener and no sender or bubble handling.
        if (res == MESSAGE_SYSTEM) {
            // System message (member joined or left the group)
            holder.systemMessageTextView.setText(message.getContent() + " (" + DateUtils.format(message.getCreationDate()) + ")");
        } else {
            // Sent or received message
            holder.sender.setText((res == MESSAGE_SENT) ? "" : message.getSender());

            // Listeners are set again on every bind and capture this row's message, so a recycled
            // row never acts on the message it showed before. A tap does something only for
            // messages with an attachment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (message.getHasAttach()) {

                        String imageLink;
                        // Stickers keep their link in getStickerLink and other attachments in
                        // getAttachLink; the chosen link also names the cached file.
                        if ("STICKER".equals(message.getMessageType())) {
                            imageLink = message.getStickerLink();
                        } else {
                            imageLink = message.getAttachLink();
                        }

                        // The full-screen dialog is prepared here but is shown only once the
                        // cached image has loaded into the preview.
                        final Dialog nagDialog = new Dialog(mContext, R.style.full_screen_dialog);
                        nagDialog.setContentView(R.layout.image_dialog_popup);


                        // Copies the window attributes and overrides width and height with the
                        // display size in pixels.
                        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
                        WMLP.copyFrom(nagDialog.getWindow().getAttributes());
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        Point size = new Point();
                        wm.getDefaultDisplay().getSize(size);
                        int width = size.x;
                        int heigth = size.y;
                        WMLP.width = width;
                        WMLP.height = heigth;
                        nagDialog.getWindow().setAttributes(WMLP);

                        nagDialog.setCancelable(true);
                        final ImageView ivPreview = (ImageView) nagDialog.findViewById(R.id.image_popup_image);
                        // Adds pinch zoom and panning to the preview image.
                        PhotoViewAttacher attacher = new PhotoViewAttacher(ivPreview);
                        ImageButton btnClose = (ImageButton) nagDialog.findViewById(R.id.image_popup_close_button);
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (nagDialog != null && nagDialog.isShowing())
                                    nagDialog.dismiss();
                            }
                        });

                        ImageButton btnSave = (ImageButton) nagDialog.findViewById(R.id.image_popup_save_button);
                        // Final copy of the link so the save listener can capture it.
                        final String attachLink = imageLink;

                        btnSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // The cache file is named with the UTF-8 URL-encoded link
                                    // inside getFilesDir. It is the same name ViewHolder writes
                                    // after a download, and encoding turns characters such as
                                    // slash and colon into percent escapes so the link fits in one
                                    // file name.
                                    String enc = URLEncoder.encode(attachLink, "UTF-8");
                                    File file = new File(mContext.getFilesDir() + "/" + enc);
                                    // Nothing happens when the image has not been cached yet.
                                    if (file.exists()) {

                                        Date date = new Date();
                                        long timeMilli = date.getTime();
                                        String resultMessageDestinationImageUrl;

                                        // Saving to the gallery needs the write storage
                                        // permission. Without it, the dialog stays open and a
                                        // prompt offering the app settings is shown.
                                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                                PackageManager.PERMISSION_GRANTED) {
                                            // Decodes the cached file and inserts it into the
                                            // media store under a title made of the sender and the
                                            // current time in milliseconds. The call returns the
                                            // new content URI string or null, and the snackbar
                                            // appears only for a non-empty result.
                                            resultMessageDestinationImageUrl = MediaStore.Images.Media.insertImage(YaPSNappApplication.getInstance().getContentResolver(),
                                                    BitmapFactory.decodeFile(file.getPath()), "YaPSNapp_" + message.getSender() + "_" + timeMilli, "Image message (conversation " + message.getRecipients() + ")");
                                            nagDialog.dismiss();
                                            if (mContext != null && mContext instanceof YaPSNappActivity && !StringUtils.isEmpty(resultMessageDestinationImageUrl)) {
                                                ((YaPSNappActivity) mContext).displaySnackBarMessage(R.string.image_saved_to_gallery);
                                            }

                                        } else {
                                            displayPermissionRequired();
                                        }

                                    }

                                } catch (UnsupportedEncodingException io) {

                                }
                            }
                        });


                        // The caption under the preview shows the message creation date.
                        TextView tv = (TextView) nagDialog.findViewById(R.id.image_popup_text_view);
                        tv.setText(DateUtils.format(message.getCreationDate()));
                        try {

                            String enc = URLEncoder.encode(imageLink, "UTF-8");
                            File file = new File(mContext.getFilesDir() + "/" + enc);
                            // When the image is not cached, the dialog is never shown, so the tap
                            // has no visible effect.
                            if (file.exists()) {
                                // show is deferred to onSuccess so the dialog never opens empty;
                                // on error it stays hidden.
                                mPicasso.load(file).into(ivPreview, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        nagDialog.show();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                            }

                        } catch (UnsupportedEncodingException io) {
                        }


                    }


                }
            });

            /*
                 * Set OnLongClickListener To Show Bottom Sheet
                 */
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                // Builds the menu each time from the message's current state, and returns true to
                // consume the long press so no click follows.
                @Override
                public boolean onLongClick(View v) {

                    List<MenuItem> items = new ArrayList<>();

                    // Delete is always offered.
                    items.add(new BottomSheetMenuItem(mContext, ACTION_DELETE, mContext.getString(R.string.bottom_sheet_message_delete),
                            R.drawable.ic_delete_grey600_24dp));
                    // Resend is offered only for a message with no psn id that is not currently
                    // sending, the same state that getView marks with the sending error text.
                    if ((message.getPsnId() == null || message.getPsnId().isEmpty()) && !message.getIsSending()) {
                        items.add(new BottomSheetMenuItem(mContext, ACTION_RESEND, mContext.getString(R.string.bottom_sheet_message_resend),
                                R.drawable.ic_send_grey600_24dp));
                    }
                    // Exactly one of save or copy appears: save for a message with an attachment,
                    // copy for any other message.
                    if (message.getHasAttach()) {
                        items.add(new BottomSheetMenuItem(mContext, ACTION_SAVE, mContext.getString(R.string.bottom_sheet_message_save),
                                R.drawable.ic_content_save_grey600_24dp));
                    } else {
                        items.add(new BottomSheetMenuItem(mContext, ACTION_CLIPBOARD, mContext.getString(R.string.bottom_sheet_message_copy),
                                R.drawable.ic_content_copy_grey600_24dp));
                    }

                    new BottomSheet.Builder(mContext)
                            .setMenuItems(items)
                            .setTitle(R.string.bottom_sheet_message_title)
                            .setListener(new BottomSheetListener() {
                                @Override
                                public void onSheetShown() {
                                }

                                @Override
                                public void onSheetItemSelected(MenuItem item) {
                                    switch (item.getItemId()) {
                                        case ACTION_DELETE:
                                            deleteMessage(message);
                                            break;
                                        // Passes the message id to the activity with the type
                                        // string IMAGE.
                                        case ACTION_RESEND:
                                            // Renvoie du message
                                            ((MessageListActivity) mContext).sendMessage(message.getId(), "IMAGE");
                                            break;
                                        case ACTION_CLIPBOARD:
                                            // Copier du texte dans le presse-papier
                                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                            // Copies the message content as plain text under the
                                            // label message.
                                            ClipData clip = ClipData.newPlainText("message", message.getContent());
                                            clipboard.setPrimaryClip(clip);
                                            if (mContext != null && mContext instanceof YaPSNappActivity) {
                                                ((YaPSNappActivity) mContext).displaySnackBarMessage(R.string.toast_copy_to_clipboard);
                                            }
                                            break;
                                        // Repeats the preview's save steps but always keys the
                                        // file on getAttachLink, and has no dialog to dismiss.
                                        case ACTION_SAVE:
                                            try {
                                                String enc = URLEncoder.encode(message.getAttachLink(), "UTF-8");
                                                File file = new File(mContext.getFilesDir() + "/" + enc);
                                                if (file.exists()) {
                                                    Date date = new Date();
                                                    long timeMilli = date.getTime();
                                                    String resultMessageDestinationImageUrl;

                                                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                                            PackageManager.PERMISSION_GRANTED) {

                                                        resultMessageDestinationImageUrl = MediaStore.Images.Media.insertImage(YaPSNappApplication.getInstance().getContentResolver(),
                                                                BitmapFactory.decodeFile(file.getPath()), "YaPSNapp_" + message.getSender() + "_" + timeMilli, "Image message (conversation " + message.getRecipients() + ")");
                                                        if (mContext != null && mContext instanceof YaPSNappActivity && !StringUtils.isEmpty(resultMessageDestinationImageUrl)) {
                                                            ((YaPSNappActivity) mContext).displaySnackBarMessage(R.string.image_saved_to_gallery);
                                                        }
                                                    } else {
                                                        displayPermissionRequired();
                                                    }
                                                }

                                            } catch (UnsupportedEncodingException io) {

                                            }
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void onSheetDismissed(int dismissEvent) {

                                }
                            })
                            .show();

                    return true;
                }
            });

            /**
             * Adaptation dans le cas ou le message est une image ou un sticker
             */

            if ("IMAGE".equals(message.getMessageType()) && message.getHasAttach()) {
                // Image rows hide the text, fix the image height to imageHeight, and record the
                // type so ViewHolder chooses its compression and transform after a download.
                holder.imgMessage.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);
                holder.mType = "IMAGE";
                ((ViewHolder) convertView.getTag()).imgMessage.getLayoutParams().height = imageHeight;

                String enc = null;
                try {
                    enc = URLEncoder.encode(message.getAttachLink(), "UTF-8");
                    File file = new File(mContext.getFilesDir() + "/" + enc);
                    // The holder remembers the target file so onBitmapLoaded can write the
                    // download there.
                    holder.file = file;

                    // The spinner shows until a cached load ends or, for a download, until
                    // ViewHolder has written and reloaded the file.
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // A cached file is drawn directly, rounded and center-cropped to the thumbnail
                    // size; success and error both hide the spinner.
                    if (file.exists()) {
                        final ViewHolder viewHolder = holder;
                        mPicasso.load(file)
                                .transform(new RoundedTransformation(25, 0))
                                .centerCrop()
                                .resize(imageWidth, imageHeight)
                                .noPlaceholder()
                                .into(holder.imgMessage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        viewHolder.progressBar.setVisibility(View.GONE);
                                    }

                                });


                    } else {
                        // Takes the text after npLanguage= in the link, or an empty string when
                        // that marker is absent, and stores it in mLanguage for the
                        // Accept-Language header of later requests.
                        mLanguage = org.apache.commons.lang3.StringUtils.substringAfter(message.getAttachLink(), "npLanguage=");
                        // Downloads into the holder as Picasso Target. Picasso keeps only a weak
                        // reference to targets, and the holder stays reachable through the view
                        // tag.
                        mPicasso.load(message.getAttachLink())
                                .into(holder);
                    }

                } catch (UnsupportedEncodingException io) {

                }
                // Image bubbles get a transparent background so only the rounded picture shows.
                holder.bubbleMessage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));


            } else if (message.getMessageType().equals("STICKER")) {


                // Stickers follow the same cache-or-download path keyed by getStickerLink, but the
                // cached file loads without resizing or rounding.
                holder.imgMessage.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);
                ((ViewHolder) convertView.getTag()).imgMessage.getLayoutParams().height = imageHeight;
                holder.mType = "STICKER";
                String enc = null;
                try {
                    enc = URLEncoder.encode(message.getStickerLink(), "UTF-8");
                    File file = new File(mContext.getFilesDir() + "/" + enc);
                    holder.file = file;

                    holder.progressBar.setVisibility(View.VISIBLE);
                    if (file.exists()) {
                        final ViewHolder viewHolder = holder;
                        mPicasso.load(file).noPlaceholder().into(holder.imgMessage, new Callback() {
                            @Override
                            public void onSuccess() {
                                viewHolder.progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        mPicasso.load(message.getStickerLink())
                                .into(holder);
                    }
                } catch (UnsupportedEncodingException io) {

                }
                holder.bubbleMessage.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));

            } else {
                // Text rows hide the image and spinner, which a recycled image or sticker row of
                // the same view type may have left visible.
                holder.progressBar.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.VISIBLE);
                holder.imgMessage.setVisibility(View.GONE);
                holder.txtMessage.setText(message.getContent());

                // Adaptation de la couleur selon si le message est envoyé ou reçu
                if (res == MESSAGE_SENT) {
                    // Sets the white bubble again, then wraps and tints it with the theme's sent
                    // color; this also replaces a transparent background left by a recycled image
                    // row.
                    holder.bubbleMessage.setBackgroundResource(R.drawable.message_sent_white);
                    Drawable wrapDrawable = DrawableCompat.wrap(holder.bubbleMessage.getBackground());
                    DrawableCompat.setTint(wrapDrawable, sentBackgroundColor);
                    holder.bubbleMessage.setBackground(wrapDrawable);
                } else if (res == MESSAGE_RECEIVED) {
                    holder.bubbleMessage.setBackgroundResource(R.drawable.message_received_white);
                    Drawable wrapDrawable = DrawableCompat.wrap(holder.bubbleMessage.getBackground());
                    DrawableCompat.setTint(wrapDrawable, receivedBackgroundColor);
                    holder.bubbleMessage.setBackground(wrapDrawable);
                }

            }

            // While a message is still sending, the date slot shows a sending label instead of the
            // creation date.
            holder.date.setText((message.getIsSending()) ? mContext.getString(R.string.message_list_sending) :
                    DateUtils.format(message.getCreationDate()));
        }

        // Sender and date are made visible first and then hidden below as needed, so a recycled
        // row never keeps the hidden state of its previous message.
        if (holder.sender != null) holder.sender.setVisibility(View.VISIBLE);
        if (holder.date != null) holder.date.setVisibility(View.VISIBLE);

        // The first row always keeps its sender and date visible.
        if (position > 0) {
            // The sender name is hidden on sent rows and when the previous message has the same
            // sender. For example, three received messages in a row from one person show the name
            // only on the first.
            if (messageList.get(position - 1).getSender().equals(message.getSender()) || res == MESSAGE_SENT) {
                if (holder.sender != null) holder.sender.setVisibility(View.GONE);
            }

            // Masquer la date si 2 messages du même expéditeur à la même minute (pour ne pas surcharger l'affichage)
            if (messageList.get(position - 1).getSender().equals(message.getSender())) {
                // The date is hidden when the previous message from the same sender was created in
                // the same minute. For example, 10:04:10 followed by 10:04:55 hides it, while
                // 10:04:55 followed by 10:05:01 keeps it.
                if (sameMinute(message.getCreationDate(),
                        messageList.get(position - 1).getCreationDate()) && holder.date != null) {
                    holder.date.setVisibility(View.GONE);
                }
            } else if (holder.date != null) {
                holder.date.setVisibility(View.VISIBLE);
            }

        }

        // Animer le message s'il s'agit d'un message qu'on a ajouté au fil
        if (message.isAnimate()) {

            // The flag is cleared right after starting the fade-in, so later rebinds of this
            // message do not animate again.
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.transition_fade_in);
            convertView.startAnimation(anim);
            message.setAnimate(false);

        }


        // Display 'send again' button
        if (StringUtils.isEmpty(message.getPsnId()) || StringUtils.equals(message.getPsnId(), "tmp")) {

            // A message with an empty or tmp psn id that is not sending counts as failed: its date
            // text becomes the sending error, overriding the date set above, and the resend button
            // is shown.
            if (!message.getIsSending()) {
                holder.date.setText(R.string.message_list_sending_error);
                if (holder.resendButton != null) {
                    holder.resendButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.resendButton != null) {
                    holder.resendButton.setVisibility(View.GONE);
                }
            }

        } else {
            // Rows with a real psn id always hide the resend button, which a recycled row may have
            // shown.
            if (holder.resendButton != null) {
                holder.resendButton.setVisibility(View.GONE);
            }
        }

        return convertView;
    }



    /**
     * Returns false when either date is null, so a missing date keeps the date label visible.
     */
    private boolean sameMinute(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            String dateStr1 = sdf.format(date1);
            String dateStr2 = sdf.format(date2);
            return dateStr1.equals(dateStr2);
        } else {
            return false;
        }
    }

    /**
     * Caches a row's views and also serves as the Picasso Target for downloads. getView sets file,
     * mType and the sizes before starting a download into it.
     */
    public static class ViewHolder implements Target {
        private TextView txtMessage;
        private ImageView imgMessage;
        private ImageButton resendButton;
        private TextView date;
        private TextView sender;
        private TextView systemMessageTextView;
        private ProgressBar progressBar;
        private LinearLayout bubbleMessage;
        private File file;
        private String mType;
        private int imageWidthSize;
        private int imageHeightSize;


        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // createNewFile returns false when the file already exists, and then nothing is
            // written or reloaded here.
            try {
                // Caches the downloaded image locally, then displays it from the file
                if (file.createNewFile()) {
                    // Images are compressed with quality 75 and stickers with 100. A false return
                    // from compress is turned into an exception so the catch below deletes the
                    // partial file.
                    FileOutputStream ostream = new FileOutputStream(file);
                    try {
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, "IMAGE".equals(mType) ? 75 : 100, ostream)) {
                            throw new IOException("Bitmap compression failed");
                        }
                    } finally {
                        // The stream is closed in finally even when compression fails.
                        ostream.close();
                    }

                    // Reloads from the written file through Picasso.get(). Images get the same
                    // rounding, crop and size as cached rows; stickers are shown without changes.
                    if ("IMAGE".equals(mType)) {
                        Picasso.get().load(file).transform(new RoundedTransformation(25, 0)).centerCrop().resize(imageWidthSize, imageHeightSize).into(imgMessage);
                    } else {
                        Picasso.get().load(file).into(imgMessage);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any failure deletes the file, so a later bind downloads again instead of finding
                // a broken cache entry; the spinner is hidden too.
                file.delete();
                progressBar.setVisibility(View.GONE);
            }

        }

        /**
         * No action when a download fails or before a load starts.
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }


    /**
     * Explains that storage permission is needed and offers to open this app's details page in the
     * system settings; the close button only dismisses the dialog.
     */
    private void displayPermissionRequired() {
        new AlertDialog.Builder(mContext).setTitle(R.string.permission_alert_storage_title)
                .setMessage(R.string.permission_alert_storage_message)
                .setPositiveButton(R.string.permission_alert_storage_open,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Returns without building the intent if the context is null.
                                if (mContext == null) {
                                    return;
                                }

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                                // Opens the settings screen in a new task and keeps it out of the
                                // back stack history and the recents list.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                mContext.startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.permission_alert_storage_close,
                        null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
