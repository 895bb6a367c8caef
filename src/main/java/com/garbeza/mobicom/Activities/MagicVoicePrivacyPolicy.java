/*
 * Shows the privacy policy page in a WebView behind a progress dialog, and closes itself on
 * request. onCreate builds the dialog through setProgressDialogView and shows it, then loads a
 * fixed page and attaches MyWebViewClient. The client watches each URL: one containing "success"
 * finishes the activity, and the end of any page load dismisses the dialog. The dialog field is
 * shared between onCreate and the client, so setProgressDialogView must run before anything shows
 * or dismisses it. Tapping the root layout or the back icon also finishes the activity.
 */
package com.garbeza.mobicom.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.R;

public class MagicVoicePrivacyPolicy extends Activity {


    private WebView webView;
    private Dialog customProgressDialog;
    private String webviewUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        // Must come before the show call below, which reads customProgressDialog.
        setProgressDialogView();
        // Skips showing the dialog when the activity is already finishing, so no dialog is opened
        // over a screen on its way out.
        if(!isFinishing()) {
            customProgressDialog.show();
        }
        webviewUrl = new DatabaseCommands(this).getAppPreferences().getMagicCallfeedbackUrl();
        webView = findViewById(R.id.privacypolicy_webview);
        webView.loadUrl("https://www.voiceapp.example/ivr/privacy_policy.html");
        // From here on, navigations the page makes go through MyWebViewClient.
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // Any tap on the root layout closes the screen, the same as the back icon below.
        findViewById(R.id.ppolicy_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        findViewById(R.id.ppolicy_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }


    /**
     * The dialog has no title, a transparent window background and horizontal centring, and it is
     * not dismissed by tapping outside it. The back key can still cancel it.
     */
    public void setProgressDialogView() {

        // Devices below Android 5.0 get the MyDialogTheme style, and newer ones get
        // CustomDialogStyle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(this,R.style.MyDialogTheme);
        }else{
            customProgressDialog = new ProgressDialog(this,R.style.CustomDialogStyle);
        }

        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

            }
        }, 200);

    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("insidd sholul override url loading url value","" + url);
            // A plain substring match, so "success" anywhere in the URL, path or query, counts.
            if (url.contains("success")) {
                finish();
            }

            // Returning true for a "success" URL keeps the WebView from loading it. Any other URL
            // returns false and loads in this WebView as usual.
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
            Log.e(" inside on page finished title =" + webView.getTitle(), " url="+url);
            // Also checked here because a page loaded directly by loadUrl does not pass through
            // shouldOverrideUrlLoading.
            if (url.contains("success")) {
                finish();
            }

            try {
                // The null and isShowing checks let this run on every page finish after the first
                // one has already dismissed the dialog. Any exception from dismiss is swallowed.
                if (customProgressDialog != null && customProgressDialog.isShowing())
                    customProgressDialog.dismiss();
            } catch (Exception e) {

            }
        }

    }
}
