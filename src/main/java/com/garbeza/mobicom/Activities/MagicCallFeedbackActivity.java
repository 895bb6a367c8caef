/*
 * Shows a feedback web page whose URL comes from the stored app preferences, in a WebView with
 * JavaScript on, behind a progress dialog. MyWebViewClient closes the activity when a link or a
 * finished page has "success" in its URL, and dismisses the dialog when any page finishes loading.
 * Both the layout and the back icon also close the screen.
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
import com.garbeza.mobicom.Utils.CalloApp;

public class MagicCallFeedbackActivity extends Activity {

    private Dialog customProgressDialog;
    private String webviewUrl;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);

        setProgressDialogView();
        // The dialog is only shown while the activity is not finishing, because showing a dialog
        // for a finishing activity's window can throw.
        if (!isFinishing()){
            customProgressDialog.show();
        }
        DatabaseCommands commands = new DatabaseCommands(this);

        webviewUrl = commands.getAppPreferences().getMagicCallfeedbackUrl();
        webView = findViewById(R.id.feedback_webview);

        webView.loadUrl(webviewUrl);

        webView.setWebViewClient(new MyWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);

        findViewById(R.id.feedback_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.feedback_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CalloApp.getFirebaseAnalytics().logEvent("Feedback_Page", null);
    }

    public void setProgressDialogView() {

        // Before Android 5.0 the dialog uses one style and from then on another.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            customProgressDialog = new ProgressDialog(MagicCallFeedbackActivity.this, R.style.MyDialogTheme);

        } else {
            customProgressDialog = new ProgressDialog(MagicCallFeedbackActivity.this, R.style.CustomDialogStyle);

        }
        // A transparent background and no title leave only the spinner visible, and touching
        // outside does not dismiss it.
        customProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customProgressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        customProgressDialog.setCanceledOnTouchOutside(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("insidd sholul override url loading url value","" +url);

            // A link containing "success" closes the screen instead of loading; any other link
            // loads in the WebView.
            if (url.contains("success")) {

                finish();
            }
            // Returning true stops the WebView from loading the success URL, because the screen is
            // closing anyway.
            return url.contains("success");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.e("page started", " ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = webView.getTitle();

            Log.e(" inside on page finished title =" + title, " url=" + url);

            // Also catches a success URL reached without a link click, such as one loaded by the
            // page itself, so the screen still closes.
            if (url.contains("success")) {
                finish();
            }

            // Any exception from dismissing is swallowed, so finishing the page never crashes the
            // screen even if it is already closing.
            try {

                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
            } catch (Exception ignored) {
            }

        }
    }
}
