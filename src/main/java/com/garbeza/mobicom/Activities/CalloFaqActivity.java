/*
 * Shows FAQs in an expandable list, reading the stored copy from the database first. When stored
 * entries exist, they are shown right away and a background refresh runs without a progress
 * dialog. When none exist, the refresh runs with a progress dialog. With no connection, only a
 * toast is shown. refreshData reloads from the database and rebuilds the list, and loadFaqs posts
 * its work to the UI thread so it can be called from a background task.
 */
package com.garbeza.mobicom.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbeza.mobicom.Adapter.ExpandableFaqListAdapter;
import com.garbeza.mobicom.AsyncTask.FAQAsyncTask;
import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Model.CalloFaqModel;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CalloApp;

import java.util.ArrayList;

public class CalloFaqActivity extends Activity implements View.OnClickListener {

    private final String TAG = "CalloFaqActivity::";

    private ExpandableListView expandableListView;
    private ArrayList<CalloFaqModel> faqList;
    private ExpandableFaqListAdapter faq_expandableListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.callo_faq_layout);

        TextView backlayout = findViewById(R.id.faq_back_layout);
        ImageView backButton = findViewById(R.id.faq_back_button);
        backButton.setOnClickListener(this);
        backlayout.setOnClickListener(this);

        findViewById(R.id.faqBackLayout).setOnClickListener(this);
        findViewById(R.id.tncclick).setOnClickListener(this);

        expandableListView = findViewById(R.id.expandableListView);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Holds the last expanded group so expanding a new one collapses it; it starts at -1
            // before any group is opened.
            int previousGroup = -1;

            // Keep only one group expanded at a time
            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup)
                    expandableListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        CalloApp.getFirebaseAnalytics().logEvent( "Faq_Page", null);

        initFAQData();

        if (faqList != null && faqList.size() > 0) {
            loadFaqs();
            // Passing false refreshes without a blocking dialog because cached entries are already
            // on screen.
            loadFAQList(false);
        } else {
            loadFAQList(true);
        }
    }

    public void refreshData() {
        initFAQData();
        loadFaqs();
    }

    private void initFAQData() {
        DatabaseCommands databaseCommands = new DatabaseCommands(this);
        faqList = databaseCommands.getFAQsData();
    }

    /**
     * Starts the FAQ fetch only when online; the task gets this activity and the dialog flag.
     */
    private void loadFAQList(Boolean showProgressDialog) {
        if (new CallOBaseUtils().isInternetOn()) {
            new FAQAsyncTask(CalloFaqActivity.this, showProgressDialog).execute();
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.faq_back_layout || id == R.id.faq_back_button || id == R.id.faqBackLayout) {
            finish();
        }
    }

    public void loadFaqs() {
        CalloFaqActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list leaves any current adapter in place, so a failed refresh
                // does not blank the screen.
                if (faqList != null && faqList.size() > 0) {
                    faq_expandableListAdapter = new ExpandableFaqListAdapter(CalloFaqActivity.this, expandableListView, faqList);
                    expandableListView.setAdapter(faq_expandableListAdapter);
                }
            }
        });
    }
}
