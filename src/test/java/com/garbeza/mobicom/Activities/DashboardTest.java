package com.garbeza.mobicom.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Adapter.RecyclerTricksAdapter;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Model.CalloTricksData;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.TestHost;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    /**
     * Waits until the grid has an adapter and exactly items children. Both conditions are checked
     * together so that the wait does not end on a grid that has no adapter yet.
     */
    private static RecyclerView filledGrid(NewMagicCallDashboardActivity dashboard, int id, int items) throws Exception {
        RecyclerView grid = dashboard.findViewById(id);
        TestHost.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == items);
        return grid;
    }

    /**
     * Moves the shadow clock two seconds forward before clicking, so that each click lands at
     * least two seconds after the previous one. It is used for the test-call, close and call
     * buttons.
     */
    private static void click(NewMagicCallDashboardActivity dashboard, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        dashboard.findViewById(id).performClick();
    }

    @Test
    public void gridsFillFromTheServerAndTabsSwitch() throws Exception {
        TestHost.firstRun();
        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        filledGrid(dashboard, R.id.m_recyclerlistanimalvoiceicon, 3);
        dashboard.findViewById(R.id.background_Btn).performClick();
        filledGrid(dashboard, R.id.m_recyclerlistbackgroundicon, 2);
        // The background tab hides the voices layout, and pressing voices shows it again while it
        // hides the background layout.
        assertEquals(View.GONE, dashboard.findViewById(R.id.m_voicesLayout).getVisibility());
        dashboard.findViewById(R.id.voicesBtn).performClick();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.m_voicesLayout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.m_backgroundLayout).getVisibility());
    }

    @Test
    public void lockedBackgroundCannotBePicked() throws Exception {
        // Gives the second ambience status "2". Tapping it then opens no caller panel, while the
        // first ambience can still be picked as "a1".
        JsonObject street = server.catalogue().getAsJsonArray("calloAmbiences").get(1).getAsJsonObject();
        street.addProperty("status", "2");
        try {
            TestHost.firstRun();
            NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
            dashboard.findViewById(R.id.background_Btn).performClick();
            RecyclerView backgrounds = filledGrid(dashboard, R.id.m_recyclerlistbackgroundicon, 2);
            backgrounds.getChildAt(1).findViewById(R.id.callo_ambiance_sound_icon).performClick();
            assertEquals(View.GONE, dashboard.findViewById(R.id.activity_homeDashBoardBottomRelLay_bottomCallerView).getVisibility());
            backgrounds.getChildAt(0).findViewById(R.id.callo_ambiance_sound_icon).performClick();
            assertEquals("a1", CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_uid());
        } finally {
            street.addProperty("status", "1");
        }
    }

    @Test
    public void activeTrickIsShownAndPicked() throws Exception {
        TestHost.firstRun();
        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        CalloTricksData trick = new CalloTricksData();
        trick.setTrick_name("Echo");
        trick.setTrick_status("1");
        // The tricks adapter is built by hand with a single trick of status "1".
        RecyclerTricksAdapter tricks = new RecyclerTricksAdapter(dashboard, new ArrayList<>(List.of(trick)), dashboard.findViewById(R.id.top_icon_tricks));
        RecyclerTricksAdapter.RecyclerTricksInfoHolder row = tricks.onCreateViewHolder(new FrameLayout(dashboard), 0);
        tricks.onBindViewHolder(row, 0);
        assertEquals("Echo", ((TextView) row.itemView.findViewById(R.id.callo_tricks_name)).getText().toString());
        row.itemView.findViewById(R.id.callo_tricks_icon).performClick();
        // Tapping the icon stores that same trick object in the singleton, not a copy.
        assertSame(trick, CallOUserManager.getInstance().getmCalloTricksData());
    }

    @Test
    public void operatorWithPranksGetsTheVoiceListInsteadOfTheGrid() throws Exception {
        // With voiceonly "0", the voices fill recyclerlistanimalvoiceicon instead of the m_ grid,
        // m_voicesLayout stays hidden and tricksLayout is shown.
        server.catalogue().getAsJsonObject("app_configurations").addProperty("voiceonly", "0");
        try {
            TestHost.firstRun();
        } finally {
            server.catalogue().getAsJsonObject("app_configurations").addProperty("voiceonly", "1");
        }
        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        filledGrid(dashboard, R.id.recyclerlistanimalvoiceicon, 3);
        assertEquals(View.GONE, dashboard.findViewById(R.id.m_voicesLayout).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tricksLayout).getVisibility());
    }

    @Test
    public void pickedVoiceIsPreviewedAndClosingClearsIt() throws Exception {
        TestHost.firstRun();
        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        RecyclerView voices = filledGrid(dashboard, R.id.m_recyclerlistanimalvoiceicon, 3);
        // Tapping the second voice opens the bottom panel with its name and records "v2" as the
        // chosen voice.
        voices.getChildAt(1).findViewById(R.id.callo_animal_voice_icon).performClick();

        View panel = dashboard.findViewById(R.id.activity_homeDashBoardBottomRelLay_bottomCallerView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Robot", ((TextView) dashboard.findViewById(R.id.activity_homeDashBoardBottomTv_soundName)).getText().toString());
        assertEquals("v2", CallOUserManager.getInstance().getmCalloVoiceData().getVoice_uid());

        click(dashboard, R.id.activity_homeDashBoardBottomImg_testCall);
        // The test call plays the voice, and the wait ends when the test indicator becomes
        // visible.
        TestHost.idleUntil(() -> dashboard.findViewById(R.id.activity_homeDashBoardBottomGig_test).getVisibility() == View.VISIBLE);
        // bgmediaPlayer is a private static field, so it is read by reflection with a null
        // receiver. Its shadow reports the URL the player was given.
        Field field = NewMagicCallDashboardActivity.class.getDeclaredField("bgmediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(null);
        assertEquals(DataSource.toDataSource("https://api.example/media/robot.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // Closing hides the panel and clears the chosen voice id.
        click(dashboard, R.id.activity_homeImg_closeView);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(CallOUserManager.getInstance().getmCalloVoiceDataId());
    }

    @Test
    public void callOpensContactsOncePermissionsAreGranted() throws Exception {
        TestHost.firstRun();
        // Both permissions are granted beforehand, so tapping call goes straight on to the
        // contacts screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        filledGrid(dashboard, R.id.m_recyclerlistanimalvoiceicon, 3).getChildAt(0).findViewById(R.id.callo_animal_voice_icon).performClick();
        click(dashboard, R.id.callLayout);
        assertEquals(CalloContactsTabActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactsOpenOnReturnFromThePermissionTheExplanationAskedFor() throws Exception {
        TestHost.firstRun();
        ActivityController<NewMagicCallDashboardActivity> controller = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup();
        NewMagicCallDashboardActivity dashboard = controller.get();
        filledGrid(dashboard, R.id.m_recyclerlistanimalvoiceicon, 3);
        // READ_CONTACTS is not granted here, so the check shows an explanation dialog. Its
        // positive button leads to the permission request.
        dashboard.checkReadContactsPermission();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Clears the queue of started activities so that the only one seen after pause and resume
        // is the one opened on return from the granted permission.
        shadowOf(dashboard).clearNextStartedActivities();
        controller.pause().resume();
        assertEquals(CalloContactsTabActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fails if any ProgressDialog that was shown is still showing. This checks that the loader was
     * dismissed after both failed and successful loads.
     */
    private static void noLoaderShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void emptyDashboardOfflineOrFailingServerShowsReloadWhichFetchesAgain() throws Exception {
        // While the server is down, the first load fails and the reload layout appears.
        server.down = true;
        NewMagicCallDashboardActivity dashboard;
        View reload;
        try {
            dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
            reload = dashboard.findViewById(R.id.reloaddashboardlayout);
            TestHost.idleUntil(() -> reload.getVisibility() == View.VISIBLE);
        } finally {
            server.down = false;
        }
        // An HTTP 500 on reload must also bring the reload layout back without leaving a loader
        // open.
        server.errorStatus = 500;
        try {
            dashboard.findViewById(R.id.voices_reload).performClick();
            TestHost.idleUntil(() -> reload.getVisibility() == View.VISIBLE);
            noLoaderShowing();
        } finally {
            server.errorStatus = 0;
        }
        // With both failure flags reset, the reload fills the grid and hides the reload layout.
        dashboard.findViewById(R.id.voices_reload).performClick();
        filledGrid(dashboard, R.id.m_recyclerlistanimalvoiceicon, 3);
        assertEquals(View.GONE, reload.getVisibility());
        noLoaderShowing();
    }
}
