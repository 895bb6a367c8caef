/*
 * Shows a two-tab screen: the device contacts, searchable, and a swipe-to-delete call history read
 * from the local database. Both tabs lead to one call path. A contact tap stores the formatted
 * number in msisdnwithccode, then checkCallPhonePermission (directly or after
 * onRequestPermissionsResult) either opens the call-help alert or calls addNumberAndMAkeCall. That
 * method builds the dial string from short_code and the active voice or ambience code, then hands
 * it to hitConfigCallUrl. contactList and allcontacts are filled from CalloContactManager, on the
 * UI thread or by ListViewContactsLoader when empty, and isContactsVisible tells onResume which
 * tab to reload.
 */
package com.garbeza.mobicom.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbeza.mobicom.Adapter.CalloCallHistoryRecyclerAdapter;
import com.garbeza.mobicom.Adapter.CalloExpandableContactAdapter;
import com.garbeza.mobicom.AsyncTask.HitCallConfigUrl;
import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Helper.CalloContactManager;
import com.garbeza.mobicom.Helper.PicassoTrustAll;
import com.garbeza.mobicom.Model.CalloCallHistoryData;
import com.garbeza.mobicom.Model.CalloContactModel;
import com.garbeza.mobicom.Model.CalloEmoticonData;
import com.garbeza.mobicom.Model.MultipleContactInfo;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;
import com.garbeza.mobicom.Utils.DebugLogManager;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;

public class CalloContactsTabActivity extends Activity implements View.OnClickListener {

    private ExpandableListView listView;
    CalloExpandableContactAdapter adapter;
    private EditText searchField;
    private Button clearLogsBtn;
    private LinearLayout backLayout;
    private ImageView backButton;
    CallOBaseUtils mCalloBaseUtils;
    CalloCallHistoryData calloCallHistoryData;

    private Button contactsButton;
    private View recentCallsLayout;
    private View contactsLayout;
    private DatabaseCommands databaseCommands;
    private Button recentButton;

    private RecyclerView recycler_history_list;

    private CalloCallHistoryRecyclerAdapter calloCallHistoryRecyclerAdapter;

    ArrayList<CalloCallHistoryData> calloCallHistoryDatas;

    private final Paint paint = new Paint();
    private ItemTouchHelper itemTouchHelper;
    private ProgressDialog progressDialog;
    /**
     * Rows currently shown by the expandable list; applyQuery rebuilds it as a filtered subset of
     * allcontacts, and the click listeners index into it by group position.
     */
    private final ArrayList<CalloContactModel> contactList = new ArrayList<>();
    /**
     * Unfiltered copy of the contacts, refilled together with contactList; applyQuery always
     * filters from this list so earlier narrowing never loses rows.
     */
    private final ArrayList<CalloContactModel> allcontacts = new ArrayList<>();

    private DebugLogManager logManager;

    private final String TAG = "CalloContactsTabActivity::";

