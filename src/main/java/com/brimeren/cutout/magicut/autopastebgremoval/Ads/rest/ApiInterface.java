/*
 * Retrofit endpoints for the ads and version services, each returning the raw response body for
 * the caller to parse. The two @Url methods take a full address that replaces the base URL, while
 * the other two use paths relative to it.
 */
package com.brimeren.cutout.magicut.autopastebgremoval.Ads.rest;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

  @GET Call<ResponseBody> getVersionDataFromServer(@Url String url);

  @POST Call<ResponseBody> getUrlData(@Url String url, @Body JsonObject jsonBody);

  @GET("appServices/getAppsHub.php") Call<ResponseBody> getStoreAdsData();

  /**
   * Sends the package name as the form-encoded field pkgname in the POST body.
   */
  @FormUrlEncoded @POST("appServices/getHomeAds.php")
  Call<ResponseBody> getHomeAdsData(@Field("pkgname") String pkgname);
}
