/*
 * Hosts the app's three tab screens in R.id.container and routes the menu items and Back.
 * Selecting a tab calls show, which builds a new fragment for that position and replaces whatever
 * the container held. onCreate shows position 0 only on a fresh start, because after recreation
 * the fragment manager restores the previous fragment. The static webViewFragment is read by
 * onBackPressed, so Back first steps through that page's WebView history and only then leaves the
 * activity.
 */
package com.jallefen.wzlife.wzjiaojin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The launcher screen: a bottom tab bar over the index, news and convenience service screens, and
 * a menu to the favourites and the mobile binding screens.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The web page of HomeFragment's third tab, set when that tab is selected. Back goes back in its
     * history first.
     */
    public static WebViewFragment webViewFragment;

    /**
     * Tab order matters: show maps position 0 to the index screen, 1 to the news screen and any
     * other position to the convenience screen.
     */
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
        // The listener is attached after the tabs are added, so no tab event has filled the
        // container yet. On recreation this step is skipped so the restored fragment is kept.
        if (savedInstanceState == null) {
            show(0);
        }
    }

    /**
     * Each call creates a new fragment instance, so switching tabs discards the previous screen's
     * state. Positions above 1 fall to the default branch.
     */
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorite:
                startActivity(new Intent(this, favoriteNewsListActivity.class));
                return true;
            case R.id.action_mobile:
                // A bound number is shown by InfoActivity; without one MobileActivity binds it.
                boolean bound = getSharedPreferences("SP", MODE_PRIVATE).getString("mobile", null) != null;
                startActivity(new Intent(this, bound ? InfoActivity.class : MobileActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // isVisible skips a WebViewFragment still held in the static field after its page was
        // switched away. With no page or no history left, Back takes the normal route and finishes
        // the activity.
        WebView webView = webViewFragment != null && webViewFragment.isVisible() ? webViewFragment.getWebView() : null;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
