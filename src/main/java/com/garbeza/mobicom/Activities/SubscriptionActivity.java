/*
 * Shows a subscription page in a WebView behind a progress dialog, and closes itself when the page
 * signals success or the user taps away. onCreate colours the toolbar, builds the dialog via
 * setProgressDialogView and shows it. It then reads the page address stored under
 * "subscriptionUrl" in CallOSharedPreferences, loads it and attaches MyWebViewClient. The client
 * finishes the activity on any URL containing "success" and dismisses the dialog when a page
 * finishes. Each visit also logs a "Feedback_Page" analytics event.
 */
package com.garbeza.mobicom.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloApp;
import com.garbeza.mobicom.Utils.DebugLogManager;

public class SubscriptionActivity extends Activity {


    private WebView webView;
    private Dialog customProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subs_layout);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        CallOBaseUtils callOBaseUtils =new CallOBaseUtils();
        callOBaseUtils.setToolbarColor(mToolbar,SubscriptionActivity.this);

        // Creates customProgressDialog, which the show call below and onPageFinished both read.
        setProgressDialogView();
        if(!isFinishing()) {
            customProgressDialog.show();
        }
        String subscriptionUrl= new CallOSharedPreferences().getValueForKey(SubscriptionActivity.this,"subscriptionUrl");
        webView = findViewById(R.id.subs_webview);
        // A null or empty address loads nothing. No page then finishes, so the dialog stays up
        // until it is cancelled or the screen is left.
        if(subscriptionUrl!=null && !subscriptionUrl.isEmpty()) {
            webView.loadUrl(subscriptionUrl);
        }
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);


        // Tapping the root layout or the back icon closes the screen.
        findViewById(R.id.subs_layout).setOnClickListener(view ->
        {
            finish();
        });
        findViewById(R.id.subs_back_icon).setOnClickListener(view ->
        {
            finish();
        });
        CalloApp.getFirebaseAnalytics().logEvent("Feedback_Page",null);

    }

    /**
     * Uses CustomDialogStyle on every Android version. The dialog has no title, a transparent
     * background and horizontal centring, and it ignores taps outside it.
     */
    public void setProgressDialogView() {
        customProgressDialog = new ProgressDialog(SubscriptionActivity.this,R.style.CustomDialogStyle);

        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);

        Handler handler = new Handler();
        handler.postDelayed(() -> {

        }, 200);

    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLogManager.getInstance().logsForDebugging("shouldOverrideUrlLoading",""+url);
            // Any URL containing "success" anywhere closes the activity.
            if (url.contains("success")) {
                finish();
            }

            // Returning true stops the WebView from loading the "success" URL. Other URLs return
            // false and load normally.
            return url.contains("success");
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("page started" ," ");


        }
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            DebugLogManager.getInstance().logsForDebugging("onPageFinished =" +webView.getTitle(),  " url="+url);
            // Repeated here since the first load, started by loadUrl, does not go through
            // shouldOverrideUrlLoading.
            if (url.contains("success")) {
                finish();
            }

            // Guarded so that later page finishes, after the dialog is gone, do nothing.
            if (customProgressDialog != null && customProgressDialog.isShowing())
                customProgressDialog.dismiss();
        }

    }
}
