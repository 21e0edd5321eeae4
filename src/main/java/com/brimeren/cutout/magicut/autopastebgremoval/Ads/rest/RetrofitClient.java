package com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** One shared Retrofit for the promo server, built on first use. */
public class RetrofitClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://promo.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
