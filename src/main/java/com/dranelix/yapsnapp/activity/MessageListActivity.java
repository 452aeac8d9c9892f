/*
 * Shows one conversation's locally stored messages and lets the user send text, stickers and
 * images into it. Messages are read newest-first from the Message table in pages of
 * MESSAGE_TO_LOAD, converted to MessageVo entries and handed to MessageListAdapter, with a "load
 * more" header button fetching each older page. Sending inserts a pending Message row, adds it to
 * the adapter and passes it to SendMessageService; onMessageSentCallback later writes the outcome
 * back to both the adapter entry and the row. The send button's tag holds a three-way input mode
 * (send text, open the sticker panel, return to the keyboard) that several listeners read and
 * rewrite. Gallery and camera pictures pass through storedImagePath, are downsampled and
 * recompressed into private storage, then sent as IMAGE messages.
 */
package com.dranelix.yapsnapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.bean.ServiceCallParamBean;
import com.dranelix.yapsnapp.constant.PreferenceKey;
import com.dranelix.yapsnapp.dao.gen.Message;
import com.dranelix.yapsnapp.dao.gen.MessageDao;
import com.dranelix.yapsnapp.dao.gen.Sticker;
import com.dranelix.yapsnapp.domain.OAuthToken;
import com.dranelix.yapsnapp.event.SendMessageCallbackEvent;
import com.dranelix.yapsnapp.fragment.DialogFragmentWindow;
import com.dranelix.yapsnapp.list.message.MessageVo;
import com.dranelix.yapsnapp.list.message.adapter.MessageListAdapter;
import com.dranelix.yapsnapp.services.SendMessageService;
import com.dranelix.yapsnapp.utils.BitmapUtils;
import com.dranelix.yapsnapp.utils.MetricUtils;
import com.dranelix.yapsnapp.utils.PreferenceManager;
import com.dranelix.yapsnapp.utils.StringUtils;
import com.dranelix.yapsnapp.utils.ThemeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Display all messages in conversation.
 */
public class MessageListActivity extends YaPSNappActivity {

    /**
     * Request codes matched in onActivityResult; they must stay distinct from each other and from
     * 666, the code used when starting PSNLoginActivity.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int SELECT_PICTURE_FROM_CAMERA = 2;
    /**
     * Read once when the activity object is built; the layout listener subtracts the visible
     * frame's bottom from it to get the keyboard height.
     */
    private final int mScreenHeight = MetricUtils.getScreenHeightPortion(YaPSNappApplication.getInstance(), 1);
    private int mKeyboardHeight = 0;

    /**
     * Number of Message rows already fetched or sent from this screen; it advances by MESSAGE_TO_LOAD
     * per page and by one per new message, not by the number of list entries shown.
     */
    private int messageOffset = 0;
    /**
     * Page size for loadMessages, and the amount messageOffset advances per page even when fewer
     * rows come back.
     */
    private static final int MESSAGE_TO_LOAD = 20;

    /**
     * Both come from intent extras and stay null if the extra is missing; the recipient becomes
     * the title and each new message's recipients, the id is the GroupUid filter of every query.
     */
    private String mConversationRecipient;
    private String mConversationId;

    /**
     * Added as the list header in onCreate and removed by loadMessages once no older row remains.
     */
    private Button mHeaderButton;
    private ListView mMessageListView;
    private MessageListAdapter messageAdapter;

    private EditText mMessageBodyTextField;
    private ImageButton mSendButton;
    /**
     * File name shared by the camera launch, onActivityResult, copyFileToInternalStorage and
     * sendMessage, where it becomes the IMAGE message's attach link.
     */
    private String storedImagePath;
    /**
     * Created on the first showStickerKeyboard call, then hidden and shown again rather than
     * recreated.
     */
    private DialogFragmentWindow mStickerDialog;
    /**
     * Changed only by setStickerVisible; the text field's click handler reads it to switch back to
     * the keyboard.
     */
    private boolean mStickerDisplayed = false;

    // Keyboard height has already been stored
    private boolean mKeyboardHeightCalculated = false;

