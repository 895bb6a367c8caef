/*
 * Tests the push path. MyFirebaseMessagingService.onNewToken must save the token as not yet sent,
 * and the dashboard must later send it to the ApiServer. PushRegisterAsyncTask and
 * SendDeviceTokenAsyncTask must set the sent flag, or call their listener with true, only when the
 * server accepts. Incoming messages must become notifications that open the splash.
 * CalloNotificationManager must post its notifications on a channel and be able to dismiss them
 * all.
 */
package com.garbeza.mobicom.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.garbeza.mobicom.Activities.CallOSplashScreenActivity;
import com.garbeza.mobicom.Activities.NewMagicCallDashboardActivity;
import com.garbeza.mobicom.AsyncTask.PushRegisterAsyncTask;
import com.garbeza.mobicom.AsyncTask.SendDeviceTokenAsyncTask;
import com.garbeza.mobicom.TestHost;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushAndNotificationsTest {

    private ApiServer server;
    private Context app;
    /**
     * Shadow of the application's NotificationManager. It is taken once in setUp and used by each
     * test to read what was posted.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void newTokenIsStoredAndRegisteredWhenTheDashboardResumes() throws Exception {
        // The token must be in preferences as soon as the callback returns, with the sent flag
        // still false; sending happens later, from the dashboard.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        CallOSharedPreferences preferences = new CallOSharedPreferences();
        assertEquals("token-1", preferences.getDeviceToken(app));
        assertFalse(preferences.getIsDeviceTokenSent(app));

        // firstRun runs the splash first, as on a phone. Opening the dashboard must then send the
        // stored token; the test polls until the flag flips and then checks the server's list.
        TestHost.firstRun();
        Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup();
        TestHost.idleUntil(() -> preferences.getIsDeviceTokenSent(app));
        assertTrue(server.pushTokens.contains("token-1"));
    }

    @Test
    public void tokenSentFlagAndListenerFollowTheServersAnswer() throws Exception {
        CallOSharedPreferences preferences = new CallOSharedPreferences();
        // An empty token must be refused. The task is awaited until FINISHED and then given one
        // more second, so a flag written late from another thread would still be caught.
        PushRegisterAsyncTask refused = new PushRegisterAsyncTask(app, "");
        refused.execute();
        TestHost.idleUntil(() -> refused.getStatus() == AsyncTask.Status.FINISHED);
        Thread.sleep(1000);
        assertFalse(preferences.getIsDeviceTokenSent(app));

        List<Boolean> sent = new ArrayList<>();
        // Both tasks run at once and can finish in either order, so the test asserts only that
        // there is one true and one false, not which call produced which.
        new SendDeviceTokenAsyncTask(app, "token-2", sent::add).execute();
        new SendDeviceTokenAsyncTask(app, "", sent::add).execute();
        TestHost.idleUntil(() -> sent.size() == 2);
        assertTrue(sent.contains(true) && sent.contains(false));
        assertTrue(server.pushTokens.contains("token-2"));
    }

    @Test
    public void pushMessagesPostANotificationThatOpensTheSplash() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A data-only message, so the title and body must be taken from the data keys.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("title", "New voices").addData("body", "Try the giant").build());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New voices", shadowOf(posted).getContentTitle().toString());
        assertEquals("Try the giant", shadowOf(posted).getContentText().toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent; tapping the notification
        // must target the splash.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(CallOSplashScreenActivity.class.getName(), opens.getComponent().getClassName());

        Bundle withNotification = new Bundle();
        // RemoteMessage reads the gcm.n. keys as its notification part, and this message has no
        // body in its data, so the shown text must come from that notification part.
        withNotification.putString("gcm.n.e", "1");
        withNotification.putString("gcm.n.body", "Shown from the notification body");
        service.onMessageReceived(new RemoteMessage(withNotification));
        assertEquals("Shown from the notification body", shadowOf(notifications.getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void managerPostsItsNotificationsAndDismissClearsThem() {
        CalloNotificationManager manager = new CalloNotificationManager(app);
        Intent open = new Intent(app, CallOSplashScreenActivity.class);
        manager.showBigNotification("Big", "A <b>new</b> voice", "https://api.example/media/giant.png", open);
        manager.showSmallNotification("Small", "Hello", open);
        assertEquals(2, notifications.size());
        // The big and small notifications use different ids, which is why both count toward a size
        // of 2.
        Notification big = notifications.getNotification(CalloNotificationManager.ID_BIG_NOTIFICATION);
        assertEquals("Big", shadowOf(big).getContentTitle().toString());
        // The channel that the notification names must have been created in the
        // NotificationManager.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(big.getChannelId()));

        // The in-call notification is posted under ID_SMALL_NOTIFICATION and so replaces the small
        // one. FLAG_ONGOING_EVENT must be set on it.
        manager.showIncallNotification("In call", "Tap for emoticons", open, 0);
        Notification incall = notifications.getNotification(CalloNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("In call", shadowOf(incall).getContentTitle().toString());
        assertTrue((incall.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // dismissNotification must cancel every notification the manager posted, leaving none.
        manager.dismissNotification();
        assertEquals(0, notifications.size());
    }
}
