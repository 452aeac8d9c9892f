/*
 * Handles incoming Firebase Cloud Messaging pushes and decides how each one is presented. A push
 * whose "screen" data value is "message" first asks the application to refresh its message list.
 * If the app is in the foreground and the push is a message, it is shown in-app through the
 * application object, unless the user is already viewing that conversation. Otherwise a system
 * notification is posted that opens the app's launch screen. The notification icon choice is
 * exposed statically so other code can reuse it.
 */
package com.dranelix.yapsnapp.firebase;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dranelix.yapsnapp.R;
import com.dranelix.yapsnapp.YaPSNappApplication;
import com.dranelix.yapsnapp.activity.MessageListActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.commons.lang3.StringUtils;

public class YaPSNappFirebaseMessaging extends FirebaseMessagingService {

// --------------------------> Public methods

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        Log.d(getClass().getSimpleName(), "onPushReceive");
        // The "screen" data entry selects the kind of push; only "message" triggers a refresh and
        // the in-app path.
        String screen = message.getData().get("screen");
        if (StringUtils.isNotEmpty(screen)) {
            if ("message".equals(screen)) {
                Log.d(getClass().getSimpleName(), "onPushReceive is message, refreshing list ...");
                YaPSNappApplication.getInstance().refreshMessageList();
            }
        }
        // The in-app path needs both a foreground app and a "message" push; any other combination
        // falls through to the system notification below.
        if (YaPSNappApplication.getInstance().isForeground() && StringUtils.isNotEmpty(screen) && "message".equals(screen)) {
            String to = message.getData().get("sender");
            String text = message.getNotification().getBody();
            String groupUid = message.getData().get("groupuid");
            Activity currentActivity = YaPSNappApplication.getInstance().getCurrentActivity();
            if (currentActivity instanceof MessageListActivity) {
                // The in-app message is skipped when the open MessageListActivity already shows
                // the same conversation. StringUtils.equals counts two nulls as equal, so a push
                // without "groupuid" is also skipped when the activity's conversation id is null.
                if (!StringUtils.equals(groupUid, ((MessageListActivity) YaPSNappApplication.getInstance().getCurrentActivity()).getConversationId())) {
                    YaPSNappApplication.getInstance().showMessage(to, text);
                }
            } else {
                YaPSNappApplication.getInstance().showMessage(to, text);
            }

        } else {

            // Title and body come from the push's notification payload, and the base class is
            // still called after posting.
            sendNotification(message.getNotification().getTitle(), message.getNotification().getBody());
            super.onMessageReceived(message);
        }
    }

    /**
     * Create and show a simple notification containing the received Firebase message.
     *
     * @param title Notification title,
     * @param body  Notification message body.
     */

    private void sendNotification(String title, String body) {
        // Tapping the notification starts the app's own launch activity, with CLEAR_TOP so an
        // existing instance of that activity is reused.
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        final int requestCode = 0 /* Request code */;
        // FLAG_ONE_SHOT makes this PendingIntent usable only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent,
                PendingIntent.FLAG_ONE_SHOT);

        final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getSmallIconId())
                .setContentTitle(title)
                .setContentText(body)
                .setColor(ContextCompat.getColor(this, R.color.actionbar_primary_dark_base))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses the fixed id 0, so a new push replaces one still shown rather
        // than stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    public static int getSmallIconId() {
        // From Lollipop (API 21) on, the dedicated ic_notif drawable is used; older versions fall
        // back to the launcher mipmap.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notif : R.mipmap.ic_launcher;
    }
}
