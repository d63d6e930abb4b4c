/*
 * Sends form-encoded POST requests without blocking the caller. The single static instance holds
 * one OkHttpClient that all requests share. postDataAsynToNet turns each map entry into a form
 * field, enqueues the call and forwards OkHttp's outcome to the caller's MyNetCall. As a result,
 * success and failed run off the main thread, and any UI work must be posted back to it.
 */
package com.jallefen.wzlife.wzjiaojin.util;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous form posts with one shared OkHttp client. The callbacks run on OkHttp's threads.
 */
public class NetUtils {
    private static final NetUtils INSTANCE = new NetUtils();
    private final OkHttpClient client = new OkHttpClient();

    public static NetUtils getInstance() {
        return INSTANCE;
    }

    public void postDataAsynToNet(String url, Map<String, String> params, MyNetCall myNetCall) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once. success receives the Response for any HTTP status, error
        // statuses included, while failed receives only network or I/O failures.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myNetCall.success(call, response);
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
