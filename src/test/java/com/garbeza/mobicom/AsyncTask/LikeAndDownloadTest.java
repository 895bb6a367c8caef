/*
 * Tests two network paths after TestHost.firstRun has stored the catalogue. PostLikeAsyncTask must
 * tell the ApiServer about a like or unlike and write the liked flag and count into the local
 * ambience row. CalloDownloadManager must save a downloaded file under the app's Sounds folder and
 * report failure for a missing one. Both results arrive asynchronously, so every check polls with
 * TestHost.idleUntil.
 */
package com.garbeza.mobicom.AsyncTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Helper.CalloDownloadManager;
import com.garbeza.mobicom.Model.CalloAmbianceSoundData;
import com.garbeza.mobicom.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LikeAndDownloadTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        TestHost.firstRun();
    }

    /**
     * Re-reads the table on each call so the polling lambdas see the latest row. An unknown uid
     * fails the test with the uid as its message.
     */
    private static CalloAmbianceSoundData ambience(DatabaseCommands db, String uid) {
        for (CalloAmbianceSoundData ambience : db.getAmbianceSoundData()) {
            if (ambience.getAmbianceSound_uid().equals(uid)) return ambience;
        }
        throw new AssertionError(uid);
    }

    @Test
    public void likedAmbienceIsToldToTheServerAndStored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseCommands db = new DatabaseCommands(activity);
        new PostLikeAsyncTask(activity, "a1", "like", "ambience", "3").execute();
        // Polls until the liked flag becomes "1". The stored count is the "3" passed to the task,
        // and the server must have recorded "1" under the same uid.
        TestHost.idleUntil(() -> "1".equals(ambience(db, "a1").getAmbianceSound_liked()));
        assertEquals("3", ambience(db, "a1").getAmbianceSound_like_count());
        assertEquals("1", server.likes.get("a1"));

        // Unliking passes the already lowered count "2", which must be stored as given, and the
        // flag must return to "0".
        new PostLikeAsyncTask(activity, "a1", "unlike", "ambience", "2").execute();
        TestHost.idleUntil(() -> "0".equals(ambience(db, "a1").getAmbianceSound_liked()));
        assertEquals("2", ambience(db, "a1").getAmbianceSound_like_count());
    }

    @Test
    public void downloadedFileIsSavedUnderTheAppFolder() throws Exception {
        List<Object[]> results = new ArrayList<>();
        CalloDownloadManager downloads = CalloDownloadManager.getInstance();
        downloads.downloadAndSaveFile("https://api.example/media/laugh.mp3", "sound", "laugh",
                (success, path, url) -> results.add(new Object[]{success, path}));
        downloads.downloadAndSaveFile("https://api.example/media/missing.mp3", "sound", "missing",
                (success, path, url) -> results.add(new Object[]{success, path}));
        TestHost.idleUntil(() -> results.size() == 2);

        // The two downloads can finish in either order, so the saved and failed results are told
        // apart by their success flag rather than by their position in the list.
        Object[] saved = (Boolean) results.get(0)[0] ? results.get(0) : results.get(1);
        Object[] failed = saved == results.get(0) ? results.get(1) : results.get(0);
        assertEquals(false, failed[0]);
        File file = new File((String) saved[1]);
        assertTrue(file.getPath().contains("/.MagicCall/Sounds/laugh.mp3"));
        // The saved bytes must equal the served file, which is read from the media folder under
        // the directory named by the stub.data system property.
        assertArrayEquals(Files.readAllBytes(Path.of(System.getProperty("stub.data"), "media", "laugh.mp3")), Files.readAllBytes(file.toPath()));

        List<String> paths = new ArrayList<>();
        // The file name comes from the name argument, so the ?v=2 query on the same media must not
        // appear in it: "again" becomes again.mp3.
        downloads.downloadAndSaveFile("https://api.example/media/laugh.mp3?v=2", "sound", "again", (success, path, url) -> paths.add(path));
        TestHost.idleUntil(() -> paths.size() == 1);
        assertTrue(paths.get(0).endsWith("/.MagicCall/Sounds/again.mp3"));
    }
}
