/*
 * Robolectric tests of the first launch of CallOSplashScreenActivity against the ApiServer that
 * TestHost.start brings up before each test. A good run must store the voice, ambience and
 * emoticon catalogue and open IntroActivity. Once the terms are accepted, later launches must go
 * straight to the dashboard. Offline, server-down and refused runs must each show their own alert.
 * The helpers nextScreen and dialogMessage pump the main looper through TestHost.idleUntil,
 * because the server's replies arrive asynchronously and reading the started intent or dialog
 * right after setup would find nothing.
 */
package com.garbeza.mobicom.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.TestHost;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SplashFirstRunTest {

    /**
     * Kept so a test can set server.down or edit server.catalogue() to make the splash fail; setUp
     * assigns it again before every test.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    private static Intent nextScreen(CallOSplashScreenActivity splash) throws InterruptedException {
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes the intent it returns, so the value must be kept from the call that finds it
        // rather than asked for a second time.
        TestHost.idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    private static String dialogMessage() throws InterruptedException {
        // Any alert satisfies this wait, so callers reset ShadowAlertDialog first when a dialog
        // from an earlier case in the same test could end it at once.
        TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void firstRunStoresCatalogueAndOpensIntro() throws Exception {
        CallOSplashScreenActivity splash = Robolectric.buildActivity(CallOSplashScreenActivity.class).setup().get();
        assertEquals(IntroActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        DatabaseCommands db = new DatabaseCommands(splash);
        // These counts and values (3 voices with Kid first, 2 ambiences with Rain first, the 1300
        // short code) are tied to the ApiServer's catalogue and must change if that data changes.
        assertEquals(3, db.getVoices().size());
        assertEquals("Kid", db.getVoices().get(0).getVoice_name());
        assertEquals(2, db.getAmbianceSoundData().size());
        CalloAmbianceSoundData rain = db.getAmbianceSoundData().get(0);
        assertEquals("Rain", rain.getAmbianceSound_name());
        assertEquals("80", rain.getAmbianceSound_default_frequency());
        assertEquals("MNT", rain.getAmbianceSound_default_price_currency());
        assertEquals(2, db.getEmoticonData().size());
        assertEquals("https://api.example/service/feedback", db.getAppPreferences().getMagicCallfeedbackUrl());
        assertEquals("1300", new CallOSharedPreferences().getValueForKey(splash, "magicVoiceShortCode"));
    }

    @Test
    public void termsMustBeTickedAndAreNotAskedAgain() throws Exception {
        TestHost.firstRun();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View proceed = intro.findViewById(R.id.activity_introtv_start);
        // View.performClick returns true only when an OnClickListener was called, so this asserts
        // that nothing handles the tap while the terms box is unticked.
        assertFalse(proceed.performClick());
        ((CheckBox) intro.findViewById(R.id.tnc_checkbox)).setChecked(true);
        assertTrue(proceed.performClick());
        assertEquals(NewMagicCallDashboardActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // A second launch after acceptance must skip the intro, which shows that the acceptance
        // outlives the IntroActivity instance.
        CallOSplashScreenActivity splash = Robolectric.buildActivity(CallOSplashScreenActivity.class).setup().get();
        // Advances the main looper's clock by three seconds, so delayed posts due within that time
        // run before nextScreen polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(NewMagicCallDashboardActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void offlineUnreachableAndRefusedFirstRunsSayWhy() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, ConnectivityManager reports no connection. The saved NetworkInfo
        // is put back right after, so the later cases in this test are online.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(CallOSplashScreenActivity.class).setup();
        assertEquals("No internet connection", dialogMessage());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The finally blocks restore the server even when an assertion fails, so the next case
        // does not run against a downed or refusing server.
        server.down = true;
        try {
            // Reset so that dialogMessage cannot return the previous case's dialog before the new
            // one appears.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(CallOSplashScreenActivity.class).setup();
            assertEquals("Please retry after sometime", dialogMessage());
        } finally {
            server.down = false;
        }

        // A catalogue marked unavailable must bring up the operator alert and leave the voice
        // table empty, so nothing from a refused reply is stored.
        server.catalogue().addProperty("available", false);
        try {
            ShadowAlertDialog.reset();
            CallOSplashScreenActivity splash = Robolectric.buildActivity(CallOSplashScreenActivity.class).setup().get();
            assertEquals("Magic Call is not offered on your operator yet.", dialogMessage());
            assertEquals(0, new DatabaseCommands(splash).getVoices().size());
        } finally {
            server.catalogue().addProperty("available", true);
        }
    }
}
