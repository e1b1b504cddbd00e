package com.galvira.base.support.service;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

/**
 * The one Picasso the application loads remote pictures with. Its HTTP client checks certificates
 * and host names as the REST client does; the pictures come from the same server.
 */
public class PicassoTrustAll {

    private static Picasso mInstance = null;

    public static Picasso getInstance(Context context) {
        if (mInstance == null) {
            OkHttpClient client = new OkHttpClient();
            mInstance = new Picasso.Builder(context).downloader(new OkHttpDownloader(client)).build();
        }
        return mInstance;
    }
}
