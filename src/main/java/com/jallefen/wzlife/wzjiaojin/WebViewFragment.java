/*
 * Fragment holding a WebView that loads the URL passed to newInstance after WebViewUtil configures
 * it. It pauses and resumes the WebView along with its own lifecycle, and getWebView exposes the
 * view to the host.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jallefen.wzlife.wzjiaojin.util.WebViewUtil;

import java.util.Objects;

public class WebViewFragment extends Fragment {
    private volatile WebView webView;//通过 volatile 关键字来实现多线程操作的可见性

    private static final String ARGS_URL = "args_url";

    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARGS_URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web_view);
        WebViewUtil.setupWebView(webView);
        // requireNonNull throws if the fragment was created without the arguments newInstance
        // sets.
        webView.loadUrl(Objects.requireNonNull(getArguments()).getString(ARGS_URL));
    }
    @Override
    public void onPause() {
        super.onPause();
        // The view is null until onViewCreated runs, so the check avoids a crash on early
        // lifecycle calls.
        if (webView != null) {
            webView.onPause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the page that onPause paused.
        if (webView != null) {
            webView.onResume();
        }
    }
    /**
     * Returns null until onViewCreated has run.
     */
    public WebView getWebView() {
        return webView;
    }
}
