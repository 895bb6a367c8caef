/*
 * Wraps one Activity to check and request Android runtime permissions. checkPermissions and
 * askPermissions map each enum value to a single manifest permission, while
 * checkAndRequestPermissions takes raw permission strings, drops those already granted and
 * requests the rest in one batch. Checks go through PackageManager.checkPermission with the app's
 * own package name. Request results arrive later in the activity's onRequestPermissionsResult,
 * tagged with the request code that was used.
 */
package com.garbeza.mobicom.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionsUtility {
    /**
     * checkPermissions and askPermissions use this field without a null check; only
     * checkAndRequestPermissions tolerates a null activity.
     */
    Activity activity;

    public PermissionsUtility(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the permission is granted. P_READ_PHONE_STATE has no case, so it
     * falls through to false, and a null argument throws NullPointerException when the switch
     * runs.
     */
    public boolean checkPermissions(Permissions whichPermission) {
        switch (whichPermission) {
            case P_CONTACT:
                int contactPermission = activity.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, activity.getPackageName());
                if (contactPermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            case P_WRITECONTACT:
                int writecontactPermission = activity.getPackageManager().checkPermission(Manifest.permission.WRITE_CONTACTS, activity.getPackageName());
                if (writecontactPermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            case P_PHONE_STATE:
                // Phone State Permission
                int phoneStatePermission = activity.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, activity.getPackageName());
                if (phoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            case P_EXTERNAL_STORAGE:
                int externalStoragePermission = activity.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, activity.getPackageName());
                if (externalStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }

            case P_CALLPHONE:
                int callPermission = activity.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, activity.getPackageName());
                if (callPermission == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }


    /**
     * Each case sends a fixed request code: 100 contacts, 200 phone state, 300 storage, and 800
     * for both write-contacts and call-phone. P_READ_PHONE_STATE matches no case, so no request is
     * sent.
     */
    public void askPermissions(Permissions whichPermission) {
        switch (whichPermission) {
            case P_CONTACT:
                String[] contactStringArray = new String[]{Manifest.permission.READ_CONTACTS};
                ActivityCompat.requestPermissions(activity, contactStringArray, 100);
                break;

            case P_WRITECONTACT:
                String[] writecontactStringArray = new String[]{Manifest.permission.WRITE_CONTACTS};
                ActivityCompat.requestPermissions(activity, writecontactStringArray, 800);
                break;

            case P_PHONE_STATE:

                String[] phoneStateStringArray = new String[]{Manifest.permission.READ_PHONE_STATE};
                ActivityCompat.requestPermissions(activity, phoneStateStringArray, 200);
                break;
            case P_EXTERNAL_STORAGE:

                String[] externalStorageStringArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(activity, externalStorageStringArray, 300);
                break;

            case P_CALLPHONE:

                String[] callStringArray = new String[]{Manifest.permission.CALL_PHONE};
                ActivityCompat.requestPermissions(activity, callStringArray, 800);
                break;
        }
    }


    public void checkAndRequestPermissions(ArrayList<String> permissions, int requestCode)
    {
        if(activity != null)
        {
            ArrayList<String> notGranted = new ArrayList<>();

            // A null or empty list, or one already granted, sends no request at all.
            if (permissions != null && permissions.size() > 0)
            {
                // For example, given READ_CONTACTS and CALL_PHONE with contacts already granted,
                // only CALL_PHONE goes into notGranted and is requested with the caller's
                // requestCode.
                for (int i = 0; i < permissions.size(); i++)
                {
                    int permissionState = activity.getPackageManager().checkPermission(permissions.get(i), activity.getPackageName());

                    if(permissionState != PackageManager.PERMISSION_GRANTED)
                    {
                        notGranted.add(permissions.get(i));
                    }
                }

                String[] permissionsArray = notGranted.toArray(new String[notGranted.size()]);

                // When nothing is missing, no dialog or result callback happens, so callers must
                // not wait on onRequestPermissionsResult in that case.
                if (permissionsArray.length > 0)
                    ActivityCompat.requestPermissions(activity, permissionsArray, requestCode);

            }
        }
    }



    /**
     * P_PHONE_STATE and P_READ_PHONE_STATE are separate values; only P_PHONE_STATE is handled by
     * the switch methods above.
     */
    public enum Permissions {
        P_CONTACT,P_CALLPHONE,P_WRITECONTACT, P_PHONE_STATE, P_EXTERNAL_STORAGE,
        P_READ_PHONE_STATE
    }
}
