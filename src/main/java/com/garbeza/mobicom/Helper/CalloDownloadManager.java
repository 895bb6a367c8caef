/*
 * Starts file downloads through the shared request handler after rejecting unusable inputs. It
 * derives the file extension from the URL and passes the caller's completion callback through a
 * wrapper that also logs. When either download method rejects its input, it returns without
 * calling the callback, so a call does not guarantee a callback.
 */
package com.garbeza.mobicom.Helper;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.garbeza.mobicom.NetworkRequests.CalloRequestHandler;

import java.util.ArrayList;

public class CalloDownloadManager {

    private static final String TAG = CalloDownloadManager.class.getSimpleName();
    private static CalloDownloadManager mCalloDownloadManager;


    private static ArrayList<String> idList = new ArrayList<>();
    private Context context;

    private Context getContext() {
        return context;
    }

    /**
     * The method is synchronized, and the first call creates, stores and returns the instance in
     * one assignment expression.
     */
    public static synchronized CalloDownloadManager getInstance() {
        if(null==mCalloDownloadManager){
            return mCalloDownloadManager = new CalloDownloadManager();
        }
        return mCalloDownloadManager;
    }

    public void downloadAndSaveFile(final String downloadUrl, final String destinationPath, final String fileName, final OnDownloadFinished onDownloadFinished){
        // Rejects a null or empty URL, the literal text "null" in any case, a null or empty
        // destination, and a missing request handler. In each of these cases nothing is downloaded
        // and the callback is not invoked.
        if (downloadUrl == null || downloadUrl.equalsIgnoreCase("null") || downloadUrl.contentEquals("") || destinationPath == null || destinationPath.contentEquals("") || CalloRequestHandler.getInstance() == null )
            return;
        String extension = extensionOf(downloadUrl);
        CalloRequestHandler.getInstance().downloadFile(downloadUrl, destinationPath, extension, fileName, new OnDownloadFinished() {
            @Override
            public void onDownloadFinished(boolean isSuccess, String path, String url) {
                Log.e(TAG,"File Download Finished ----"+downloadUrl);
                // Forwards the handler's result unchanged. A null onDownloadFinished throws here
                // when the download finishes, not when the download is requested.
                onDownloadFinished.onDownloadFinished(isSuccess,path,url);
            }
        });
    }

    public void downloadAndSaveEmoticons(final String downloadUrl, final String destinationPath, final String fileName, final OnDownloadFinished onDownloadFinished){
        // Same checks as downloadAndSaveFile, except that the text "null" is not rejected as a
        // URL.
        if (downloadUrl == null || downloadUrl.contentEquals("") || destinationPath == null || destinationPath.contentEquals("") || CalloRequestHandler.getInstance() == null )
            return;
        String extension = extensionOf(downloadUrl);
        CalloRequestHandler.getInstance().downloadFile(downloadUrl, destinationPath, extension, fileName, new OnDownloadFinished() {
            @Override
            public void onDownloadFinished(boolean isSuccess, String path, String url) {
                onDownloadFinished.onDownloadFinished(isSuccess,path,url);
                Log.e("Downloaded Emoticons","--------------"+destinationPath);
            }
        });
    }

    /**
     * The extension of the URL's last path segment, dot included: "x/a.mp3?v=2" gives ".mp3", and
     * a segment without a dot, or no path at all, gives "".
     */
    private static String extensionOf(String downloadUrl) {
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        return name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
    }

    public void init(Context context) {

    }


    public interface OnDownloadFinished {
        void onDownloadFinished(boolean isSuccess, String path, String url);
    }


}
