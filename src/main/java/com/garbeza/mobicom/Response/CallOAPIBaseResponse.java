package com.garbeza.mobicom.Response;

/**
 * Base of a typed API response that a CallOError can carry.
 */
public class CallOAPIBaseResponse<T> {
}
