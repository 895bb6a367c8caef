/*
 * Lazily builds a single Picasso from the application context, so no Activity is kept alive;
 * synchronized stops two first calls from building two instances.
 */
package com.garbeza.mobicom.Helper;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one Picasso instance, which loads the catalogue images from the API server.
 */
public class PicassoTrustAll {

    private static Picasso picasso;

    public static synchronized Picasso getInstance(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }
}
