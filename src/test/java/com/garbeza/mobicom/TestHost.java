/*
 * Every test calls start first. It resets the app's static singletons by reflection and
 * reinitialises Firebase, so no state carries over from one test to the next. The other helpers
 * drive real screens to a given point: firstRun through the splash, contactsWithVoice on to the
 * contacts screen, and continueToCall past the help alert. All waiting goes through idleUntil,
 * which pumps the main looper and polls a condition.
 */
package com.garbeza.mobicom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Activities.CallOSplashScreenActivity;
import com.garbeza.mobicom.Activities.CalloContactsTabActivity;
import com.garbeza.mobicom.Activities.NewMagicCallDashboardActivity;
import com.garbeza.mobicom.DB.MySQLiteHelper;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.PicassoTrustAll;
import com.garbeza.mobicom.Utils.CalloApp;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * The host's part, as Android and the FirebaseInitProvider would do it on a phone: the stand-in
 * API server running, Firebase initialised, media info for Robolectric's MediaPlayer, and the
 * app's process-wide singletons fresh for each test (a new process on a phone).
 */
public final class TestHost {

    private TestHost() {
    }

    public static ApiServer start() throws Exception {
        ApiServer server = ApiServer.start();
        // Clears every static field whose type is the class itself or Picasso, which covers
        // singleton holders and cached Picasso instances, so state held in them cannot pass from
        // one test to the next.
        for (Class<?> type : new Class<?>[]{MySQLiteHelper.class, CallOUserManager.class, PicassoTrustAll.class, Picasso.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getType() == Picasso.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Reset here because tests such as ParserRulesTest set it to true.
        CalloApp.isRunningCall = false;
        // Emptying FakeContacts also means its provider is registered again on the next add.
        FakeContacts.clear();
        // Dropping the existing instances first keeps initializeApp from failing because a default
        // FirebaseApp already exists from an earlier test.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Every data source is reported as 1000 ms long with no preparation delay, so
        // Robolectric's MediaPlayer can prepare any sound the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return server;
    }

    /**
     * The first run as the launcher starts it: the splash stores the stand-in's catalogue and
     * opens the next screen.
     */
    public static void firstRun() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(CallOSplashScreenActivity.class).setup().get();
        // Waits only until some activity has started, without checking which one, and the polling
        // consumes that intent.
        idleUntil(() -> shadowOf(splash).getNextStartedActivity() != null);
    }

    /**
     * From the dashboard, as the user goes there with the contacts and phone permissions granted:
     * pick a voice, tap Call, and the contacts screen that opens.
     */
    public static CalloContactsTabActivity contactsWithVoice(int voice) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        firstRun();
        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        RecyclerView voices = dashboard.findViewById(R.id.m_recyclerlistanimalvoiceicon);
        // Three children are expected because the catalogue holds three voices; the voice argument
        // is the index of the child that is tapped, so it must be 0 to 2.
        idleUntil(() -> voices.getChildCount() == 3);
        voices.getChildAt(voice).findViewById(R.id.callo_animal_voice_icon).performClick();
        dashboard.findViewById(R.id.callLayout).performClick();
        // Read without waiting, so tapping Call must start the contacts screen synchronously.
        Intent contacts = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(CalloContactsTabActivity.class, contacts).setup().get();
    }

    /**
     * Continues the call-help alert that precedes a call, and waits for the phone to be dialled.
     */
    public static Intent continueToCall(Activity activity) throws InterruptedException {
        // The latest dialog must be the help alert, and it must be an AlertDialog; if a different
        // dialog came last, this cast or the button lookup fails.
        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] call = new Intent[1];
        idleUntil(() -> (call[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return call[0];
    }

    /**
     * Runs the main looper until the condition holds; replies of the stand-in server arrive on
     * OkHttp's threads and post to it.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep cap the wait at about 10 s plus the time spent idling. The
        // condition is checked after each idle, so even one that already holds costs one idle.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached within 10 s");
    }
}
