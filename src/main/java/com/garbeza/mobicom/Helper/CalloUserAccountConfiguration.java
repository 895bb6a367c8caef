/*
 * Chooses the identifier the user registers under and assembles a call profile with the SIP server
 * address taken from stored app preferences. Guests use the device id. Every other user state uses
 * the stored number with country code and no leading plus.
 */
package com.garbeza.mobicom.Helper;

import android.content.Context;

import com.garbeza.mobicom.DB.DatabaseCommands;
import com.garbeza.mobicom.Model.CallOSipServer;
import com.garbeza.mobicom.Model.CalloAppPrefrences;
import com.garbeza.mobicom.Model.CalloUserCallProfile;
import com.garbeza.mobicom.Utils.CallOBaseUtils;
import com.garbeza.mobicom.Utils.DebugLogManager;

public class CalloUserAccountConfiguration {

    private Context context;
    private String TAG = CalloUserAccountConfiguration.class.getSimpleName();

    public CalloUserAccountConfiguration(Context context) {
        this.context = context;
    }

    public void registerUser(){

        String uId = "";
        if(CallOUserManager.getInstance().getUserState() == CallOUserManager.User_State.GUEST){
            uId = new CallOBaseUtils().getDeviceId();
        } else {
            uId = CallOUserManager.getInstance().getUserMsisdnWithcountryCodeWithoutPlus();
        }
        DebugLogManager.getInstance().logsForDebugging(TAG,"Register user with user ID : "+uId);

        if(uId != null){
            CalloUserCallProfile calloUserCallProfile = new CalloUserCallProfile();
            CalloAppPrefrences calloAppPrefrences = new DatabaseCommands(context).getAppPreferences();
            CallOSipServer callOSipServer = new CallOSipServer();
            // The profile is filled only when stored preferences exist with both server ip and
            // port set. Otherwise it keeps its defaults.
            if(calloAppPrefrences != null && calloAppPrefrences.getCallingServerIp() != null && calloAppPrefrences.getCallingServerPort() != null){
                callOSipServer.setIpAddress(calloAppPrefrences.getCallingServerIp());
                callOSipServer.setPort(calloAppPrefrences.getCallingServerPort());

                calloUserCallProfile.setUserId(uId);
                calloUserCallProfile.setPassword("xyzxyz");
                calloUserCallProfile.setSipServer(callOSipServer);
            }
        }
    }






}
