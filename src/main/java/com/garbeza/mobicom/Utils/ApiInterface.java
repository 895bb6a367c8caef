/*
 * Declares the appData and push-registration POSTs; both send and receive a raw Gson JsonObject,
 * so callers set and read its fields by name.
 */
package com.garbeza.mobicom.Utils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The API server's endpoints used through Retrofit, relative to CalloConstants.BASE_URL.
 */
public interface ApiInterface {

    @POST("api.php?endpoint=appData")
    Call<JsonObject> getAppDataRequest(@Body JsonObject request);

    @POST("api.php?endpoint=pushRegister")
    Call<JsonObject> pushRegister(@Body JsonObject request);
}
