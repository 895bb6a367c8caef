package com.garbeza.mobicom.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Adapter.CalloCallHistoryRecyclerAdapter;
import com.garbeza.mobicom.Adapter.CalloCallingEmoticonAdapter;
import com.garbeza.mobicom.Adapter.CalloExpandableContactAdapter;
import com.garbeza.mobicom.FakeContacts;
import com.garbeza.mobicom.Model.CalloCallHistoryData;
import com.garbeza.mobicom.Model.CalloContactModel;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.TestHost;
import com.garbeza.mobicom.Utils.CalloApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsCallTest {

    /**
     * Replaced in every setUp by TestHost.start(). Its callNotifications and emoticonNotifications
     * lists hold the request bodies the app sent, newest last, which is why the assertions read
     * the last element.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        // Bob is given two numbers so that his row shows "Multiple numbers" instead of a single
        // number.
        FakeContacts.add("Alice", "9911 2233");
        FakeContacts.add("Bob", "8800-1122", "+97688001133");
    }

    /**
     * Waits through TestHost.idleUntil until the list holds exactly rows group views, so callers
     * can index getChildAt without racing the contact load.
     */
    private static ExpandableListView contactList(CalloContactsTabActivity contacts, int rows) throws Exception {
        ExpandableListView list = contacts.findViewById(R.id.contacts_list);
        TestHost.idleUntil(() -> list.getChildCount() == rows);
        return list;
    }

    private static RecyclerView recentCalls(CalloContactsTabActivity contacts, int rows) throws Exception {
        // Clicks Recent before looking up the history list, then waits for exactly rows entries.
        // Calling it again with a higher count therefore waits for the newly added entry.
        contacts.findViewById(R.id.recentBtn).performClick();
        RecyclerView recent = contacts.findViewById(R.id.recycler_history_list);
        TestHost.idleUntil(() -> recent.getChildCount() == rows);
        return recent;
    }

    /**
     * The shared start of the call tests: wait for both contacts, tap Alice's row at group 0, and
     * return the intent TestHost reaches after that tap.
     */
    private Intent callFirstContact(CalloContactsTabActivity contacts) throws Exception {
        ExpandableListView list = contactList(contacts, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return TestHost.continueToCall(contacts);
    }

    @Test
    public void tappedContactIsCalledWithTheEffectAndListedInRecent() throws Exception {
        // Opens the contacts tab with the voice at index 0. The voiceid "11" asserted below
        // follows from that choice.
        CalloContactsTabActivity contacts = TestHost.contactsWithVoice(0);
        ExpandableListView list = contactList(contacts, 2);
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.contactName)).getText().toString());
        assertEquals("Multiple numbers", ((TextView) list.getChildAt(1).findViewById(R.id.contactNo)).getText().toString());

        // CALL_PHONE is denied first so that the tap has to go through a permission request. The
        // test then grants it and hands the grant to onRequestPermissionsResult itself.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Pops whatever the tap started before the grant, so that continueToCall only sees the
        // intent that follows the permission result.
        shadowOf(contacts).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contacts.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent call = TestHost.continueToCall(contacts);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The URI ends in the same digits as the bParty sent to the server, which are Alice's
        // spaced number "9911 2233" with the space dropped and "976" in front.
        assertEquals("tel:13001197699112233", call.getData().toString());
        JsonObject notified = server.callNotifications.get(server.callNotifications.size() - 1);
        assertEquals("97699112233", notified.get("bParty").getAsString());
        assertEquals("11", notified.get("voiceid").getAsString());
        assertEquals("voice", notified.get("type").getAsString());

        // One entry is expected, because this test places only one call. The row shows the number
        // as 99112233, without the digits the server was sent in front of it.
        RecyclerView recent = recentCalls(contacts, 1);
        assertEquals("Alice", ((TextView) recent.getChildAt(0).findViewById(R.id.text_contact_name)).getText().toString());
        assertEquals("99112233", ((TextView) recent.getChildAt(0).findViewById(R.id.text_contact_no)).getText().toString());
    }

    @Test
    public void inCallEmoticonTapReachesTheCallee() throws Exception {
        CalloContactsTabActivity contacts = TestHost.contactsWithVoice(0);
        // The emoticon is sent during a call to Alice, and the recorded bParty matches that call's
        // number.
        callFirstContact(contacts);
        // The adapter is created and bound directly, not through a RecyclerView. Position 1 is the
        // second of its two emoticons, and its media URL is what goes out as the voiceid.
        CalloCallingEmoticonAdapter emoticons = new CalloCallingEmoticonAdapter(contacts);
        assertEquals(2, emoticons.getItemCount());
        CalloCallingEmoticonAdapter.EmoticonInfoHolder clap = emoticons.onCreateViewHolder(new FrameLayout(contacts), 1);
        emoticons.onBindViewHolder(clap, 1);
        clap.itemView.findViewById(R.id.emoticon_icon).performClick();
        // The emoticon request is sent asynchronously, so the test waits for the server to record
        // it before reading the last entry.
        TestHost.idleUntil(() -> !server.emoticonNotifications.isEmpty());
        JsonObject sent = server.emoticonNotifications.get(server.emoticonNotifications.size() - 1);
        assertEquals("97699112233", sent.get("bParty").getAsString());
        assertEquals("https://api.example/media/clap.mp3", sent.get("voiceid").getAsString());
        assertEquals("emoticon", sent.get("type").getAsString());
    }

    @Test
    public void searchFiltersContactsByName() throws Exception {
        CalloContactsTabActivity contacts = TestHost.contactsWithVoice(0);
        ExpandableListView list = contactList(contacts, 2);
        EditText search = contacts.findViewById(R.id.searchField);
        // Lowercase "bo" keeps "Bob", so the name match ignores case for this input. Clearing the
        // text brings both rows back.
        search.setText("bo");
        TestHost.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.contactName)).getText().toString());
        search.setText("");
        TestHost.idleUntil(() -> list.getChildCount() == 2);
    }

    @Test
    public void refreshedContactRowsShowOnlyTheirOwnContact() throws Exception {
        CalloContactsTabActivity contacts = TestHost.contactsWithVoice(0);
        ExpandableListView list = contactList(contacts, 2);
        // Kept so it can be passed back later as convertView. It stands in for a recycled row that
        // still shows Bob's name and "Multiple numbers".
        View bob = list.getChildAt(1);
        CalloExpandableContactAdapter adapter = (CalloExpandableContactAdapter) list.getExpandableListAdapter();
        CalloContactModel carol = new CalloContactModel();
        carol.setName("Carol");
        carol.setList(new ArrayList<>());
        CalloContactModel unnamed = new CalloContactModel();
        unnamed.setList(new ArrayList<>());
        // Replaces the data with Carol and a contact that has no name and an empty number list.
        adapter.refreshList(new ArrayList<>(List.of(carol, unnamed)));
        // Asks the list to rebuild its rows from the refreshed adapter. The wait ends once the
        // first row reads "Carol".
        list.requestLayout();
        TestHost.idleUntil(() -> ((TextView) list.getChildAt(0).findViewById(R.id.contactName)).getText().toString().equals("Carol"));

        // Rebinding Bob's old view as the unnamed contact must leave both text fields empty, which
        // shows that getGroupView overwrites the fields instead of keeping Bob's text.
        View row = adapter.getGroupView(1, false, bob, list);
        assertEquals("", ((TextView) row.findViewById(R.id.contactName)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.contactNo)).getText().toString());
        // A contact without a name is filed under the "#" index letter.
        assertEquals("#", adapter.getIndicatorForPosition(1, 0));
    }

    @Test
    public void recentCallIsCalledAgainThenSwipedAwayAndClearedAll() throws Exception {
        // Voice index 1 here, so the dialled URIs carry "12" where the first test's URI had "11".
        CalloContactsTabActivity contacts = TestHost.contactsWithVoice(1);
        callFirstContact(contacts);
        RecyclerView recent = recentCalls(contacts, 1);

        recent.getChildAt(0).findViewById(R.id.call_icon).performClick();
        // A one-element array lets the lambda store the intent it polled, because the started
        // activity shows up asynchronously.
        Intent[] again = new Intent[1];
        TestHost.idleUntil(() -> (again[0] = shadowOf(contacts).getNextStartedActivity()) != null);
        assertEquals("tel:13001297699112233", again[0].getData().toString());
        // Both calls are now listed, and the top row still shows Alice's number.
        recentCalls(contacts, 2);
        assertEquals("99112233", ((TextView) recent.getChildAt(0).findViewById(R.id.text_contact_no)).getText().toString());

        // ItemTouchHelper keeps its callback in the private field mCallback. Reflection reaches it
        // so that onSwiped can be called directly instead of simulating a drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // The swipe helper is the list's first item decoration.
        ItemTouchHelper swipe = (ItemTouchHelper) recent.getItemDecorationAt(0);
        ((ItemTouchHelper.Callback) callback.get(swipe)).onSwiped(recent.getChildViewHolder(recent.getChildAt(0)), ItemTouchHelper.LEFT);
        // A left swipe removes that entry, which leaves one row.
        TestHost.idleUntil(() -> recent.getChildCount() == 1);

        // The clear-log button opens a popup list. Item 1 in that list clears the whole log, after
        // which the history list is hidden.
        contacts.findViewById(R.id.clear_log_button).performClick();
        TestHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertEquals(View.GONE, recent.getVisibility());

        // The back button on the recent tab finishes the contacts activity.
        contacts.findViewById(R.id.recent_back_button).performClick();
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void recycledRecentRowShowsOnlyItsOwnEntry() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CalloCallHistoryData alice = new CalloCallHistoryData();
        alice.setUserName("Alice");
        alice.setMsisdn("99112233");
        // One holder is bound first to Alice and then to an entry with no fields set.
        CalloCallHistoryRecyclerAdapter adapter = new CalloCallHistoryRecyclerAdapter(app, new ArrayList<>(List.of(alice, new CalloCallHistoryData())));
        CalloCallHistoryRecyclerAdapter.CallHistoryViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Empty text proves that the second bind cleared Alice's name and number instead of
        // leaving them behind.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.text_contact_name)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.text_contact_no)).getText().toString());
    }

    @Test
    public void registeredReceiverFollowsThePhoneState() throws Exception {
        // The contacts screen has to be open so that its receiver gets the broadcasts.
        // CalloApp.isRunningCall is static, so the flag is read directly.
        TestHost.contactsWithVoice(0);
        Intent offHook = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        RuntimeEnvironment.getApplication().sendBroadcast(offHook);
        // OFFHOOK sets the flag, and the later IDLE broadcast clears it again.
        TestHost.idleUntil(() -> CalloApp.isRunningCall);
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        RuntimeEnvironment.getApplication().sendBroadcast(idle);
        TestHost.idleUntil(() -> !CalloApp.isRunningCall);
        assertFalse(CalloApp.isRunningCall);
    }
}
