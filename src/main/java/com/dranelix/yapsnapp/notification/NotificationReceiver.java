/*
 * Handles Parse push broadcasts for the app by parsing the JSON payload from the "com.parse.Data"
 * extra. A push whose screen is "message" refreshes the message list and, while the app is in the
 * foreground, is shown as an in-app message. Otherwise the inherited Parse handling takes over and
 * shows a notification. Opening a notification starts the conversation screen for message pushes,
 * or the launcher for any other push.
 */
package com.dranelix.yapsnapp.notification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MessageListActivity;
import com.dranelix.yapsnapp.activity.YaPSNappLauncherActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.parse.ParsePushBroadcastReceiver;

import org.apache.commons.lang3.StringUtils;

public class NotificationReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(final Context context, Intent intent) {
        Log.d(getClass().getSimpleName(), "onPushReceive");

        // getExtras() is assumed non-null; the JSON string is parsed into a Gson tree so that keys
        // can be probed with has().
        String json = (String) intent.getExtras().get("com.parse.Data");
        JsonObject jsonObject = new GsonBuilder().create().fromJson(json, JsonObject.class);

        // The payload may omit the "screen" string, as a plain broadcast alert does; screen is
        // then null.
        String screen = jsonObject.has("screen") ? jsonObject.get("screen").getAsString() : null;
        // The list is refreshed for every "message" push, even when the app is in the background.
        if ("message".equals(screen)) {
            Log.d(getClass().getSimpleName(), "onPushReceive is message, refreshing list ...");
            YaPSNappApplication.getInstance().refreshMessageList();
        }

        // A "message" push arriving while the app is in the background, and every non-message
        // push, goes to the inherited handler in the else branch.
        if (YaPSNappApplication.getInstance().isForeground() &&
                "message".equals(screen)) {

            // These keys are read without has() checks, so a "message" payload must carry sender,
            // alert and groupuid.
            String sender = jsonObject.get("sender").getAsString();
            String message = jsonObject.get("alert").getAsString();
            String groupUid = jsonObject.get("groupuid").getAsString();

            // Skip the in-app message when the conversation is already on screen
            if (YaPSNappApplication.getInstance().getCurrentActivity() instanceof MessageListActivity) {
                // StringUtils.equals is null-safe, so a null conversation id counts as a different
                // conversation and the message is shown.
                if (!StringUtils.equals(
                        groupUid,
                        ((MessageListActivity)YaPSNappApplication.getInstance().getCurrentActivity()).getConversationId())) {
                    YaPSNappApplication.getInstance().showMessage(sender, message);
                }
            } else {
                YaPSNappApplication.getInstance().showMessage(sender, message);
            }

        } else {
            super.onPushReceive(context, intent);
        }
    }

    @Override
    public void onPushOpen(Context context, Intent intent) {
        Log.d(getClass().getSimpleName(), "onPushReceive");
        String json = (String) intent.getExtras().get("com.parse.Data");
        JsonObject jsonObject = new GsonBuilder().create().fromJson(json, JsonObject.class);

        String screen = jsonObject.has("screen") ? jsonObject.get("screen").getAsString() : null;
        if ("message".equals(screen)) {
            String sender = jsonObject.get("sender").getAsString();
            String groupUid = jsonObject.get("groupuid").getAsString();

            // For example, a push with screen "message" opens MessageListActivity on its groupuid
            // conversation, with the sender as recipient and the keyboard requested.
            Intent messageIntent = new Intent(context, MessageListActivity.class);
            messageIntent.putExtra("CONVERSATION_ID", groupUid);
            messageIntent.putExtra("CONVERSATION_RECIPIENT", sender);
            messageIntent.putExtra("OPEN_KEYBOARD", true);
            // The activity is started from a receiver's Context rather than an Activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(messageIntent);
        } else {
            Intent launchIntent = new Intent(context, YaPSNappLauncherActivity.class);
            // The launcher receives all of the original extras, including the raw Parse payload.
            launchIntent.putExtras(intent.getExtras());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Lollipop and later use the dedicated notification drawable, and earlier versions fall back
     * to the launcher icon.
     */
    public static int getSmallIconId(Context context) {
        int smallIconId;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            smallIconId = R.drawable.ic_notif;
        } else {
            smallIconId = R.mipmap.ic_launcher;
        }

        return smallIconId;
    }

    public static Bitmap getLargeIcon(Context context) {
        int largeIconId;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            largeIconId = R.drawable.ic_notif;
        } else {
            largeIconId = R.mipmap.ic_launcher;
        }

        // The same version-based resource choice is decoded into a Bitmap for the large icon.
        return BitmapFactory.decodeResource(context.getResources(), largeIconId);

    }

    /**
     * Both Parse overrides delegate to the static helpers, so the icon choice lives in one place.
     */
    @Override
    protected int getSmallIconId(Context context, Intent intent) {
        return getSmallIconId(context);
    }

    @Override
    protected Bitmap getLargeIcon(Context context, Intent intent) {
        return getLargeIcon(context);
    }
}