    /**
     * Number of the last tapped contact row, passed to HitCallConfigUrl or makeCall alongside the
     * formatted dial string.
     */
    public String callLogNumber;
    /**
     * Set once in onCreate from preferences: the voice short code when voice data exists, else the
     * ambience one; stays null when neither exists, which makes addNumberAndMAkeCall return
     * without calling.
     */
    private String short_code;
    public String name;
    /**
     * Set by the tab buttons in onClick; onResume reads it to decide whether to re-check contacts
     * or reload the call history.
     */
    boolean isContactsVisible = true;

    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calltabslayout);


        logManager = DebugLogManager.getInstance();

        Toolbar toolbar = findViewById(R.id.toolbar);
        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
        callOBaseUtils.setToolbarColor(toolbar, this);

        databaseCommands = new DatabaseCommands(CalloContactsTabActivity.this);
        calloCallHistoryData = new CalloCallHistoryData();

        // Voice data takes priority, so the ambience short code is read only when no voice data is
        // present.
        if (CallOUserManager.getInstance().getmCalloVoiceData() != null)
            short_code = new CallOSharedPreferences().getValueForKey(this, "magicVoiceShortCode");
        else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null)
            short_code = new CallOSharedPreferences().getValueForKey(this, "ambienceShortCode");

        CalloApp.setAskCallPermission(false);

        backButton = findViewById(R.id.main_back_button);
        backLayout = findViewById(R.id.main_back_layout);
        recentButton = findViewById(R.id.recentBtn);
        contactsButton = findViewById(R.id.contactsBtn);
        recentCallsLayout = findViewById(R.id.callsHistoryLayout);
        recycler_history_list = findViewById(R.id.recycler_history_list);
        contactsLayout = findViewById(R.id.contactsLayout);

        clearLogsBtn = findViewById(R.id.clear_log_button);

        LinearLayout clearLogLayout = findViewById(R.id.clear_log);

        clearLogLayout.setOnClickListener(this);
        clearLogsBtn.setOnClickListener(this);

        // The contacts tab is the initial view, so its list and listeners are built before the tab
        // buttons get their click handlers.
        loadContactsUI();

        recentButton.setOnClickListener(this);
        contactsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

    }
    public void onClick(View v) {
        int viewId = v.getId();
        // Both the clear-log button and its surrounding layout open the same popup, anchored to
        // the button; refresh reloads contacts in the background, while clear empties the call-log
        // table and rebuilds the history list so the empty-state text appears.
        if (viewId == R.id.clear_log_button) {
            PopupMenu popupMenu = new PopupMenu(CalloContactsTabActivity.this, clearLogsBtn);
            popupMenu.getMenuInflater().inflate(R.menu.clearlogs_popup_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                if (itemId == R.id.refreshItem) {
                    loadContactsList();
                } else if (itemId == R.id.clearItem) {
                    DatabaseCommands databaseCommands = new DatabaseCommands(CalloContactsTabActivity.this);
                    databaseCommands.clearAllCallLogs();
                    setHistoryList();
                }
                return true;
            });
            popupMenu.show();
        } else if (viewId == R.id.clear_log) {
            PopupMenu popupMenu = new PopupMenu(CalloContactsTabActivity.this, clearLogsBtn);
            popupMenu.getMenuInflater().inflate(R.menu.clearlogs_popup_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                int itemId = item.getItemId();
                if (itemId == R.id.refreshItem) {
                    loadContactsList();
                } else if (itemId == R.id.clearItem) {
                    DatabaseCommands databaseCommands = new DatabaseCommands(CalloContactsTabActivity.this);
                    databaseCommands.clearAllCallLogs();
                    setHistoryList();
                }
                return true;
            });
            popupMenu.show();
        } else if (viewId == R.id.main_back_layout || viewId == R.id.recent_back_layout) {
            finish();
        } else if (viewId == R.id.main_back_button || viewId == R.id.recent_back_button) {
            finish();
        } else if (viewId == R.id.recentBtn) {
            recentCallsLayout.setVisibility(View.VISIBLE);
            contactsLayout.setVisibility(View.GONE);
            findViewById(R.id.recentBottomLine).setVisibility(View.VISIBLE);
            findViewById(R.id.contactsBottomLine).setVisibility(View.GONE);
            isContactsVisible = false;
            if (searchField != null && searchField.getText() != null) {
                searchField.getText().clear();
                // Hide the soft keyboard if needed
                CallOBaseUtils.hideSoftKeyboard(this);
            }
            loadRecentCallsUI();
        } else if (viewId == R.id.contactsBtn) {
            contactsLayout.setVisibility(View.VISIBLE);
            recentCallsLayout.setVisibility(View.GONE);
            findViewById(R.id.recentBottomLine).setVisibility(View.GONE);
            findViewById(R.id.contactsBottomLine).setVisibility(View.VISIBLE);
            isContactsVisible = true;
            loadContactsUI();
        }
    }

    /**
     * Sets up the recent-calls tab each time it is selected: logs the page view, wires that
     * layout's own back controls into onClick, gives the RecyclerView a vertical layout manager
     * and fills it through setHistoryList.
     */
    private void loadRecentCallsUI() {
        CalloApp.getFirebaseAnalytics().logEvent("Recent_Page", null);
        recycler_history_list.setHasFixedSize(true);

        View backBtnLayout = findViewById(R.id.recent_back_layout);
        View backButton = findViewById(R.id.recent_back_button);

        backBtnLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contactsButton.setTextColor(getResources().getColor(R.color.colorfootergreen));
        recentButton.setTextColor(getResources().getColor(R.color.colorfootergreen));

        LinearLayoutManager layoutManager = new LinearLayoutManager(CalloContactsTabActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_history_list.setLayoutManager(layoutManager);

        setHistoryList();
    }


    /**
     * Rebuilds the history adapter from a fresh database read on every call, so callers only need
     * to call this after changing the call-log table. A null or empty result hides the list and
     * shows the empty-history text; only a non-empty result attaches the swipe helper.
     */
    private void setHistoryList() {
        DatabaseCommands dbCommands = new DatabaseCommands(CalloContactsTabActivity.this);
        calloCallHistoryDatas = dbCommands.getCallsHistory();
        calloCallHistoryRecyclerAdapter = new CalloCallHistoryRecyclerAdapter(CalloContactsTabActivity.this, calloCallHistoryDatas);

        if (calloCallHistoryDatas != null && calloCallHistoryDatas.size() > 0) {
            findViewById(R.id.text_empty_history).setVisibility(View.GONE);
            recycler_history_list.setVisibility(View.VISIBLE);
            recycler_history_list.setAdapter(calloCallHistoryRecyclerAdapter);
            initSwipe();
        } else {
            if (recycler_history_list != null) {
                recycler_history_list.setVisibility(View.GONE);
            }
            TextView txt = findViewById(R.id.text_empty_history);
            findViewById(R.id.text_empty_history).setVisibility(View.VISIBLE);
            CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
            callOBaseUtils.setMagicCallTypeface("calibri", txt);
        }
    }

    private void initSwipe() {
        // One helper serves every rebuild of the list; it reads the current calloCallHistoryDatas.
        if (itemTouchHelper != null) {
            return;
        }
        // Drag moves are disabled (drag flags 0, onMove returns false); only a left swipe is
        // handled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // The swiped row's position in the adapter indexes into calloCallHistoryDatas,
                // which must still be the list the adapter was built from.
                int position = viewHolder.getBindingAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    Bundle selectContent = new Bundle();
                    // Id and number are read for the analytics event before the row is deleted,
                    // because setHistoryList replaces calloCallHistoryDatas right after.
                    selectContent.putString(FirebaseAnalytics.Param.ITEM_ID, calloCallHistoryDatas.get(position).getCallLogId());
                    selectContent.putString(FirebaseAnalytics.Param.ITEM_NAME, calloCallHistoryDatas.get(position).getMsisdn());
                    selectContent.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SWIPE");
                    CalloApp.getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectContent);
                    DatabaseCommands dbCommands = new DatabaseCommands(CalloContactsTabActivity.this);
                    // Deletes only the swiped entry, then reloads the list from the database so
                    // the adapter reflects the table.
                    dbCommands.clearCallLog(calloCallHistoryDatas.get(position));
                    setHistoryList();
                    calloCallHistoryRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // The icon size is a third of the row height; for a 90 px row, width is 30, so
                    // the icon box spans right-60 to right-30 horizontally and top+30 to bottom-30
                    // vertically, a 30 by 30 square.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    paint.setColor(Color.parseColor("#D32F2F"));
                    // During a left swipe dX is negative, so the red rectangle runs from right+dX
                    // to the right edge and grows with the finger.
                    RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(background, paint);

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                    RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                    c.drawBitmap(bitmap, null, icon_dest, paint);
                }
                // The default drawing still runs after the background and icon so the row itself
                // slides over them.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recycler_history_list);
    }

    /**
     * When online, warms the image cache for every stored emoticon with a non-empty URL; fetch()
     * downloads without binding to a view, so nothing is shown here.
     */
    public void getEmoticons() {

        CallOBaseUtils util = new CallOBaseUtils();
        if (util.isInternetOn()) {
            ArrayList<CalloEmoticonData> emoticonList = databaseCommands.getEmoticonData();


            if (emoticonList != null && emoticonList.size() > 0) {

                for (int index = 0; index < emoticonList.size(); index++) {

                    String imageUrl = emoticonList.get(index).getEmoticon_image_url();
                    if (imageUrl != null && !imageUrl.contentEquals("")) {
                        PicassoTrustAll.getInstance(this)
                                .load(imageUrl)
                                .placeholder(R.drawable.image_default_profile)
                                .fetch();
                    }
                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        // Flag is set after the activity has begun finishing, for other screens that read
        // CalloApp.isClearSelection.
        CalloApp.isClearSelection = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds a new adapter over contactList; called after contactList has been refilled.
     */
    private void showContacts() {
        logManager.logsForDebugging(TAG, "show contacts");

        adapter = new CalloExpandableContactAdapter(CalloContactsTabActivity.this, contactList);
        listView.setAdapter(adapter);
    }

    /**
     * Starts a background re-read of device contacts; results appear through
     * ListViewContactsLoader.onPostExecute.
     */
    private void loadContactsList() {
        new ListViewContactsLoader().execute();
    }

    @SuppressLint("DefaultLocale")
    private void applyQuery(String query) {
        //filter and then display it
        query = query.toLowerCase(Locale.getDefault());
        contactList.clear(); // Clear the current contact list before adding filtered items

        // An empty query restores every contact, including any with a null or empty name, which a
        // non-empty query skips.
        if (query.length() == 0) {
            contactList.addAll(allcontacts);
        } else {
            for (CalloContactModel contactModel : allcontacts) {
                if (contactModel == null || contactModel.getName() == null || contactModel.getName().isEmpty()) {
                    continue;
                }
                String contactName = contactModel.getName().toLowerCase(Locale.getDefault());
                if (contactName.contains(query)) {
                    contactList.add(contactModel);
                }
            }
        }

        // A new adapter is set on every keystroke rather than notifying the old one.
        adapter = new CalloExpandableContactAdapter(CalloContactsTabActivity.this, contactList);
        listView.setAdapter(adapter);
    }

    public void addContactIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        startActivity(intent);
    }

    private void openDialerIntent() {
        Intent intent = new Intent(this, CalloDialerActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Builds the contacts tab: styles the tab buttons and floating buttons, wires search,
     * add-contact, keypad and list clicks, then shows cached contacts. If CalloContactManager has
     * none cached, a non-cancelable progress dialog is shown until the background loader finishes.
     */
    private void loadContactsUI() {

        CalloApp.getFirebaseAnalytics().logEvent("Contact_Page", null);

        mCalloBaseUtils = new CallOBaseUtils();
        listView = findViewById(R.id.contacts_list);
        listView.setTextFilterEnabled(true);

        FloatingActionButton addContactButton = findViewById(R.id.addContactButton);
        FloatingActionButton keypad = findViewById(R.id.keypad);

        contactsButton.setTextColor(getResources().getColor(R.color.colorfootergreen));
        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
        callOBaseUtils.setMagicCallTypeface("calibri", contactsButton);

        recentButton.setTextColor(getResources().getColor(R.color.colorfootergreen));
        callOBaseUtils.setMagicCallTypeface("calibri", recentButton);

        addContactButton.setSize(FloatingActionButton.SIZE_NORMAL);
        addContactButton.setColorNormalResId(R.color.mobicom_color);
        addContactButton.setColorPressedResId(R.color.mobicom_color);
        addContactButton.setIcon(R.drawable.ic_add);
        addContactButton.setStrokeVisible(false);

        keypad.setSize(FloatingActionButton.SIZE_NORMAL);
        keypad.setIcon(R.drawable.ic_keypad);
        keypad.setStrokeVisible(false);

        ImageView clearSearchField = findViewById(R.id.clearSearchField);
        // searchField is assigned a few lines below; the lambda reads the field only when tapped,
        // by which time it is set. Clearing the text also triggers a full background contact
        // reload.
        clearSearchField.setOnClickListener(v -> {
            searchField.getText().clear();
            loadContactsList();
            CallOBaseUtils.hideSoftKeyboard(this); // Hide soft keyboard
        });

        searchField = findViewById(R.id.searchField);
        callOBaseUtils.setMagicCallTypeface("calibri", searchField);
        // Installs the apostrophe filter defined further down; field initializers have run before
        // onCreate, so it is non-null here.
        searchField.setFilters(new InputFilter[]{filter});
        searchField.setFocusable(true);
        searchField.setEnabled(true);

        searchField.addTextChangedListener(new TextWatcher() {
            // Every completed edit re-filters from allcontacts, so deleting characters widens the
            // result again.
            public void afterTextChanged(Editable s) {
                if (searchField != null && searchField.getText() != null) {
                    applyQuery(searchField.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing before text is changed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field holds at least one character;
                // INVISIBLE keeps its layout space.
                if (s != null && s.length() >= 1) {
                    findViewById(R.id.clearSearchField).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.clearSearchField).setVisibility(View.INVISIBLE);
                }
            }
        });


        backLayout.setOnClickListener(view -> finish());
        backButton.setOnClickListener(view -> finish());
        addContactButton.setOnClickListener(v -> {
            addContactIntent();
        });

        keypad.setOnClickListener(v -> {
            openDialerIntent();
        });

        // Returning false lets the list expand the group; returning true consumes the click so it
        // neither expands nor collapses.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {

            logManager.logsForDebugging(TAG, "Group clicked ");

            // Guards against a stale position when contactList was shrunk by a filter between
            // drawing and click.
            if (contactList.size() > groupPosition) {
                CalloContactModel contactModel = contactList.get(groupPosition);
                if (contactModel != null) {
                    ArrayList<MultipleContactInfo> numberList = contactModel.getList();
                    // Contacts with several numbers expand instead of calling directly
                    if (numberList != null && numberList.size() > 1) {
                        return false;
                    }
                    if (numberList.size() == 0) {
                        return true;
                    }
                    // A contact with exactly one number is called directly from the group row.
                    MultipleContactInfo contactInfo = numberList.get(0);
                    if (contactInfo != null) {
                        callLogNumber = contactInfo.getNumber();
                        name = CalloContactManager.getInstance().getContactbyNumber(contactInfo.getNumber());


                        // An empty or null number shows the invalid-number alert instead of
                        // entering the call flow.
                        if (contactInfo.getNumber() == null || contactInfo.getNumber().isEmpty()) {
                            callOBaseUtils.showCustomAlertDialog(getResources().getString(R.string.invalidNo), this);

                        } else {
                            // msisdnwithccode must be set before checkCallPhonePermission, which
                            // reads it both immediately and after the permission result.
                            msisdnwithccode = callOBaseUtils.getFormattedNumberForCall(contactInfo.getNumber());
                            checkCallPhonePermission();
                        }
                    }
                }
            }

            return true;
        });

        // Child rows are the individual numbers of a contact with several; the same
        // validate-format-permission sequence runs for the chosen number.
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            logManager.logsForDebugging(TAG, "Child clicked");

            if (contactList.size() > groupPosition) {
                CalloContactModel contactModel = contactList.get(groupPosition);

                if (contactModel != null && contactModel.getList() != null) {

                    ArrayList<MultipleContactInfo> numberList = contactModel.getList();

                    if (numberList != null && numberList.size() > childPosition) {
                        MultipleContactInfo contactInfo = numberList.get(childPosition);

                        if (contactInfo != null) {
                            callLogNumber = contactInfo.getNumber();


                            if (contactInfo.getNumber() == null || contactInfo.getNumber().isEmpty()) {
                                callOBaseUtils.showCustomAlertDialog(getResources().getString(R.string.invalidNo), this);

                            } else {
                                msisdnwithccode = callOBaseUtils.getFormattedNumberForCall(contactInfo.getNumber());
                                checkCallPhonePermission();
                            }
                        }
                    }
                }
            }
            // Returning false leaves the click unconsumed for the list's default handling.
            return false;
        });


        // Both lists are filled from the same manager call, so filtering starts from the full set
        // each time the tab loads.
        contactList.clear();
        contactList.addAll(CalloContactManager.getInstance().getAllContact());

        allcontacts.clear();
        allcontacts.addAll(CalloContactManager.getInstance().getAllContact());

        if (contactList.size() > 0) {
            showContacts();
        } else {
            progressDialog = new ProgressDialog(this, R.style.CustomDialogStyle);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
            new ListViewContactsLoader().execute();
        }

    }

    // Blocks the apostrophe character in the search field
    private final InputFilter filter = (source, start, end, dest,
                                        dstart, dend) -> {
        // Returning null accepts the typed text unchanged; otherwise the replacement drops
        // apostrophes, so pasting O'Neil inserts ONeil.
        if (source == null) return null;
        String blockCharacterSet = "'";
        String text = source.subSequence(start, end).toString();
        if (text.contains(blockCharacterSet)) return text.replace(blockCharacterSet, "");
        return null;
    };

    /**
     * Stores the number and name, then delegates to the history adapter;
     * calloCallHistoryRecyclerAdapter is only assigned in setHistoryList, so this relies on the
     * recent tab having been loaded.
     */
    public void checkAudioPermissions(String msisdn, String username) {
        this.numToDial = msisdn;
        this.userName = username;
        calloCallHistoryRecyclerAdapter.checkAndInitiateCall(msisdn);
    }

    private class ListViewContactsLoader extends AsyncTask<Void, Void, ArrayList<CalloContactModel>> {
        /**
         * Runs the slow device contacts read off the UI thread; CalloContactManager keeps the
         * result, which onPostExecute reads back through getAllContact.
         */
        protected ArrayList<CalloContactModel> doInBackground(Void... arg0) {
            return CalloContactManager.getInstance().readContacts(CalloContactsTabActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<CalloContactModel> result) {
            super.onPostExecute(result);
            // Clears the not-touchable window flag so touches reach the window once loading ends.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The dialog exists only when loadContactsUI found no cached contacts; a refresh from
            // the popup or search clear runs without it.
            if (CalloContactsTabActivity.this.progressDialog != null && progressDialog.isShowing()) {
                CalloContactsTabActivity.this.progressDialog.dismiss();
            }
            if (contactList != null) {
                contactList.clear();
                contactList.addAll(CalloContactManager.getInstance().getAllContact());
            }
            if (allcontacts != null) {
                allcontacts.clear();
                allcontacts.addAll(CalloContactManager.getInstance().getAllContact());
            }
            logManager.logsForDebugging(TAG, "After refresh contacts size" + contactList.size());
            CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
            // Resets the refresh-required preference so checkContactsRefresh does not reload again
            // on the next resume.
            callOSharedPreferences.setIsContactRefreshRequired(CalloContactsTabActivity.this,false);
            showContacts();
        }
    }


    @Override
    protected void onResume() {

        super.onResume();

        // Any exception while resuming is printed and swallowed so the screen still opens.
        try {
            CallOBaseUtils util = new CallOBaseUtils();
            if (util.isInternetOn()) {
                // When online, re-registers the call broadcast through the dashboard instance and
                // prefetches emoticons before refreshing the visible tab.
                NewMagicCallDashboardActivity.getInstance().registerCallBroadcast();
                getEmoticons();
            }

            // Only the visible tab is refreshed: contacts only when the preference flag asks for
            // it, history always.
            if (isContactsVisible) {
                checkContactsRefresh();
            } else {
                setHistoryList();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads contacts in the background only when the refresh-required preference is true;
     * ListViewContactsLoader sets it back to false when done.
     */
    private void checkContactsRefresh() {
        CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
        logManager.logsForDebugging(TAG, "onResume : contact refresh required : " + callOSharedPreferences.getIsContactRefreshRequired(this));

        if (callOSharedPreferences.getIsContactRefreshRequired(this)) {
            logManager.logsForDebugging(TAG, "Before refresh contacts size" + contactList.size());
            loadContactsList();
        }
    }

    /**
     * Turns a selected number into the dial string and routes it. Without a short code it returns
     * silently. The number is normalized, the voice code is preferred over the ambience code, and
     * getNumtoCall combines them with the DTMF preference. A null result shows the can't-call
     * toast.
     */
    public void addNumberAndMAkeCall(String msisdn) {
        if (short_code == null || short_code.isEmpty()) {
            return;
        }

        logManager.logsForDebugging(TAG, "op short code--" + short_code);

        String call_number = null;
        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();

        CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
        boolean isDTMF = callOSharedPreferences.getBoolValueForKey(CalloContactsTabActivity.this, "dtmf");
        msisdn = CallOBaseUtils.formattedNumber(msisdn);

        String magicCallTypeCode = "";

        if (CallOUserManager.getInstance().getmCalloVoiceData() != null && CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code() != null) {
            magicCallTypeCode = CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code();
        } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null && CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null) {
            magicCallTypeCode = CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code();
        }

        call_number = callOBaseUtils.getNumtoCall(short_code, msisdn, magicCallTypeCode, isDTMF);
        if (call_number != null) {
            String callNotifyUrl = callOSharedPreferences.getValueForKey(CalloContactsTabActivity.this, "callNotifyUrl");

            // A configured notify URL sends the call through hitConfigCallUrl; without it the
            // operator's no-subscription message is shown instead, if one is stored.
            if (callNotifyUrl != null && !callNotifyUrl.isEmpty()) {
                hitConfigCallUrl(call_number);
            } else {
                String opSubscriptionMsg = callOSharedPreferences.getValueForKey(CalloContactsTabActivity.this, "op_no_subs_msg");
                if (opSubscriptionMsg != null && !opSubscriptionMsg.isEmpty()) {
                    Toast.makeText(CalloContactsTabActivity.this, opSubscriptionMsg, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            Toast.makeText(CalloContactsTabActivity.this, getResources().getString(R.string.cantcall), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formatted number of the last tapped contact, shared between the click listeners, the
     * permission flow and hitConfigCallUrl; starts empty.
     */
    private String msisdnwithccode = "";

    /**
     * Saves the formatted number to preferences, then labels the call. A voice code that is
     * non-empty and not the literal text "null" gives type voice. Otherwise existing ambience data
     * gives type ambience, carrying its code only when that code passes the same checks.
     */
    private void hitConfigCallUrl(final String call_number) {
        CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
        callOSharedPreferences.setValueForKey(this, msisdnwithccode, "msisdnwithccode");

        String magicCallTypeCode = "";
        String magicCallType = "";
        if (CallOUserManager.getInstance().getmCalloVoiceData() != null && CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code() != null && !CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code().isEmpty() && !CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code().equalsIgnoreCase("null")) {
            logManager.logsForDebugging(TAG, "voice code-" + CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code());

            magicCallTypeCode = CallOUserManager.getInstance().getmCalloVoiceData().getVoice_short_code();
            magicCallType = "voice";

        } else if (CallOUserManager.getInstance().getmCalloAmbianceSoundData() != null) {


            if (CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null && !CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code().isEmpty() &&
                    CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code() != null && !CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code().isEmpty() &&
                    !CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code().equalsIgnoreCase("null")) {
                logManager.logsForDebugging(TAG, "ambience code-" + CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code());

                magicCallTypeCode = CallOUserManager.getInstance().getmCalloAmbianceSoundData().getAmbianceSound_short_code();

            }
            magicCallType = "ambience";

        }

        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
        // Online, HitCallConfigUrl receives the type, code, dial string and tapped number;
        // offline, the dial string is called directly through CallOBaseUtils.makeCall.
        if (callOBaseUtils.isInternetOn()) {
            new HitCallConfigUrl(this, magicCallType, msisdnwithccode, magicCallTypeCode, call_number, callLogNumber).execute();
        } else {
            CallOBaseUtils.makeCall(call_number, callLogNumber, CalloContactsTabActivity.this);
        }
    }

    /**
     * Entry point for placing a call once msisdnwithccode is set. Without CALL_PHONE it requests
     * the permission and onRequestPermissionsResult continues. With it, the call-help alert is
     * shown unless "dontshowcallhelp" is true, in which case the call proceeds immediately.
     */
    public void checkCallPhonePermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CALL_PHONE);
        } else {
            CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
            boolean isDoNotShowCallHelp = callOSharedPreferences.getBoolValueForKey(CalloContactsTabActivity.this, "dontshowcallhelp");
            if (!isDoNotShowCallHelp) {
                CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
                callOBaseUtils.openCallHelpAlert(CalloContactsTabActivity.this, msisdnwithccode);
            } else {
                addNumberAndMAkeCall(msisdnwithccode);
            }
        }
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to pick
     * out the call permission response.
     */
    private int PERMISSION_REQUEST_CALL_PHONE = 101;
    private String numToDial = "";
    private String userName = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant repeats the help-alert-or-call choice of checkCallPhonePermission; an empty
        // result array, as when the request is interrupted, counts as a denial.
        if (requestCode == PERMISSION_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallOSharedPreferences callOSharedPreferences = new CallOSharedPreferences();
                boolean isDoNotShowCallHelp = callOSharedPreferences.getBoolValueForKey(CalloContactsTabActivity.this, "dontshowcallhelp");
                if (!isDoNotShowCallHelp) {
                    CallOBaseUtils callOBaseUtils = new CallOBaseUtils();
                    callOBaseUtils.openCallHelpAlert(CalloContactsTabActivity.this, msisdnwithccode);
                } else {
                    addNumberAndMAkeCall(msisdnwithccode);
                }
            } else {
                // Permission denied
                showPermissionDeniedPopup();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside; its only button leads to this app's
     * settings page so the permission can be granted there.
     */
    private void showPermissionDeniedPopup() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_denied)
                .setMessage(R.string.denied_permission_message)
                .setPositiveButton(R.string.go_to, (dialog, which) -> {
                    openAppSettings();
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI built from this app's package name opens the details page of this app
        // rather than the general settings list.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
