/*
 * Keeps the trial flag and free pack in one eagerly created instance returned by getInstance. The
 * values live only in memory and start as false and null.
 */
package com.garbeza.mobicom.Helper;

import com.garbeza.mobicom.Model.CalloPackInfo;

public class CalloAppTrialData {

    public boolean isTrialStatus() {
        return trialStatus;
    }

    public boolean trialStatus;

    public static CalloAppTrialData getInstance() {
        return mCalloAppTrialData;
    }

    public static CalloAppTrialData mCalloAppTrialData = new CalloAppTrialData();
    CalloPackInfo mFreePack;

    public void setTrialStatus(boolean trialStatus) {
        this.trialStatus = trialStatus;
    }

    public CalloPackInfo getmFreePack() {
        return mFreePack;
    }

    public void setmFreePack(CalloPackInfo mFreePack) {
        this.mFreePack = mFreePack;
    }

    private CalloAppTrialData()
    {

    }
}
