/*
 * Checks MainActivity's wiring with Robolectric: which fragment each tab places in the container,
 * how Back walks the third news page's WebView history before finishing, and which screen each
 * menu item opens. One controller per test drives the activity, so lifecycle steps such as pause
 * and resume can be replayed. selectTab and openFromMenu idle the main looper first, because
 * fragment transactions and the options menu are set up asynchronously.
 */
package com.jallefen.wzlife.wzjiaojin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    /**
     * Returns whatever now occupies R.id.container, so callers can check its type.
     */
    private Fragment selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void opensOnIndexAndEachTabShowsItsScreen() {
        // Position 0 is shown by onCreate with no tab event, and switching back to tab 0 must
        // rebuild the index screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IndexFragment);
        assertTrue(selectTab(1) instanceof HomeFragment);
        assertTrue(selectTab(2) instanceof ConvenienceServiceFragment);
        assertTrue(selectTab(0) instanceof IndexFragment);
    }

    @Test
    public void thirdNewsPageLoadsItsUrlAndBackGoesBackInIt() {
        HomeFragment home = (HomeFragment) selectTab(1);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Moving HomeFragment's pager to page 2 must set MainActivity.webViewFragment to that
        // page, which is what onBackPressed reads.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home.getCurrentWebViewFragment(), MainActivity.webViewFragment);
        WebView webView = MainActivity.webViewFragment.getWebView();
        assertEquals("http://mobile.trafficdept.example/weibo.html", shadowOf(webView).getLastLoadedUrl());
        // Pausing and resuming the activity must reach the WebView itself.
        controller.pause().resume();
        assertTrue(shadowOf(webView).wasOnPauseCalled() && shadowOf(webView).wasOnResumeCalled());

        // Two history entries make canGoBack true once. The first Back calls goBack and leaves the
        // activity open, and the second finds no history and finishes it.
        shadowOf(webView).pushEntryToHistory("http://mobile.trafficdept.example/weibo.html");
        shadowOf(webView).pushEntryToHistory("http://mobile.trafficdept.example/next.html");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals("http://mobile.trafficdept.example/weibo.html", webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private String openFromMenu(int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.performIdentifierAction(itemId, 0));
        // getNextStartedActivity consumes the intent, so each later check sees only the intent
        // from its own menu action.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuOpensFavouritesAndTheBindingScreenThatFitsTheStoredMobile() {
        assertEquals(favoriteNewsListActivity.class.getName(), openFromMenu(R.id.action_favorite));
        // With no "mobile" in "SP" the binding screen opens. After one is stored, the same item
        // opens InfoActivity, matching the null check in onOptionsItemSelected.
        assertEquals(MobileActivity.class.getName(), openFromMenu(R.id.action_mobile));
        RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0).edit().putString("mobile", "13912345678").commit();
        assertEquals(InfoActivity.class.getName(), openFromMenu(R.id.action_mobile));
    }
}
