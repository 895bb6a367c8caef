/*
 * Exception carrying the details of a failed SDK operation: an optional parsed API response, an
 * HTTP status code, a reason string, or a raw HTTP response, depending on which constructor built
 * it. Only the values passed to the chosen constructor are set; the rest stay null, or 0 for
 * statusCode.
 */
package com.garbeza.mobicom.Error;

import com.garbeza.mobicom.Response.CallOAPIBaseResponse;
import com.garbeza.mobicom.Response.CallOHTTPResponse;

/**
 * Base error object for SDK implementation
 */
public class CallOError extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Associated response for this error (optional). If null, this error was
     * not an API error.
     */
    public final CallOAPIBaseResponse<?> response;
    /**
     * Stays 0 unless a constructor taking a status code is used, so 0 means no code was supplied.
     */
    public int statusCode;
    private String reason;
    private CallOHTTPResponse httpResponse;

    public CallOError() {
        super();
        this.response = null;
    }

    public CallOError(CallOAPIBaseResponse<?> response) {
        this.response = response;
    }

    public CallOError(String detailMessage) {
        super(detailMessage);
        this.response = null;
    }

    public CallOError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.response = null;
    }

    public CallOError(int statusCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.statusCode = statusCode;
        this.response = null;
    }

    /**
     * Only constructor that sets reason; getReason returns null for errors built any other way.
     */
    public CallOError(int statusCode, String detailMessage, Throwable throwable, String reason) {
        super(detailMessage, throwable);
        this.statusCode = statusCode;
        this.response = null;
        this.reason = reason;
    }

    public CallOError(Throwable throwable) {
        super(throwable);
        this.response = null;
    }

    public CallOError(Throwable throwable, int statusCode) {
        super(throwable);
        this.statusCode = statusCode;
        this.response = null;
    }

    public CallOError(String detailMessage, int statusCode) {
        super(detailMessage);
        this.statusCode = statusCode;
        this.response = null;

    }

    public CallOHTTPResponse getHttpResponse() {
        return httpResponse;
    }

    /**
     * Only constructor that sets httpResponse. Like the response constructor, it passes no
     * message, so getMessage returns null.
     */
    public CallOError(CallOHTTPResponse httpResponse) {
        this.httpResponse = httpResponse;
        this.response = null;
    }

    public int getErrorStatusCode() {
        return statusCode;
    }

    public String getReason() {
        return reason;
    }
}
