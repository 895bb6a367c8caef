/*
 * Tests CalloAppDataParser and CalloFaqParser directly on JSON strings, with the app's database as
 * the observable result. Parsing the same catalogue twice must update rows by uid and keep voices
 * in priority order. A catalogue parsed while CalloApp.isRunningCall is set must be reported as a
 * success but not stored. Failed or unreadable replies must give FAILED, with the reason or
 * message taken from the JSON when it has one.
 */
package com.garbeza.mobicom.Parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.TestHost;
import com.garbeza.mobicom.Utils.CalloApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    /**
     * Kid has priorty "2" and Robot "1", which is why Robot is expected first when the voices are
     * read back; there is a single ambience, a1.
     */
    private static final String CATALOGUE = "{\"status\":\"success\",\"appData\":{"
            + "\"calloVoices\":[{\"uid\":\"v1\",\"name\":\"Kid\",\"status\":\"1\",\"priorty\":\"2\"},"
            + "{\"uid\":\"v2\",\"name\":\"Robot\",\"status\":\"1\",\"priorty\":\"1\"}],"
            + "\"calloAmbiences\":[{\"uid\":\"a1\",\"name\":\"Rain\",\"status\":\"1\"}]}}";

    private Context app;
    private DatabaseCommands db;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseCommands(app);
    }

    @Test
    public void refreshWithTheSameUidsKeepsOneRowEachInPriorityOrder() {
        CalloAppDataParser parser = new CalloAppDataParser(app);
        assertEquals(CalloResponse.responseStatus.SUCCESS, parser.parseJSONResponse(CATALOGUE).getStatus());
        // Only Kid's name changes in the second parse. The same uids must update their rows in
        // place, so the count stays 2 and the new name is stored.
        assertEquals(CalloResponse.responseStatus.SUCCESS, parser.parseJSONResponse(CATALOGUE.replace("Kid", "Kid 2")).getStatus());
        assertEquals(2, db.getVoices().size());
        assertEquals("Robot", db.getVoices().get(0).getVoice_name());
        assertEquals("Kid 2", db.getVoices().get(1).getVoice_name());
        assertEquals(1, db.getAmbianceSoundData().size());
    }

    @Test
    public void catalogueIsNotTouchedDuringACall() {
        // TestHost.start resets this flag to false before every test, so setting it here does not
        // carry into the other tests.
        CalloApp.isRunningCall = true;
        assertEquals(CalloResponse.responseStatus.SUCCESS, new CalloAppDataParser(app).parseJSONResponse(CATALOGUE).getStatus());
        // The parse still reports success, but no voice may be written while a call runs.
        assertEquals(0, db.getVoices().size());
    }

    @Test
    public void failedAndUnreadableRepliesAreFailures() {
        CalloResponse refused = new CalloAppDataParser(app).parseJSONResponse("{\"status\":\"failed\",\"reason\":\"Not for your operator\"}");
        assertEquals(CalloResponse.responseStatus.FAILED, refused.getStatus());
        assertEquals("Not for your operator", refused.getReason());
        // A non-JSON body must give FAILED with a null reason rather than throwing.
        CalloResponse garbage = new CalloAppDataParser(app).parseJSONResponse("<html>Bad gateway</html>");
        assertEquals(CalloResponse.responseStatus.FAILED, garbage.getStatus());
        assertNull(garbage.getReason());

        CalloResponse faqs = new CalloFaqParser(app).parseJSONResponse("{\"status\":\"failed\",\"message\":\"No FAQs for this country\"}");
        assertEquals(CalloResponse.responseStatus.FAILED, faqs.getStatus());
        assertEquals("No FAQs for this country", faqs.getMessage());
        // Neither failed FAQ reply may store any FAQ rows, as the next assertion checks.
        assertEquals(CalloResponse.responseStatus.FAILED, new CalloFaqParser(app).parseJSONResponse("not json").getStatus());
        assertEquals(0, db.getFAQsData().size());
    }
}
