package com.garbeza.mobicom.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
    }

    private static RecyclerView filledGrid(NewMagicCallDashboardActivity dashboard, int id, int items) throws Exception {
        RecyclerView grid = dashboard.findViewById(id);
        TestHost.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == items);
        return grid;
    }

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
        assertEquals(View.GONE, dashboard.findViewById(R.id.m_voicesLayout).getVisibility());
        dashboard.findViewById(R.id.voicesBtn).performClick();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.m_voicesLayout).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.m_backgroundLayout).getVisibility());
    }

    @Test
    public void operatorWithPranksGetsTheVoiceListInsteadOfTheGrid() throws Exception {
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
        voices.getChildAt(1).findViewById(R.id.callo_animal_voice_icon).performClick();

        View panel = dashboard.findViewById(R.id.activity_homeDashBoardBottomRelLay_bottomCallerView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Robot", ((TextView) dashboard.findViewById(R.id.activity_homeDashBoardBottomTv_soundName)).getText().toString());
        assertEquals("v2", CallOUserManager.getInstance().getmCalloVoiceData().getVoice_uid());

        click(dashboard, R.id.activity_homeDashBoardBottomImg_testCall);
        TestHost.idleUntil(() -> dashboard.findViewById(R.id.activity_homeDashBoardBottomGig_test).getVisibility() == View.VISIBLE);
        Field field = NewMagicCallDashboardActivity.class.getDeclaredField("bgmediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(null);
        assertEquals(DataSource.toDataSource("https://api.example/media/robot.mp3"), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        click(dashboard, R.id.activity_homeImg_closeView);
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(CallOUserManager.getInstance().getmCalloVoiceDataId());
    }

    @Test
    public void callOpensContactsOncePermissionsAreGranted() throws Exception {
        TestHost.firstRun();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        NewMagicCallDashboardActivity dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
        filledGrid(dashboard, R.id.m_recyclerlistanimalvoiceicon, 3).getChildAt(0).findViewById(R.id.callo_animal_voice_icon).performClick();
        click(dashboard, R.id.callLayout);
        assertEquals(CalloContactsTabActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyDashboardOfflineServerShowsReloadWhichFetchesAgain() throws Exception {
        server.down = true;
        NewMagicCallDashboardActivity dashboard;
        try {
            dashboard = Robolectric.buildActivity(NewMagicCallDashboardActivity.class).setup().get();
            TestHost.idleUntil(() -> dashboard.findViewById(R.id.reloaddashboardlayout).getVisibility() == View.VISIBLE);
        } finally {
            server.down = false;
        }
        dashboard.findViewById(R.id.voices_reload).performClick();
        filledGrid(dashboard, R.id.m_recyclerlistanimalvoiceicon, 3);
        assertEquals(View.GONE, dashboard.findViewById(R.id.reloaddashboardlayout).getVisibility());
    }
}
