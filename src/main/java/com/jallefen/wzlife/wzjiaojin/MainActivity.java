package com.jallefen.wzlife.wzjiaojin;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The launcher screen: a bottom tab bar over the index, news and convenience service screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The web page of HomeFragment's third tab, set when that tab is selected. Back goes back in its
     * history first.
     */
    public static WebViewFragment webViewFragment;

    private static final String[] TAB_TITLES = {"首页", "交管资讯", "便民服务"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabs = findViewById(R.id.tabs);
        for (String title : TAB_TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            show(0);
        }
    }

    private void show(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new IndexFragment();
                break;
            case 1:
                fragment = new HomeFragment();
                break;
            default:
                fragment = new ConvenienceServiceFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        WebView webView = webViewFragment != null && webViewFragment.isVisible() ? webViewFragment.getWebView() : null;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
