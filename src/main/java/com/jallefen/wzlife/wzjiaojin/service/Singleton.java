/*
 * Holds one process-wide WebService built by Retrofit and one EntryInfo, both created when the
 * INSTANCE constant is first initialized. The Retrofit client uses the RxJava2 call adapter, so
 * calls return Single values, and Moshi to parse JSON bodies. Relative paths in WebService resolve
 * against the base URL set here.
 */
package com.jallefen.wzlife.wzjiaojin.service;

import androidx.core.util.Pair;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public enum Singleton {
    INSTANCE;

    private WebService webService;
    private volatile EntryInfo entryInfo;


    Singleton() {
        webService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create())
                .baseUrl("https://api.newsportal.example/enorthapi/")
                .build()
                .create(WebService.class);

        entryInfo = new EntryInfo();

    }

    public WebService getWebService() {
        return webService;
    }

    public Map<String, Pair<Integer, String>> getConfig() {
        return entryInfo.getEntryUrlMap();
    }


}
