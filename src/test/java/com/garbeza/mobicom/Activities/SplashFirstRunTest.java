package com.garbeza.mobicom.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashFirstRunTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
    }

    @Test
    public void firstRunStoresCatalogueAndOpensIntro() throws Exception {
        CallOSplashScreenActivity splash = Robolectric.buildActivity(CallOSplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        TestHost.idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(IntroActivity.class.getName(), next[0].getComponent().getClassName());
        DatabaseCommands db = new DatabaseCommands(splash);
        assertEquals(3, db.getVoices().size());
        assertEquals("Kid", db.getVoices().get(0).getVoice_name());
    }
}
