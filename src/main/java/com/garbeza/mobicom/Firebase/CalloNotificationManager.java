/*
 * Posts this app's local notifications on a single channel whose id comes from a string resource:
 * a big-picture one with an image fetched from a URL, a plain one, and an ongoing in-call one. The
 * constructor gets the system NotificationManager and registers the channel, so each show method
 * can post straight away. The plain and in-call notifications share ID_SMALL_NOTIFICATION, so
 * whichever is posted last replaces the other. dismissNotification clears everything the app has
 * posted.
 */
package com.garbeza.mobicom.Firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garbeza.mobicom.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CalloNotificationManager {

    /**
     * Used as both the notification id and the PendingIntent request code for the big-picture
     * notification; posting again under it replaces the previous one.
     */
    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    private NotificationManager notificationManager;
    private Context mCtx;
    private String channelId;

    public CalloNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo a notification is shown only on a channel; the same one as
        // MyFirebaseMessagingService's.
        channelId = mCtx.getString(R.string.default_notification_channel_id);
        // Registering a channel whose id already exists does not change its importance, so
        // constructing this class more than once keeps the first importance in place.
        notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                "MagicVoice Channel", NotificationManager.IMPORTANCE_DEFAULT));
    }

    //the method will show a big notification with an image
    //parameters are title for message title, message for message text, url of the big image and an intent that will open
    //when you will tap on the notification
    public void showBigNotification(String title, String message, String url, Intent intent) {
        // FLAG_UPDATE_CURRENT makes a later call with the same request code and an equivalent
        // intent replace the extras of the PendingIntent already issued. Tapping an older big
        // notification then opens with the newest extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_BIG_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // The summary shows the message with HTML markup rendered out, while setContentText below
        // uses the raw string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // Downloads the image on the calling thread before anything is posted. If the download
        // fails, the bitmap is null and the notification still appears without the picture.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, channelId);

        Notification notification = builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .build();

        // Auto-cancel is also set directly on the built flags, so tapping the notification removes
        // it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    public void showSmallNotification(String title, String message, Intent intent) {
        // Shares its request code with showIncallNotification. When both intents match by action,
        // data and component, they share one PendingIntent, and the later call's extras apply to
        // both.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, channelId);
        Notification notification = builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVibrate(new long[0])
                .build();
        // FLAG_ONLY_ALERT_ONCE stops sound and vibration from repeating when a notification
        // already showing under this id is updated.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;

        notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
    }

    public void showIncallNotification(String title, String message, Intent intent, int notificationType) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, ID_SMALL_NOTIFICATION, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, channelId);
        Notification incallNotification = builder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_CALL)
                .build();

        // FLAG_ONGOING_EVENT stops the user from swiping this away. It stays until
        // dismissNotification runs or a new post under the same id replaces it.
        incallNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(ID_SMALL_NOTIFICATION, incallNotification);
    }

    public void dismissNotification() {
        if (notificationManager != null) {
            // Cancels every notification this app has posted, including the ongoing in-call one
            // and the messaging service's, not only the ids above.
            notificationManager.cancelAll();
            Log.e("Notifications Cancelled", "done");
        }
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        // Malformed URLs also land in the IOException catch, since MalformedURLException extends
        // it. Any such failure returns null, as does a response BitmapFactory cannot decode.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                // Try-with-resources closes the stream first, then this finally releases the
                // connection.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
