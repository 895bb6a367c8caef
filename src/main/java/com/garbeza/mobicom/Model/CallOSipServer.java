/*
 * Holds a server IP address and port as strings, set through setters with no getters or checks.
 */
package com.garbeza.mobicom.Model;

/**
 * Address of the calling server.
 */
public class CallOSipServer {
    private String ipAddress;
    private String port;

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
