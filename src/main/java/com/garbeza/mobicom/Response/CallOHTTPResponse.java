package com.garbeza.mobicom.Response;

/**
 * An HTTP response that a CallOError can carry.
 */
public class CallOHTTPResponse {
}
