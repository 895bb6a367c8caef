/*
 * Builds the Retrofit client on first use, with Gson converting request and reply bodies, and
 * hands out the same instance afterwards.
 */
package com.garbeza.mobicom.Utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one Retrofit instance on CalloConstants.BASE_URL.
 */
public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Synchronized so two first callers do not build two clients.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CalloConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
