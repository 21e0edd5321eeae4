package com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest;

import b.ad;

import com.google.gson.m;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

  @GET Call<ad> getVersionDataFromServer(@Url String url);

  @POST Call<ad> getUrlData(@Url String url, @Body m jsonBody);

  @GET("appServices/getAppsHub.php") Call<ad> getStoreAdsData();

  /**
   * Sends the package name as a form-encoded field, not as a query parameter.
   */
  @FormUrlEncoded @POST("appServices/getHomeAds.php")
  Call<ad> getHomeAdsData(@Field("pkgname") String pkgname);
}
