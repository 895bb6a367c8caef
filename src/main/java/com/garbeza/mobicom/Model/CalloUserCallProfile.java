/*
 * Holds the user id, password and SIP server for the calling server; the values can only be set
 * here, and nothing in this class reads them back.
 */
package com.garbeza.mobicom.Model;

/**
 * The user's profile on the calling server.
 */
public class CalloUserCallProfile {
    private String userId;
    private String password;
    private CallOSipServer sipServer;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSipServer(CallOSipServer sipServer) {
        this.sipServer = sipServer;
    }
}