    // The keyboard measuring layout listener has already been registered
    private boolean mKeyboardListenerAdded = false;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any theme it sets is in place when the
        // layout inflates.
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_list);

        mConversationId = getIntent().getStringExtra("CONVERSATION_ID");
        mConversationRecipient = getIntent().getStringExtra("CONVERSATION_RECIPIENT");

        mMessageListView = (ListView) findViewById(R.id.listMessages);
        // Built in code rather than inflated; each click loads the next older page.
        mHeaderButton = new Button(this);
        mHeaderButton.setText(R.string.message_list_load_more);
        mHeaderButton.setBackgroundColor(Color.TRANSPARENT);
        mHeaderButton.setTextColor(ThemeUtils.getThemeAttrColor(this, R.attr.colorAccent));

        mHeaderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                loadMessages();
            }
        });

        // The header is added before setAdapter, which older ListView versions require, and the
        // first page is loaded into the adapter before it is attached.
        messageAdapter = new MessageListAdapter(this, null);
        mMessageListView.addHeaderView(mHeaderButton);
        loadMessages();

        mMessageListView.setAdapter(messageAdapter);

        mMessageBodyTextField = findViewById(R.id.messageBodyField);
        mSendButton = findViewById(R.id.sendButton);

        // The tag mirrors the icon because the click handler reads the mode from the tag; the two
        // must always be set together.
        mSendButton.setImageResource(R.drawable.ic_emoticon_happy_white_24dp);
        mSendButton.setTag(R.drawable.ic_emoticon_happy_white_24dp);

        mMessageBodyTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                // Any edit resets the icon to send or smiley from whether the field is empty, even
                // while the chat icon is showing.
                if (mMessageBodyTextField.getText().length() > 0) {
                    mSendButton.setImageResource(R.drawable.ic_send_white_24dp);
                    mSendButton.setTag(R.drawable.ic_send_white_24dp);
                } else {
                    mSendButton.setImageResource(R.drawable.ic_emoticon_happy_white_24dp);
                    mSendButton.setTag(R.drawable.ic_emoticon_happy_white_24dp);
                }

            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The tag is cast back to int and compared with each drawable id; a tag matching
                // none of them does nothing. Example: field holds "hi", tag is send, so
                // sendMessage clears the field and onTextChanged turns the icon back to the
                // smiley.
                if ((int) mSendButton.getTag() == R.drawable.ic_send_white_24dp) {
                    // Sending text
                    sendMessage(null, "TEXT");
                } else if ((int) mSendButton.getTag() == R.drawable.ic_emoticon_happy_white_24dp) {
                    // Open sticker and hide keyboard
                    mSendButton.setImageResource(R.drawable.ic_chat_white_24dp);
                    mSendButton.setTag(R.drawable.ic_chat_white_24dp);

                    showStickerKeyboard();

                } else if ((int) mSendButton.getTag() == R.drawable.ic_chat_white_24dp) {
                    // Open standard keyboard and close sticker panel
                    showStandardKeyboard();
                    // After returning to the keyboard, the icon is chosen by field content exactly
                    // as onTextChanged does.
                    if (mMessageBodyTextField.getText().length() > 0) {
                        mSendButton.setImageResource(R.drawable.ic_send_white_24dp);
                        mSendButton.setTag(R.drawable.ic_send_white_24dp);
                    } else {
                        mSendButton.setImageResource(R.drawable.ic_emoticon_happy_white_24dp);
                        mSendButton.setTag(R.drawable.ic_emoticon_happy_white_24dp);
                    }
                }

            }
        });

        mMessageBodyTextField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Tapping the field while the sticker panel is up brings back the keyboard and
                // recomputes the icon; otherwise the tap needs no handling.
                if (mStickerDisplayed) {
                    showStandardKeyboard();
                    if (mMessageBodyTextField.getText().length() > 0) {
                        mSendButton.setImageResource(R.drawable.ic_send_white_24dp);
                        mSendButton.setTag(R.drawable.ic_send_white_24dp);
                    } else {
                        mSendButton.setImageResource(R.drawable.ic_emoticon_happy_white_24dp);
                        mSendButton.setTag(R.drawable.ic_emoticon_happy_white_24dp);
                    }
                }
            }
        });

        View selectPicButton = findViewById(R.id.selectImgButton);
        selectPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectImage();
            }
        });

        setUpToolbar();
        setTitle(mConversationRecipient);
        // Without OPEN_KEYBOARD (default false) the keyboard starts hidden; with it, the keyboard
        // opens and the height-measuring listener is registered.
        if (!getIntent().getBooleanExtra("OPEN_KEYBOARD", false)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            showStandardKeyboard();
        }
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog exists only after the sticker panel has been opened once; when it does, its
        // sticker data is reloaded on every resume, including the return from StickerListActivity.
        if (mStickerDialog != null) {
            mStickerDialog.updateStickerData();
        }

    }

    /**
     * Starts StickerListActivity with a slide-from-bottom enter animation and no exit animation.
     */
    public void openStickerListActivity() {
        Intent intent = new Intent(this, StickerListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_from_bottom, 0);
    }

    /**
     * Enables and focuses the field, forces the soft keyboard visible, registers the measuring
     * listener on first use and finally hides the sticker dialog.
     */
    private void showStandardKeyboard() {

        Log.d(getClass().getSimpleName(), "showStandardKeyboard:START");
        mMessageBodyTextField.setEnabled(true);

        showKeyboard();

        final Window mRootWindow = getWindow();

        // Measure the keyboard height once it is displayed
        final ViewTreeObserver vto = mRootWindow.getDecorView().findViewById(android.R.id.content).getViewTreeObserver();
        // Guards against adding another listener on each call; the single listener is never
        // removed and runs on every layout pass.
        if (!mKeyboardListenerAdded) {
            mKeyboardListenerAdded = true;
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    Rect r = new Rect();
                    mRootWindow.getDecorView().getWindowVisibleDisplayFrame(r);
                    // Example: mScreenHeight 1920 and visible bottom 1100 give a height of 820;
                    // with the keyboard closed the difference is zero or less and mKeyboardHeight
                    // keeps its last value.
                    if (mScreenHeight - r.bottom > 0) {
                        mKeyboardHeight = mScreenHeight - r.bottom;

                        // Only the first positive measurement is written to preferences; later
                        // ones update the field alone.
                        if (!mKeyboardHeightCalculated) {
                            PreferenceManager.putInt(PreferenceKey.KEYBOARD_HEIGHT, mKeyboardHeight);
                        }
                        mKeyboardHeightCalculated = true;
                    }
                }
            });
        }

        Log.d(getClass().getSimpleName(), "showStandardKeyboard:END");

        // Hide sticker keyboard
        hideStickerKeyboard();
    }

    /**
     * Hides the dialog instead of dismissing it, so showStickerKeyboard can show the same fragment
     * again.
     */
    public void hideStickerKeyboard() {
        if (mStickerDialog != null && mStickerDialog.isVisible()) {
            mStickerDialog.getDialog().hide();
        }
    }

    /**
     * Passing false also resets the button to the smiley mode.
     */
    public void setStickerVisible(boolean visible) {
        mStickerDisplayed = visible;
        if (!visible) {
            mSendButton.setImageResource(R.drawable.ic_emoticon_happy_white_24dp);
            mSendButton.setTag(R.drawable.ic_emoticon_happy_white_24dp);
        }
    }

    /**
     * First call attaches a new fragment through the support fragment manager with an empty tag;
     * later calls reshow its existing dialog.
     */
    private void showStickerKeyboard() {
        if (mStickerDialog == null) {
            mStickerDialog = new DialogFragmentWindow();
            mStickerDialog.show(getSupportFragmentManager(), "");
        } else {
            mStickerDialog.getDialog().show();
        }
    }

    /**
     * Send current sticker to active conversation {@link #sendMessage(java.lang.Long, java.lang.String, com.dranelix.yapsnapp.dao.gen.Sticker)}
     *
     * @param mCurrentSticker
     */
    public void sendSticker(final Sticker mCurrentSticker) {
        // Update date used
        mCurrentSticker.setLastUseDate(new Date());
        // The new last-use date is persisted before sending; as a STICKER message it gets empty
        // content and the text field is left untouched.
        mCurrentSticker.update();
        sendMessage(null, "STICKER", mCurrentSticker);
    }


    /**
     * Open a dialog with two options:
     * - Select a picture
     * - Take a new one
     */
    private void selectImage() {

        // Positive button opens a gallery chooser for SELECT_PICTURE; negative button launches the
        // camera for SELECT_PICTURE_FROM_CAMERA.
        final AlertDialog.Builder builder = new AlertDialog.Builder(MessageListActivity.this);
        builder.setMessage(R.string.dialog_select_picture_title)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_select_picture_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.dialog_select_picture_title)), SELECT_PICTURE);
                    }
                })
                .setNegativeButton(R.string.dialog_select_picture_take, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The current time in milliseconds becomes the photo's file name, reused
                        // after the camera returns.
                        storedImagePath = System.currentTimeMillis() + "";
                        // Create the file the camera will write the photo into
                        try {
                            File mPhotoFile = new File(getExternalFilesDir(null) + "/" + storedImagePath);
                            // The empty file is created first so FileProvider can issue a content
                            // URI for it; the authority string must match the provider declared
                            // for the app.
                            mPhotoFile.createNewFile();

                            Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), "com.dranelix.yapsnapp.provider", mPhotoFile);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            // Lets the camera app access the URI it is given.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);

                        } catch (IOException e) {
                            // On failure the error is only logged and the camera is not launched.
                            Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
                        }
                    }
                });
        // This overrides the setCancelable(false) in the chain above, so the dialog can be
        // dismissed.
        builder.setCancelable(true);
        builder.create().show();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //First of all, check if the process was fine
        if (resultCode == RESULT_OK) {
            //Check if the intent is the one with picture selection
            if (requestCode == SELECT_PICTURE) {
                // Save the selected picture into the internal folder
                final Uri selectedImageUri = data.getData();
                copyFileToInternalStorage(selectedImageUri, false);
            } else if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
                // This URI is only used in the delete-failure log of copyFileToInternalStorage;
                // the photo is read from storedImagePath under getExternalFilesDir.
                final Uri selectedImageUri = Uri.fromFile(new File(getFilesDir() + "/" + storedImagePath));
                copyFileToInternalStorage(selectedImageUri, true);
            } else if (requestCode == 666) {

                // Result of the login started in onMessageSentCallback: the new access and refresh
                // tokens and expiry replace the account's and are saved through its DAO.
                final OAuthToken authToken2 = (OAuthToken) data.getSerializableExtra("oauth_token");
                YaPSNappApplication.getInstance().getPsnAccount().setAccessToken(authToken2.getAccessToken());

                YaPSNappApplication.getInstance().getPsnAccount().setRefreshToken(authToken2.getRefreshToken());
                YaPSNappApplication.getInstance().getPsnAccount().setTokenExpirationDate(authToken2.getExpirationDate());

                // Persist the updated account
                YaPSNappApplication.getInstance().getDaoSession().getPSNAccountDao().update(YaPSNappApplication.getInstance().getPsnAccount());
            }
        }
    }

    /**
     * @param selectedImageUri
     */
    private void copyFileToInternalStorage(final Uri selectedImageUri, final boolean isTmpFile) {
        // Decodes the picture, shrinks it if needed, writes it as JPEG into private storage under
        // storedImagePath, deletes the camera's temporary file and sends an IMAGE message; on
        // IOException it shows a toast and sends nothing.
        FileOutputStream mFileOutputStream = null;

        try {

            Bitmap bmp;
            Bitmap resizedBmp;

            // Get selected bitmap
            if (isTmpFile) {

                final BitmapFactory.Options photoOptions = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without loading pixels, so the
                // size can be checked before the full decode.
                photoOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getExternalFilesDir(null) + "/" + storedImagePath, photoOptions);

                // Downsample large photos
                if (BitmapUtils.needResize(photoOptions)) {
                    int[] newSize = BitmapUtils.getNewDimensions(photoOptions);
                    bmp = BitmapUtils.getSampledBitmap(getExternalFilesDir(null) + "/" + storedImagePath, newSize[0], newSize[1]);
                } else {
                    bmp = BitmapUtils.getSampledBitmap(getExternalFilesDir(null) + "/" + storedImagePath, photoOptions.outWidth, photoOptions.outHeight);
                }
            } else {
                bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                // Gallery pictures get a fresh timestamp name here; camera photos keep the name
                // chosen at launch.
                storedImagePath = System.currentTimeMillis() + "";
            }

            // openFileOutput writes under getFilesDir, so the private copy and the camera's
            // temporary file share a name but sit in different directories.
            mFileOutputStream = this.openFileOutput(storedImagePath, MODE_PRIVATE);

            Log.d(getClass().getSimpleName(), "Image size is " + bmp.getWidth() + "x" + bmp.getHeight());

            // A second size check on the decoded bitmap, which may shrink it further.
            if (BitmapUtils.needResize(bmp)) {
                resizedBmp = BitmapUtils.resizeBitmap(bmp);
                Log.d(getClass().getSimpleName(), "Image was resized to " + resizedBmp.getWidth() + "x" + resizedBmp.getHeight());
            } else {
                resizedBmp = bmp;
            }
            // Quality 80 JPEG; the boolean result of compress is not checked.
            resizedBmp.compress(Bitmap.CompressFormat.JPEG, 80, mFileOutputStream);

            // Delete temporary image
            if (isTmpFile) {
                // Only the external temporary photo is deleted; the private copy remains as the
                // attachment.
                if (!new File(getExternalFilesDir(null) + "/" + storedImagePath).delete()) {
                    Log.w(getClass().getSimpleName(), "Couldn't delete photo [" + selectedImageUri + "]");
                }
            }

            // Send image
            sendMessage(null, "IMAGE");

        } catch (IOException e) {
            Toast.makeText(this, R.string.toast_error_storing_background_image, Toast.LENGTH_SHORT).show();
        } finally {
            // The stream is closed on every path; a failure while closing is ignored.
            if (mFileOutputStream != null) {
                try {
                    mFileOutputStream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * @param messageId
     * @param messageType
     */
    public void sendMessage(final Long messageId, final String messageType) {
        // Overload for text and image messages, which carry no sticker.
        sendMessage(messageId, messageType, null);
    }

    /**
     * @param messageId
     * @param messageType
     */
    public void sendMessage(final Long messageId, final String messageType, final Sticker sticker) {

        Message mNewMessage;
        final String content = mMessageBodyTextField.getText().toString();

        // Only text sends clear the field; sticker and image sends leave the typed text in place.
        if ("TEXT".equals(messageType)) {
            mMessageBodyTextField.setText("");
        }

        Log.d(getClass().getSimpleName(), "Sending " + ((StringUtils.isEmpty(content)) ? " image." : content));

        // Init new message
        if (messageId == null) {
            mNewMessage = new Message();
            mNewMessage.setId(null);
            mNewMessage.setAttachLink("IMAGE".equals(messageType) ? storedImagePath : null);
            if ("TEXT".equals(messageType)) {
                mNewMessage.setContent(content);
            } else {
                mNewMessage.setContent("");
            }
            mNewMessage.setCreationDate(new Date());
            mNewMessage.setDeletedDate(null);
            // A millisecond timestamp serves as fakeUid, while uid stays null and psnId holds
            // "tmp" until the send result arrives.
            mNewMessage.setFakeUid(System.currentTimeMillis() + "");
            mNewMessage.setIsSending(true);
            // The group type is copied from the adapter's first entry, or SINGLE for an empty
            // list; isGroup is true only for MULTI.
            mNewMessage.setGroupType(messageAdapter.getMessageList().isEmpty() ? "SINGLE" : messageAdapter.getMessageList().get(0).getGroupType());
            mNewMessage.setGroupUid(mConversationId);
            mNewMessage.setHasAttach("IMAGE".equals(messageType));
            mNewMessage.setIsDeleted(false);
            mNewMessage.setIsGroup(mNewMessage.getGroupType().equals("MULTI"));
            mNewMessage.setIsRead(true);
            mNewMessage.setMessageType(messageType);
            mNewMessage.setPsnId("tmp");
            mNewMessage.setRecipients(mConversationRecipient);
            mNewMessage.setSender(YaPSNappApplication.getInstance().getPsnAccount().getCurrentProfile().getName());
            mNewMessage.setUid(null);
            mNewMessage.setPsnAccountId(YaPSNappApplication.getInstance().getPsnAccount().getId());

            if ("STICKER".equals(messageType) && sticker != null) {
                mNewMessage.setStickerLink(sticker.getStickerUrl());
                mNewMessage.setStickerManifestUrl(sticker.getStickerPack().getManifestUrl());
                mNewMessage.setStickerPackageId(sticker.getStickerPack().getPackageId());

            }

            // Inserting with a null id lets the DAO assign the row id, which onMessageSentCallback
            // uses to find the adapter entry.
            YaPSNappApplication.getInstance().getDaoSession().getMessageDao().insert(mNewMessage);
            // The new row is the newest in the conversation, so the offset moves by one to keep
            // paging aligned. Example: after one page the offset is 20; one send makes it 21, so
            // the next page skips the 20 shown rows plus the new one.
            messageOffset++;

            final MessageVo mNewMessageVo = new MessageVo(mNewMessage);

            // Add this new message to ListView
            messageAdapter.addMessage(mNewMessageVo);
        } else {
            mNewMessage = YaPSNappApplication.getInstance().getDaoSession().getMessageDao().load(messageId);
            mNewMessage.setIsSending(true);
        }

        final ServiceCallParamBean params = YaPSNappApplication.getInstance().getServiceCallParamBean(false);
        // The message, new or reloaded, rides in the shared service parameters handed to
        // SendMessageService.
        params.setMsgToSend(mNewMessage);
        new SendMessageService(this).executeOnExecutor(params);
    }

    /**
     * Load the next page of messages of the conversation
     */
    private void loadMessages() {
        // Rows are taken newest-first from messageOffset, so each call returns the next older page
        // for this conversation and account, skipping soft-deleted rows.
        final List<MessageVo> messages = convertListToMessageVo(YaPSNappApplication.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.GroupUid.eq(mConversationId), MessageDao.Properties.IsDeleted.eq(false),
                        MessageDao.Properties.PsnAccountId.eq(YaPSNappApplication.getInstance().getPsnAccount().getId()))
                .orderDesc(MessageDao.Properties.CreationDate)
                .offset(messageOffset).limit(MESSAGE_TO_LOAD).list());

        // Sort list by creation date
        Collections.sort(messages, new Comparator<MessageVo>() {
            @Override
            public int compare(final MessageVo lhs, final MessageVo rhs) {
                if (lhs.getCreationDate().getTime() == rhs.getCreationDate().getTime()) {
                    return 0;
                } else {
                    return ((lhs.getCreationDate().getTime() < rhs.getCreationDate().getTime()) ? -1 : 1);
                }
            }
        });

        // Mark all as read
        for (final MessageVo msg : messages) {
            // Unread rows are reloaded and marked read in the database as they are displayed.
            if (!msg.getIsRead()) {
                final Message traceMsg = YaPSNappApplication.getInstance().getDaoSession().getMessageDao().load(msg.getId());
                traceMsg.setIsRead(true);
                traceMsg.update();
            }
        }

        messageAdapter.addMessages(messages);
        messageAdapter.notifyDataSetChanged();

        // Advances by a full page even when fewer rows came back. Example with 45 rows: offsets 0,
        // 20 and 40 load 20, 20 and 5 rows; the probe at 60 finds nothing and the header is
        // removed.
        messageOffset += MESSAGE_TO_LOAD;
        // Refresh view - Check if there are data to load on next page, if not remove load button
        if (YaPSNappApplication.getInstance().getDaoSession().getMessageDao().queryBuilder()
                .where(MessageDao.Properties.GroupUid.eq(mConversationId), MessageDao.Properties.IsDeleted.eq(false),
                        MessageDao.Properties.PsnAccountId.eq(YaPSNappApplication.getInstance().getPsnAccount().getId()))
                .orderDesc(MessageDao.Properties.CreationDate)
                .offset(messageOffset).limit(1).list().size() == 0) {
            // Remove button
            mMessageListView.removeHeaderView(mHeaderButton);
        }
    }

    /**
     * Resets the offset and empties the adapter's list before reloading the newest page.
     */
    public void refreshMessageList() {
        // Reset offset
        messageOffset = 0;
        // Clear list
        messageAdapter.getMessageList().clear();
        // Reload
        loadMessages();
    }

    /**
     * When a message has picture attach, split it in two different message:
     * -Text
     * -Image
     * <p/>
     * The method is only used to display all messages with their attach
     *
     * @param messageList
     * @return The converted list
     */
    private List<MessageVo> convertListToMessageVo(final List<Message> messageList) {
        // Image messages that also carry text become two entries built from the same Message, text
        // first and image second; messages sent as IMAGE from this screen have empty content and
        // are not split.
        final List<MessageVo> res = new ArrayList<>();
        for (final Message msg : messageList) {
            if (msg.getHasAttach() && !StringUtils.isEmpty(msg.getContent()) && "IMAGE".equals(msg.getMessageType())) {
                // Split
                MessageVo msgText = new MessageVo(msg);
                MessageVo msgImg = new MessageVo(msg);
                msgText.setHasAttach(false);
                msgImg.setHasAttach(true);
                res.add(msgText);
                res.add(msgImg);
            } else {
                res.add(new MessageVo(msg));
            }
        }
        return res;
    }

    /**
     * Callback from SendMessageService
     *
     * @param event
     */
    public final void onMessageSentCallback(final SendMessageCallbackEvent event) {
        Log.d(this.getClass().getSimpleName(), "Received message callback -> Send to PSN :" + event.getResult());
        // On success the server's psnId and creation date are copied to the adapter entry; on
        // failure an empty psnId marks the entry as failed and the fault text is shown.
        if (event.getResult()) {

            // Update psnID
            Log.d(this.getClass().getSimpleName(), "PSN id:" + event.getMsgToUpdate().getPsnId());
            messageAdapter.getMessage(event.getMsgToUpdate().getId()).setPsnId(event.getMsgToUpdate().getPsnId());
            messageAdapter.getMessage(event.getMsgToUpdate().getId()).setCreationDate(event.getMsgToUpdate().getCreationDate());

        } else {
            // Mark message as [ERROR]
            messageAdapter.getMessage(event.getMsgToUpdate().getId()).setPsnId("");
            displaySnackBarMessage(event.getFaultString());
        }

        messageAdapter.getMessage(event.getMsgToUpdate().getId()).setIsSending(false);

        // Update message
        event.getMsgToUpdate().setIsSending(false);
        // The event's Message is also marked as no longer sending and saved, so the stored row
        // matches the list.
        event.getMsgToUpdate().update();

        messageAdapter.notifyDataSetChanged();
        messageAdapter.notifyDataSetInvalidated();

        // Checked whatever the result flag says; this fault code starts the login screen, and its
        // result is handled under request code 666.
        if ("ERROR_REAUTHENTICATE_USER".equals(event.getFaultCode())) {
            final Intent intent = new Intent(this, PSNLoginActivity.class);

            startActivityForResult(intent, 666);

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.message_list_menu, menu);
        // The first menu item shows only when messages are loaded, judged when the menu is
        // created.
        menu.getItem(0).setVisible(!messageAdapter.getMessageList().isEmpty());
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case R.id.action_info:
                openConversationDetails();
                break;
            case android.R.id.home:
                // The toolbar's home button closes this screen; every item is still passed to the
                // superclass.
                finish();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Open conversation details activity
     */
    private void openConversationDetails() {
        // Does nothing while the adapter has no entries.
        if (messageAdapter.isEmpty()) {
            return;
        }
        final Intent startConversationDetails = new Intent(this, ConversationDetailsActivity.class);
        startConversationDetails.putExtra("CONVERSATION_ID", mConversationId);
        startActivity(startConversationDetails);
        overridePendingTransition(R.anim.transition_from_right_in, R.anim.transition_from_right_out);
    }

    /**
     * Mark selected message as deleted (conversation flag) {@link com.dranelix.yapsnapp.dao.gen.Message}
     *
     * @param msg
     */
    public void deleteMessage(final MessageVo msg) {
        // A soft delete: the row keeps existing with a flag and date, and the query in
        // loadMessages leaves it out from the next load on; the adapter entry is not removed here.
        final Message dbMsg = YaPSNappApplication.getInstance().getDaoSession().getMessageDao().load(msg.getId());
        if (dbMsg != null) {
            dbMsg.setIsDeleted(true);
            dbMsg.setDeletedDate(new Date());
            dbMsg.update();
        }
    }

    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void showKeyboard() {
        Log.d(getClass().getSimpleName(), "showKeyboard");
        // Asks for the keyboard to be shown for this window, then focuses the field so it receives
        // the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mMessageBodyTextField.requestFocus();
    }

    public String getConversationId() {
        return mConversationId;
    }

}
