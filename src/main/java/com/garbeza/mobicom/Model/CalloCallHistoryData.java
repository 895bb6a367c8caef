/*
 * Carries one call record between DatabaseCommands and the call-history screens. All seven fields
 * are strings copied to columns of the same names.
 */
package com.garbeza.mobicom.Model;

/**
 * A call placed through the app, as stored in the CallHistory table; timeStamp identifies the row.
 */
public class CalloCallHistoryData {
    /**
     * Written and read back, but neither deleting nor sorting uses it.
     */
    private String callLogId;
    private String msisdn;
    private String userName;
    private String duration;
    private String createdDate;
    /**
     * Used under two rules. getCallsHistory casts it to an integer to sort newest first, while
     * clearCallLog deletes by exact text, so "1700" sorts by its number and text without leading
     * digits sorts as 0.
     */
    private String timeStamp;
    private String callTime;

    public String getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }
}
