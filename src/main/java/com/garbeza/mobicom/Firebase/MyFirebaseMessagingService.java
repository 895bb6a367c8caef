/*
 * Handles Firebase Cloud Messaging callbacks: a refreshed device token is saved to shared
 * preferences, and an incoming message becomes a local notification that opens the splash screen.
 * The text shown is the notification payload's body when present, otherwise the data payload's
 * body. A message with neither posts nothing.
 */
package com.garbeza.mobicom.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.garbeza.mobicom.Activities.CallOSplashScreenActivity;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.DebugLogManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService::";
    private DebugLogManager logManager;

    /**
     * Called when a new FCM token is generated; stores it in the preferences.
     *
     * @param token the new device token.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        DebugLogManager.getInstance().logsForDebugging(TAG, "Refreshed token: " + token);
        new CallOSharedPreferences().saveDeviceToken(getApplicationContext(), token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Check if message contains a notification payload.
        String messageBody = null;
        if (remoteMessage.getNotification() != null) {
            messageBody = remoteMessage.getNotification().getBody();
        }
        DebugLogManager.getInstance().logsForDebugging(TAG, "Message notification payload: " + remoteMessage.getNotification());
        // Default title, kept only when the message has no non-empty data payload. A data payload
        // replaces it with its title entry, which is null if that key is missing.
        String title = getString(R.string.app_name);

        String message = null;

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            if (!remoteMessage.getData().isEmpty()) {
                if (remoteMessage.getData().size() > 0) {

                    Map<String, String> dataPayload = remoteMessage.getData();

                    title = dataPayload.get("title");

                    message = dataPayload.get("body");

                    String alertType = dataPayload.get("alert_type");

                }

                DebugLogManager.getInstance().logsForDebugging(TAG, "Message data payload: " + remoteMessage.getData());
            }
        }

        // The notification payload wins: if both payloads carry a body, the data body is ignored,
        // though the data title still applies. For example, a notification body "Hi" with data
        // title "Offer" posts "Hi" titled "Offer".
        if (messageBody != null) {

            sendNotification(messageBody, title);

        } else if (message != null) {

            sendNotification(message, title);

        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param  messageBody FCM message body received.
     * @param  title FCM message title received.
     *
     */
    private void sendNotification(String messageBody, String title) {
        Intent intent = new Intent(this, CallOSplashScreenActivity.class);
        // NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task, removing any of the
        // app's activities already open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 and an intent without extras mean every message gets an equivalent
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);
        String channelId = getString(R.string.default_notification_channel_id);
        // Set on the builder for devices before Oreo; from Oreo on, the channel's own sound
        // setting applies.
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        NotificationChannel channel = new NotificationChannel(channelId,
                "MagicVoice Channel",
                NotificationManager.IMPORTANCE_DEFAULT);
        // Uses the same id and name as the channel CalloNotificationManager registers, so both
        // classes post to one channel. Re-creating the existing channel on each message leaves its
        // importance unchanged.
        notificationManager.createNotificationChannel(channel);

        // Fixed id 0, so each new message replaces the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
