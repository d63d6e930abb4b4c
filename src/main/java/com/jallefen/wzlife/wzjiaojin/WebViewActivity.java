/*
 * Shows a single web page in its own screen. startActivity packs a title and a URL into the
 * intent. onCreate sets the title, configures the WebView through WebViewUtil, then loads the URL,
 * and shows an Up arrow that simply finishes the activity. The screen reuses the web_view_fragment
 * layout, which must contain R.id.web_view.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallefen.wzlife.wzjiaojin.util.WebViewUtil;

/**
 * Shows one page in a WebView, titled with the label that opened it.
 */
public class WebViewActivity extends AppCompatActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void startActivity(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_fragment);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebView webView = findViewById(R.id.web_view);
        // Setup has to run before loadUrl so that JavaScript and the in-view WebViewClient already
        // apply to the first page.
        WebViewUtil.setupWebView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity instead of navigating to a parent, so it returns to whichever
        // screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
