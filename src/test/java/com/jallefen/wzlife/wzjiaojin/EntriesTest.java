/*
 * Checks with Robolectric that the app's entry points open their pages. Each test starts from a
 * fully set-up MainActivity on a fixed 360×720 dp screen and clicks a view. It then reads the next
 * started intent to confirm that WebViewActivity got the expected title and URL, with URLs looked
 * up by label in Singleton's config. The tests also follow through into WebViewActivity, the
 * follow-us links and SearchActivity's filtered list.
 */
package com.jallefen.wzlife.wzjiaojin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallefen.wzlife.wzjiaojin.service.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fixed screen size gives every test the same layout, so the child indexes the clicks rely on
 * stay stable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class EntriesTest {
    /**
     * JUnit creates a new test instance for each method, so every test gets its own activity,
     * already taken through create, start and resume.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** The next started screen is WebViewActivity with this title and url. */
    private static Intent assertOpened(Activity activity, String title, String url) {
        // getNextStartedActivity consumes the recorded intent, so each click is checked against
        // only the intent it caused. It returns null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
        return intent;
    }

    private static void assertOpensEntry(Activity activity, String label) {
        // The expected URL comes from the same config map that ViewHelper reads, so the check is
        // about which label got linked, not about fixed addresses.
        assertOpened(activity, label, Singleton.INSTANCE.getConfig().get(label).second);
    }

    @Test
    public void indexEntryOpensItsPageInWebViewActivity() {
        ((ViewGroup) main.findViewById(R.id.entry_parent_view)).getChildAt(1).performClick();
        // Child 1 of entry_parent_view must carry the "违法处理" label. The returned intent is reused
        // below to launch the page itself.
        Intent intent = assertOpened(main, "违法处理", Singleton.INSTANCE.getConfig().get("违法处理").second);

        // Launching with that intent checks the receiving side: the title comes from the extra,
        // the URL is loaded, and JavaScript is turned on through WebViewUtil.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("违法处理", page.getTitle().toString());
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void convenienceTopEntryAndBottomColumnsOpenTheirPages() {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // The tab switch replaces the fragment with a transaction that runs on the main looper.
        // The looper must be idled before the convenience views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.top_entry_parent_view)).getChildAt(2).performClick();
        assertOpensEntry(main, "去哪儿导航");

        // The bottom entries are rows of columns, and clicks pick a row index and a column index.
        // For example, row 1 column 2 must open "二手车估价".
        ViewGroup rows = main.findViewById(R.id.bottom_entry_parent_view);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        assertOpensEntry(main, "事故伤残评估");
        ((ViewGroup) rows.getChildAt(1)).getChildAt(2).performClick();
        assertOpensEntry(main, "二手车估价");
        ((ViewGroup) rows.getChildAt(3)).getChildAt(0).performClick();
        assertOpensEntry(main, "国内航班");
    }

    @Test
    public void followUsIconsOpenTheirPages() {
        main.findViewById(R.id.icon8).performClick();
        // This follow icon opens a fixed URL, not a config label.
        assertOpened(main, "支付宝", "https://follow.example/alipay");

        main.findViewById(R.id.icon6).performClick();
        // This icon hands its URL to an ACTION_VIEW intent instead of WebViewActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://follow.example/wechat-2"), intent.getData());

        // Without the WeChat app the SDK declines the mini program request.
        main.findViewById(R.id.icon5).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void searchNarrowsTheListAndATapOpensTheResult() throws Exception {
        // The search button starts SearchActivity. Robolectric only records that intent, so the
        // test launches it by hand.
        main.findViewById(R.id.search_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Before any text is typed, the list holds all 15 entries.
        assertEquals(15, list.getAdapter().getItemCount());

        ((TextView) search.findViewById(R.id.search_view)).setText("查询");
        // The list updates across main-looper passes, so Hosts.await idles the looper until
        // exactly 3 rows for "查询" are laid out.
        assertTrue(Hosts.await(() -> list.getChildCount() == 3));
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertTrue(title.getText().toString().contains("查询"));
        list.getChildAt(0).performClick();
        // The tapped result opens WebViewActivity with its title as the label and that label's
        // config URL.
        assertOpensEntry(search, title.getText().toString());
    }
}
