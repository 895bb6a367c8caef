/*
 * Holds what a parser made of a server reply. CalloGenericResposeParser fills status, reason and
 * message, and starts the status at FAILED, raising it to SUCCESS only for a reply whose status is
 * "success".
 */
package com.garbeza.mobicom.Model;

/**
 * Outcome of parsing a server reply: its status, and the reason or message the server gave.
 */
public class CalloResponse {

    public enum responseStatus {
        SUCCESS, FAILED, REMOVE_DEVICE
    }

    private responseStatus status;
    private String reason;
    private String message;
    /**
     * Set when the reply text is not valid JSON; the status is then FAILED.
     */
    private Error error;

    public responseStatus getStatus() {
        return status;
    }

    public void setStatus(responseStatus status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
