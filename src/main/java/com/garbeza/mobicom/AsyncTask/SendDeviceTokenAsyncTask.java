/*
 * Sends a push token and the user's country calling code to the push-register endpoint and reports
 * the outcome through an optional OnDeviceTokenSent listener. doInBackground builds the JSON and
 * calls post, which enqueues the OkHttp call with this task as the callback and returns at once,
 * so doInBackground returns null. The listener gets true only for HTTP 200, and false for other
 * status codes or a transport failure; it is called on OkHttp's callback thread, not the UI
 * thread. If building the JSON throws, no request is sent and the listener is never called.
 */
package com.garbeza.mobicom.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.CalloGetUnsafeOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDeviceTokenAsyncTask extends AsyncTask<Void, Void, String> implements okhttp3.Callback {
    private Context mContext;
    private String deviceToken;
    private String getResponse = null;
    private CalloGetUnsafeOkHttpClient mCalloGetUnsafeOkHttpClient;
    private static final String TAG = "SendDeviceTokenAsyncTask";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * May be null; each notification checks it first, so the task also works with no listener.
     */
    private OnDeviceTokenSent deviceTokenSent;

    public SendDeviceTokenAsyncTask(Context mContext, String deviceToken, OnDeviceTokenSent deviceTokenSent) {
        this.mContext = mContext;
        this.deviceToken = deviceToken;
        this.deviceTokenSent = deviceTokenSent;
        mCalloGetUnsafeOkHttpClient = new CalloGetUnsafeOkHttpClient();
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("push_token", deviceToken);
            // The calling code is read from CallOUserManager when the task runs, not when it is
            // constructed.
            jsonObject.put("calling_code", CallOUserManager.getInstance().getCountryCode());
            post("https://api.example/ivrapp/api.php?endpoint=pushRegister", jsonObject.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void post(String url, String json) throws IOException {

        RequestBody body = RequestBody.create(JSON, json);
        Log.e(TAG, "Request Url : " + url + "\nRequest body : " + body.toString());
        CallOBaseUtils mCallOBaseUtils = new CallOBaseUtils();

        String device_id = mCallOBaseUtils.getDeviceId();
        String language = mCallOBaseUtils.getDeviceDefaultLang();
        // Unlike the like and emoticon requests, this request carries no App_version or Build_type
        // header.
        Request request = new Request.Builder().url(url).post(body).addHeader("Username", "YOUR_API_USERNAME").addHeader("Password", "YOUR_API_PASSWORD").addHeader("Device_type", "android").addHeader("Device_id", device_id).addHeader("Language", language).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(this);
        getResponse = "hh";
    }


    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "Failure");
        e.printStackTrace();
        if (deviceTokenSent != null) {
            deviceTokenSent.deviceTokenSent(false);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read before the status check, so failed replies are logged with their server
        // text.
        String responseStr = response.body().string();

        if (response.code() != 200) {
            Log.e(TAG, "Response Failed : " + responseStr);
            if (deviceTokenSent != null) {
                deviceTokenSent.deviceTokenSent(false);
            }
        } else {
            Log.e(TAG, "Response Success : " + responseStr);
            if (deviceTokenSent != null) {
                deviceTokenSent.deviceTokenSent(true);
            }
        }
    }

    /**
     * Callback interface; implementers must not assume they run on the UI thread, since both
     * callbacks above call it from OkHttp's thread.
     */
    public interface OnDeviceTokenSent {
        void deviceTokenSent(boolean isTokenSent);
    }
}
