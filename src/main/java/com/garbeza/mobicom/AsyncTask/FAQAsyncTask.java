/*
 * Fetches FAQ content for the user's calling code and asks CalloFaqActivity to refresh once it
 * arrives. doInBackground only builds the JSON body and enqueues an OkHttp call, so the task ends
 * at once. The result comes back through this class's Callback methods on an OkHttp thread, and
 * they post UI work to the main looper. The optional progress dialog is shown in onPreExecute and
 * dismissed on failure or response, and cancelling it closes the activity. mContext must be a
 * CalloFaqActivity, because the cancel, failure and response paths cast it.
 */
package com.garbeza.mobicom.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.garbeza.mobicom.Activities.CalloFaqActivity;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.NetworkRequests.CalloRequestHandler;
import com.garbeza.mobicom.Parser.CalloFaqParser;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CalloGetUnsafeOkHttpClient;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FAQAsyncTask extends AsyncTask<String, Integer, String> implements Callback {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    HashMap<String, Object> faq_data = new HashMap<String, Object>();
    String jsonString;
    Context mContext;
    CalloGetUnsafeOkHttpClient mCalloGetUnsafeOkHttpClient;
    String callingCode;
    ProgressDialog progressDialog;
    private String TAG = "FAQAsyncTask";
    boolean showLoader = false;

    public FAQAsyncTask(Context context, boolean showLoader) {

        this.mContext = context;
        this.mCalloGetUnsafeOkHttpClient = new CalloGetUnsafeOkHttpClient();
        // The calling code is read once, at construction, so a later change in CallOUserManager is
        // not sent by this task.
        this.callingCode = CallOUserManager.getInstance().getCountryCode();
        this.showLoader = showLoader;
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            // The request body is a single-key object, {"calling_code": code}.
            faq_data.put("calling_code", callingCode);
            jsonString = CalloRequestHandler.getInstance().hashmaptoJSON(faq_data);
            // Exceptions while building or enqueuing are only printed, and then neither Callback
            // method runs.
            post("https://service.example/ivrapp/faq");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        if (showLoader) {

            // Devices below Lollipop get MyDialogTheme; newer ones get CustomDialogStyle.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                progressDialog = new ProgressDialog(mContext, R.style.MyDialogTheme);
            } else {

                progressDialog = new ProgressDialog(mContext, R.style.CustomDialogStyle);
            }

            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            // The back button can cancel the dialog but a touch outside cannot, and cancelling
            // finishes the FAQ activity.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(dialog -> ((CalloFaqActivity) mContext).finish());

            // The dialog is shown only while the activity is not finishing, because a dialog
            // cannot attach to the window of an activity that is going away.
            if (!((Activity) mContext).isFinishing())
                progressDialog.show();
        }
    }

    public void post(String url) throws IOException {

        RequestBody body = RequestBody.create(JSON, jsonString);

        // The app version header comes from a string resource.
        String appVersion = mContext.getResources().getString(R.string.app_version);

        Log.e(TAG, "Request Url : " + url + "\n" + "Request body : " + jsonString);

        mCalloGetUnsafeOkHttpClient = new CalloGetUnsafeOkHttpClient();

        CallOBaseUtils callOBaseUtils = new CallOBaseUtils();

        String lang = callOBaseUtils.getDeviceDefaultLang();

        String deviceId = callOBaseUtils.getDeviceId();

        // Each request carries fixed Username and Password headers plus device type, device id, an
        // empty build type, the app version and the default language.
        Request request = new Request.Builder().
                url(url).post(body).
                addHeader("Username", "YOUR_USERNAME").
                addHeader("Password", "YOUR_PASSWORD").
                addHeader("Device_type", "android").
                addHeader("Device_id", deviceId).
                addHeader("Build_type", "").
                addHeader("App_version", appVersion).
                addHeader("Language", lang)
                .build();

        // A new OkHttpClient is built for each request; enqueue returns at once and hands the
        // result to this object's Callback methods.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(this);
    }


    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "request failed");
        e.printStackTrace();


        // Without the loader, a network failure is silent, with only a log entry and a stack
        // trace.
        if (showLoader) {

            // Dialog and Toast calls are posted to the main looper because OkHttp calls back on
            // its own thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    if (!((CalloFaqActivity) mContext).isFinishing())
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {


        // The body is read before the status check so that error bodies are logged too; a body can
        // only be read once.
        final String responseString = response.body().string();


        if (response.code() == 200) {

            Log.e(TAG, "Response Success : " + responseString);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    // Parsing runs inside the main-thread runnable, and refreshData is called only
                    // when the parser reports SUCCESS.
                    CalloResponse mCalloResponse = new CalloFaqParser(mContext).parseJSONResponse(responseString);

                    if (mCalloResponse.getStatus() == CalloResponse.responseStatus.SUCCESS) {

                        if (mContext != null)
                            ((CalloFaqActivity) mContext).refreshData();

                    } else {

                        // A server message is shown as an alert only when the loader is in use,
                        // the message exists and the activity is still open.
                        if (showLoader && mContext != null && mCalloResponse.getMessage() != null && !((CalloFaqActivity) mContext).isFinishing()) {
                            new CallOBaseUtils().showCustomAlertDialog(mCalloResponse.getMessage(), mContext);
                        }
                    }
                }
            });

        } else {

            if (showLoader) {

                Log.e(TAG, "Response Failed : " + responseString);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if (!((CalloFaqActivity) mContext).isFinishing())
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        // Reached on both the 200 and non-200 paths, and it runs on the callback thread rather
        // than through the main looper.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }
}
