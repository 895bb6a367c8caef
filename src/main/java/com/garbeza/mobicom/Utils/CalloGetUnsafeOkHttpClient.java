package com.garbeza.mobicom.Utils;

/**
 * Held by the request tasks, which send through their own OkHttpClient.
 */
public class CalloGetUnsafeOkHttpClient {
}
