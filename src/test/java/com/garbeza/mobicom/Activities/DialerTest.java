/*
 * Tests the dial pad, which is opened by replaying the intent that the contacts tab's keypad
 * button starts. Keys are pressed one at a time through type, and the number is read back from the
 * edit field. Calls are then followed through TestHost, as in the contacts tests. Preference keys
 * are changed partway through a test to steer the dialer into each of its checks and messages.
 */
package com.garbeza.mobicom.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garbeza.mobicom.FakeContacts;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.TestHost;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    /**
     * Button ids indexed by digit value, so DIGITS[key - '0'] maps a character to its key. type
     * only handles digits and '#'.
     */
    private static final int[] DIGITS = {R.id.btnzero, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    private ApiServer server;
    private CalloDialerActivity dialer;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        CalloContactsTabActivity contacts = TestHost.contactsWithVoice(0);
        contacts.findViewById(R.id.keypad).performClick();
        // Built from the intent the keypad button started, so the dialer receives whatever extras
        // the contacts screen put on it.
        dialer = Robolectric.buildActivity(CalloDialerActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
    }

    private void type(String number) {
        for (char key : number.toCharArray()) {
            dialer.findViewById(key == '#' ? R.id.btnhash : DIGITS[key - '0']).performClick();
        }
    }

    private String number() {
        return ((EditText) dialer.findViewById(R.id.numedittext)).getText().toString();
    }

    @Test
    public void callIsEnabledFromFiveCharactersAndRunsTheMagicCall() throws Exception {
        FakeContacts.add("Alice", "9911 2233");
        View call = dialer.findViewById(R.id.dialercallbtn);
        type("9911");
        // At four digits performClick returns false, meaning no click listener was called. After
        // eight digits the button is fully opaque.
        assertFalse(call.performClick());
        type("2233");
        assertEquals(1.0f, call.getAlpha(), 0f);
        call.performClick();
        // The typed number is looked up among the contacts exactly once.
        assertEquals(List.of("99112233"), FakeContacts.lookups);

        Intent dialled = TestHost.continueToCall(dialer);
        assertEquals("tel:13001197699112233", dialled.getData().toString());
        assertEquals("97699112233", server.callNotifications.get(server.callNotifications.size() - 1).get("bParty").getAsString());
    }

    @Test
    public void keysEditTheNumberSaveAndBack() {
        type("99112");
        // A long press on zero adds "+". A click on clearnumber removes one character, and a long
        // press empties the field.
        dialer.findViewById(R.id.btnzero).performLongClick();
        assertEquals("99112+", number());
        dialer.findViewById(R.id.clearnumber).performClick();
        assertEquals("99112", number());
        dialer.findViewById(R.id.clearnumber).performLongClick();
        assertEquals("", number());
        assertFalse(dialer.findViewById(R.id.dialercallbtn).performClick());

        type("88001122");
        // Save opens the insert-contact screen with the typed number as its PHONE extra.
        dialer.findViewById(R.id.savenumber).performClick();
        Intent save = shadowOf(dialer).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals("88001122", save.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());

        // Back returns to the contacts tab and finishes the dialer.
        dialer.onBackPressed();
        assertEquals(CalloContactsTabActivity.class.getName(), shadowOf(dialer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void dialStringRulesAndTheirMessages() throws Exception {
        CallOSharedPreferences preferences = new CallOSharedPreferences();
        type("99112233");
        dialer.findViewById(R.id.dialercallbtn).performClick();
        AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) shadowOf(help).getView()).setChecked(true);
        preferences.setBoolValueForKey(dialer, true, "dtmf");
        TestHost.continueToCall(dialer);

        // "don't show again" was ticked: the next call skips the alert; dtmf gives the tone form
        dialer.findViewById(R.id.dialercallbtn).performClick();
        Intent[] dtmf = new Intent[1];
        TestHost.idleUntil(() -> (dtmf[0] = shadowOf(dialer).getNextStartedActivity()) != null);
        // %23 is the URL-encoded '#', so the tone form separates its parts with commas and ends
        // each part with '#'.
        assertEquals("tel:1300,11%23,97699112233%23", dtmf[0].getData().toString());

        // Adding '#' to the number gets an "Invalid number" toast, while adding more digits gets
        // the "Invalid Contact No" alert.
        type("#");
        dialer.findViewById(R.id.dialercallbtn).performClick();
        assertEquals("Invalid number", ShadowToast.getTextOfLatestToast());

        type("12345678");
        dialer.findViewById(R.id.dialercallbtn).performClick();
        assertEquals("Invalid Contact No", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        dialer.findViewById(R.id.clearnumber).performLongClick();
        type("99112233");
        // a malformed notify URL fails like an unanswered server: the call still goes out
        preferences.setValueForKey(dialer, "callNotify", "callNotifyUrl");
        dialer.findViewById(R.id.dialercallbtn).performClick();
        Intent[] unnotified = new Intent[1];
        TestHost.idleUntil(() -> (unnotified[0] = shadowOf(dialer).getNextStartedActivity()) != null);
        // The wait proves an intent was started before the generic error toast is read.
        assertEquals(dialer.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());

        preferences.removeValue(dialer, "callNotifyUrl");
        // With the URL key removed, the call is refused with a subscribe toast, and the unchanged
        // count shows that no notification was sent.
        int notified = server.callNotifications.size();
        dialer.findViewById(R.id.dialercallbtn).performClick();
        assertEquals("Subscribe to Magic Call to place calls.", ShadowToast.getTextOfLatestToast());
        assertEquals(notified, server.callNotifications.size());

        // Without magicVoiceShortCode the dialer shows the cantcall message and starts nothing.
        preferences.removeValue(dialer, "magicVoiceShortCode");
        dialer.findViewById(R.id.dialercallbtn).performClick();
        assertEquals(dialer.getString(R.string.cantcall), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dialer).getNextStartedActivity());
    }
}
