/*
 * Declares the HTTP calls that Retrofit turns into requests, each returning an RxJava Single that
 * yields one parsed body or an error. getBanner uses a complete fixed URL, getChannelNewsList uses
 * a path relative to the base URL plus three query parameters, and getVersion takes its whole URL
 * from the caller.
 */
package com.jallefen.wzlife.wzjiaojin.service;

import com.jallefen.wzlife.wzjiaojin.model.Banner;
import com.jallefen.wzlife.wzjiaojin.model.ContentList;
import com.jallefen.wzlife.wzjiaojin.model.Version;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WebService {
    @GET("https://api.newsportal.example/enorthapi/Bf2MessageServlet?methodname=guidenews&guideid=100010741")
    Single<Banner> getBanner();

    @GET("Bf2MessageServlet?methodname=cmschannelnews")
    Single<ContentList> getChannelNewsList(@Query("channelid") String channelId,
                                           @Query("page_count") int pageCount,
                                           @Query("last_newsid") String lastNewsId);

    @GET
    Single<Version> getVersion(@Url String url);
}
