/*
 * Sends a like or unlike for one item and, on a successful reply, records the state locally.
 * doInBackground builds JSON from the item id, action, item type and the current user's id and
 * country code, then post enqueues it to a fixed endpoint with this task as the callback.
 * onFailure shows a toast on the main thread if the activity is still open. onResponse parses a
 * 200 body and, when the parsed status is SUCCESS, switches to the main thread to turn action into
 * "1" or "0" and, for some item types, store the like through DatabaseCommands. mContext must be
 * an Activity, because onFailure casts it.
 */
package com.garbeza.mobicom.AsyncTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Helper.CallOUserManager;
import com.garbeza.mobicom.Model.CalloResponse;
import com.garbeza.mobicom.NetworkRequests.CalloRequestHandler;
import com.garbeza.mobicom.Parser.CalloGenericResposeParser;
import com.garbeza.mobicom.R;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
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

public class PostLikeAsyncTask extends AsyncTask<String, Integer, String> implements okhttp3.Callback {
    Context mContext;
    String itemUid;
    String action;
    String itemType;
    String likeCount;
    String jsonString;
    HashMap<String, Object> like_data = new HashMap<>();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final String TAG = "PostLikeAsyncTask";
    DatabaseCommands databaseCommands;

    CalloGetUnsafeOkHttpClient mCalloGetUnsafeOkHttpClient = new CalloGetUnsafeOkHttpClient();

    /**
     * likeCount is not computed here; it is written to the database exactly as the caller passes
     * it.
     */
    public PostLikeAsyncTask(Context con, String item_uid, String action, String item_type, String likeCount) {
        mContext = con;
        this.itemUid = item_uid;
        this.action = action;
        this.itemType = item_type;
        this.likeCount = likeCount;
        databaseCommands = new DatabaseCommands(mContext);
    }

    // can use UI thread here
    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    /**
     * Uses the jsonString field that doInBackground fills, so it must only run after the request
     * map has been serialised.
     */
    public void post(String url) throws IOException {

        RequestBody body = RequestBody.create(JSON, jsonString);
        Log.e(TAG, "Request Url : " + url);
        mCalloGetUnsafeOkHttpClient = new CalloGetUnsafeOkHttpClient();
        CallOBaseUtils mCallOBaseUtils = new CallOBaseUtils();

        String device_id = mCallOBaseUtils.getDeviceId();
        // The app version comes from a string resource here rather than from CallOBaseUtils.
        String appVersion = mContext.getResources().getString(R.string.app_version);
        String language = mCallOBaseUtils.getDeviceDefaultLang();
        Request request = new Request.Builder().url(url).post(body).addHeader("Username", "YOUR_API_USERNAME").addHeader("Password", "YOUR_API_PASSWORD").addHeader("Device_type", "android").addHeader("Build_type", "").addHeader("Device_id", device_id).addHeader("App_version", appVersion).addHeader("Language", language).build();
        OkHttpClient client = new OkHttpClient();
        // The call is asynchronous; onFailure and onResponse run later on OkHttp's thread, not the
        // UI thread.
        client.newCall(request).enqueue(this);
    }


    @Override
    protected String doInBackground(String... params) {
        try {
            CallOUserManager mCallOUserManager = CallOUserManager.getInstance();
            String user_id = mCallOUserManager.getUser_id();
            like_data.put("item_uid", itemUid);
            like_data.put("action", action);
            like_data.put("item_type", itemType);
            like_data.put("userId", user_id);
            like_data.put("calling_code", mCallOUserManager.getCountryCode());
            jsonString = CalloRequestHandler.getInstance().hashmaptoJSON(like_data);
            String url = "https://api.example/ivrapp/api.php?endpoint=like";
            post(url);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A Toast must be shown from the main thread, so the failure message is posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The cast throws ClassCastException on the main thread if the task was created
                // with a non-Activity context.
                if (!((Activity) mContext).isFinishing())//this is used for checking whether activity is available or not
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.request_failed), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A reply other than 200 is neither read nor reported; it only falls through to close.
        if (response.code() == 200) {
            String responseStr = response.body().string();
            DebugLogManager.getInstance().logsForDebugging(TAG, "Response Success : " + responseStr);
            CalloGenericResposeParser mCalloGenericResposeParser = new CalloGenericResposeParser();
            CalloResponse mCalloResponse = mCalloGenericResposeParser.parseJSONResponse(responseStr);
            if (mCalloResponse.getStatus() == CalloResponse.responseStatus.SUCCESS) {

                // The action field is rewritten and the database written on the main thread. For
                // example, action "like" becomes "1", and any other value, such as "unlike",
                // becomes "0".
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Item types match case-insensitively, but action is compared
                        // case-sensitively, so "Like" would map to "0". The "voice" and
                        // "recording" types only convert action and store nothing.
                        if (itemType.equalsIgnoreCase("voice")) {
                            if (action.equals("like")) {
                                action = "1";
                            } else {
                                action = "0";
                            }
                        } else {
                            if (itemType.equalsIgnoreCase("ambience")) {
                                if (action.equals("like")) {
                                    action = "1";

                                } else {
                                    action = "0";
                                }

                                // The ambience, voiceintro and prank types each update their own
                                // table with the item id, the caller's likeCount and the converted
                                // action.
                                databaseCommands.saveUpdateAmbianceLike(itemUid, likeCount, action);
                            } else {
                                if (itemType.equalsIgnoreCase("voiceintro")) {
                                    if (action.equals("like")) {
                                        action = "1";

                                    } else {
                                        action = "0";
                                    }

                                    databaseCommands.saveUpdateIntroLike(itemUid, likeCount, action);
                                } else {
                                    if (itemType.equalsIgnoreCase("prank")) {
                                        if (action.equals("like")) {
                                            action = "1";
                                        } else {
                                            action = "0";
                                        }

                                        databaseCommands.saveUpdateTrickLike(itemUid, likeCount, action);
                                    } else {
                                        if (itemType.equalsIgnoreCase("recording")) {
                                            if (action.equals("like")) {
                                                action = "1";
                                            } else {
                                                action = "0";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
        // The response is closed on every path; for a 200 reply the body has already been read by
        // string().
        response.close();
    }
}
