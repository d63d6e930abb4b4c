/*
 * Retrofit interface with two calls, each returning an RxJava Single: a channel news list request
 * and a version request to a given address.
 */
package com.jallefen.wzlife.wzjiaojin;

import com.jallefen.wzlife.wzjiaojin.model.ContentList;
import com.jallefen.wzlife.wzjiaojin.model.Version;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WebService {
    /**
     * Sends the three arguments as the channelid, page_count and last_newsid query parameters,
     * added to the fixed methodname query.
     */
    @GET("Bf2MessageServlet?methodname=cmschannelnews")
    Single<ContentList> getChannelNewsList(@Query("channelid") String channelId, @Query("page_count") int i, @Query("last_newsid") String str);

    @GET
    Single<Version> getVersion(@Url String str);
}
