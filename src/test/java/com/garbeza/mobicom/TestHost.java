package com.garbeza.mobicom;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garbeza.mobicom.DB.MySQLiteHelper;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.PicassoTrustAll;
import com.garbeza.mobicom.Utils.CalloApp;
import com.google.firebase.FirebaseApp;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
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
        for (Class<?> type : new Class<?>[]{MySQLiteHelper.class, CallOUserManager.class, PicassoTrustAll.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type
                        || field.getType().getSimpleName().equals("Picasso")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        CalloApp.isRunningCall = false;
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return server;
    }

    /**
     * Runs the main looper until the condition holds; replies of the stand-in server arrive on
     * OkHttp's threads and post to it.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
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
