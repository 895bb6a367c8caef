/*
 * Holds the settings that DatabaseCommands saves as one row and reads back, plus two flags and a
 * URL that are only ever set.
 */
package com.garbeza.mobicom.Model;

/**
 * The operator configuration of appData. The first nine fields are the CalloAppPreferences row
 * (prankShortCode is its shortCode column, echoShortCode its demoshortCode column).
 */
public class CalloAppPrefrences {
    /**
     * The port is a string, so no numeric range is checked here.
     */
    private String callingServerPort;
    private String callingServerIp;
    private String prankShortCode;
    private String echoShortCode;
    /**
     * Stored as 1 or 0 and read back as true only for 1; recordingsEnabled and hideMsisdn follow
     * the same rule.
     */
    private boolean notificationEnabled;
    private boolean recordingsEnabled;
    private boolean hideMsisdn;
    private String magicCallShortCode;
    private String magicCallfeedbackUrl;
    /**
     * voiceOnly, appseeOn and tncUrl have setters but no getters, and the preferences write never
     * includes them. An object from getAppPreferences therefore has them false and null.
     */
    private boolean voiceOnly;
    private boolean appseeOn;
    private String tncUrl;

    public String getCallingServerPort() {
        return callingServerPort;
    }

    public void setCallingServerPort(String callingServerPort) {
        this.callingServerPort = callingServerPort;
    }

    public String getCallingServerIp() {
        return callingServerIp;
    }

    public void setCallingServerIp(String callingServerIp) {
        this.callingServerIp = callingServerIp;
    }

    public String getPrankShortCode() {
        return prankShortCode;
    }

    public void setPrankShortCode(String prankShortCode) {
        this.prankShortCode = prankShortCode;
    }

    public String getEchoShortCode() {
        return echoShortCode;
    }

    public void setEchoShortCode(String echoShortCode) {
        this.echoShortCode = echoShortCode;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public boolean isRecordingsEnabled() {
        return recordingsEnabled;
    }

    public void setRecordingsEnabled(boolean recordingsEnabled) {
        this.recordingsEnabled = recordingsEnabled;
    }

    public boolean isHideMsisdn() {
        return hideMsisdn;
    }

    public void setHideMsisdn(boolean hideMsisdn) {
        this.hideMsisdn = hideMsisdn;
    }

    public String getMagicCallShortCode() {
        return magicCallShortCode;
    }

    public void setMagicCallShortCode(String magicCallShortCode) {
        this.magicCallShortCode = magicCallShortCode;
    }

    public String getMagicCallfeedbackUrl() {
        return magicCallfeedbackUrl;
    }

    public void setMagicCallfeedbackUrl(String magicCallfeedbackUrl) {
        this.magicCallfeedbackUrl = magicCallfeedbackUrl;
    }

    public void setVoiceOnly(boolean voiceOnly) {
        this.voiceOnly = voiceOnly;
    }

    public void setAppseeOn(boolean appseeOn) {
        this.appseeOn = appseeOn;
    }

    /**
     * The setter name starts with a lower-case t, and callers must use it as spelled.
     */
    public void settncUrl(String tncUrl) {
        this.tncUrl = tncUrl;
    }
}
