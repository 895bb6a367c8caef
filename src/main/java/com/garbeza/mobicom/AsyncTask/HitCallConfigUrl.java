/*
 * Tells the call-configuration endpoint, whose URL is stored in preferences under callNotifyUrl,
 * about an outgoing call with the chosen voice, then places the real call to numTocall. A dialog
 * that cannot be cancelled is shown first. The JSON body is Base64-encoded and posted
 * asynchronously, with this class as the OkHttp Callback. On success, HTTP error, network failure
 * or a failure to build the request, CallOBaseUtils.makeCall runs whenever mContext is a
 * CalloContactsTabActivity or CalloDialerActivity. The error paths differ only by the toast.
 * mContext must be an Activity for the isFinishing checks.
 */
package com.garbeza.mobicom.AsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.Toast;

import com.garbeza.mobicom.Activities.CalloContactsTabActivity;
import com.garbeza.mobicom.Activities.CalloDialerActivity;
import com.garbeza.mobicom.NetworkRequests.CalloRequestHandler;
import com.garbeza.mobicom.Parser.HitConfigParser;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CallOSharedPreferences;
import com.garbeza.mobicom.Utils.CalloGetUnsafeOkHttpClient;
import com.garbeza.mobicom.Utils.DebugLogManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HitCallConfigUrl extends AsyncTask<String, Integer, String> implements Callback {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String getResponse;
    /**
     * Both numbers are passed unchanged to makeCall on every path that places the call.
     */
    private final String numTocall, numLog;
    HashMap<String, Object> callconfig_data = new HashMap<String, Object>();
    String jsonString;
    String type;
    String msisdn;
    String voiceId;
    ProgressDialog progressDialog;
    Context mContext;
    CalloGetUnsafeOkHttpClient mCalloGetUnsafeOkHttpClient;
    private final String TAG = "HitCallConfigUrl" + "::";

    public HitCallConfigUrl(Context context, String type, String msisdn, String voiceId, final String numTocall,
                            final String numLog) {

        this.mContext = context;
        this.mCalloGetUnsafeOkHttpClient = new CalloGetUnsafeOkHttpClient();
        this.msisdn = msisdn;
        this.type = type;
        this.numTocall = numTocall;
        this.numLog = numLog;
        this.voiceId = voiceId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The dialog cannot be cancelled at all, so only the Callback methods dismiss it.
        progressDialog = new ProgressDialog(mContext, R.style.CustomDialogStyle);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (!((Activity) mContext).isFinishing())
            progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {

        try {

            // bParty carries msisdn, channel is always "app", aParty is always empty, and voiceid
            // and type come from the constructor.
            callconfig_data.put("bParty", msisdn);
            callconfig_data.put("channel", "app");
            callconfig_data.put("voiceid", voiceId);
            callconfig_data.put("type", type);
            callconfig_data.put("aParty", "");

            jsonString = CalloRequestHandler.getInstance().hashmaptoJSON(callconfig_data);
            // The Base64 text of the JSON is what is posted, even though the request media type is
            // JSON.
            jsonString = new CallOBaseUtils().convertStringtoBase64(jsonString);

            post(new CallOSharedPreferences().getValueForKey(mContext, "callNotifyUrl"), jsonString);

        } catch (Exception e) {
            // A missing or malformed notify URL fails like an unanswered request.
            onFailure(null, new IOException(e));
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

    }

    /**
     * Unlike the FAQ request, this request also sends the package name as ApkPkgName and takes the
     * app version from CallOBaseUtils.
     */
    private void post(String url, String json) {

        RequestBody body = RequestBody.create(JSON, json);

        DebugLogManager.getInstance().logsForDebugging(TAG, "Request Url : " + url + "\n" + "Request body : " + json);

        CallOBaseUtils mCallOBaseUtils = new CallOBaseUtils();

        String deviceId = mCallOBaseUtils.getDeviceId();

        String lang = mCallOBaseUtils.getDeviceDefaultLang();

        String appVersion = mCallOBaseUtils.getAppVersion();

        final Request request = new Request.Builder().
                url(url).
                post(body).
                addHeader("Username", "YOUR_USERNAME").
                addHeader("Password", "YOUR_PASSWORD").
                addHeader("Device_type", "android").
                addHeader("Build_type", "").
                addHeader("Device_id", deviceId).
                addHeader("ApkPkgName", mContext.getPackageName()).
                addHeader("App_version", appVersion).
                addHeader("Language", lang).
                build();

        OkHttpClient client = new OkHttpClient();
        // enqueue returns at once, and the response or failure later arrives on an OkHttp thread.
        client.newCall(request).enqueue(this);

        getResponse = "hh";
    }

    @Override
    public void onFailure(Call call, IOException e) {

        DebugLogManager.getInstance().logsForDebugging(TAG, "request failed");

        e.printStackTrace();

        // Everything that touches the UI or starts the call is posted to the main looper because
        // this method runs off the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (!((Activity) mContext).isFinishing())
                Toast.makeText(mContext, mContext.getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
            
            // Both branches are the same; a context of any other type gets only the toast, and no
            // call is placed.
            if (mContext instanceof CalloContactsTabActivity) {

                CallOBaseUtils.makeCall(numTocall, numLog, mContext);

            } else if (mContext instanceof CalloDialerActivity) {

                CallOBaseUtils.makeCall(numTocall, numLog, mContext);
            }

        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        final String mRes = response.body().string();

        // The response is parsed whatever the status code, before any branch and on the callback
        // thread.
        new HitConfigParser(mContext).parseHitConfigResponse(mRes);

        if (response.code() == 200) {

            Log.e(TAG, "Response Success : " + mRes);

            // On success the call is placed and the dialog dismissed directly on the callback
            // thread, without posting to the main looper.
            if (mContext instanceof CalloContactsTabActivity) {
                CallOBaseUtils.makeCall(numTocall, numLog, mContext);
            } else if (mContext instanceof CalloDialerActivity) {
                CallOBaseUtils.makeCall(numTocall, numLog, mContext);
            }

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        } else {

            // On a non-200 reply the flow matches onFailure: dismiss the dialog, show the generic
            // error, then still place the call.
            DebugLogManager.getInstance().logsForDebugging(TAG, "Response Failed : " + mRes);

            new Handler(Looper.getMainLooper()).post(() -> {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (!((Activity) mContext).isFinishing())
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();

                if (mContext instanceof CalloContactsTabActivity) {

                    CallOBaseUtils.makeCall(numTocall, numLog, mContext);

                } else if (mContext instanceof CalloDialerActivity) {

                    CallOBaseUtils.makeCall(numTocall, numLog, mContext);
                }
            });
        }
    }
}
