/*
 * Robolectric tests of the news lists in MainActivity and its tabs, run against the local HTTPS
 * server that Hosts.startServer starts and StubServer.stop stops between steps. Each test builds
 * MainActivity, waits through Hosts.await for a condition on the views, then checks paging,
 * failures, refresh and banner clicks through the list's NewsRecyclerAdapter and the intents
 * Robolectric records. scrollToEnd is the step most tests share: these tests expect every page
 * request, whether filled, empty or failed, to end with one adapter removal and the refresh layout
 * enabled again.
 */
package com.jallefen.wzlife.wzjiaojin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallefen.wzlife.wzjiaojin.adapter.NewsRecyclerAdapter;
import com.jallefen.wzlife.wzjiaojin.adapter.SampleFragmentPagerAdapter;
import com.jallefen.wzlife.wzjiaojin.model.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.StubServer;

/**
 * Fixes the screen at 360 by 720 dp, so the lists lay out the same rows on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class NewsTest {

    /**
     * The cast gives access to getItem; it throws ClassCastException if the list holds another
     * adapter.
     */
    private static NewsRecyclerAdapter adapter(RecyclerView list) {
        return (NewsRecyclerAdapter) list.getAdapter();
    }

    /**
     * Scrolls to the end of the list and waits until the page that this asks for has come back:
     * each page ends with the progress row's removal.
     */
    private static void scrollToEnd(RecyclerView list, SwipeRefreshLayout refresh) throws InterruptedException {
        // A one-element array, because the anonymous observer can only change a captured variable
        // through an effectively final reference.
        int[] removed = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0]++;
            }
        };
        list.getAdapter().registerAdapterDataObserver(observer);
        // 100000 px is far more than a page of rows, so the list reaches its last item and asks
        // for the next page.
        list.smoothScrollBy(0, 100000);
        // Exactly one removal is required: a second removal, or none before the wait gives up,
        // fails the assertion.
        assertTrue(Hosts.await(() -> removed[0] == 1 && refresh.isEnabled()));
        // Unregistering stops this call's counter from going on counting the adapter's later
        // changes.
        list.getAdapter().unregisterAdapterDataObserver(observer);
    }

    /** Opens MainActivity on the stand-in server and waits for the index channel's first ten news. */
    private static MainActivity openIndexWithItsFirstPage() throws Exception {
        Hosts.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(Hosts.await(() -> list.getAdapter().getItemCount() == 10));
        return activity;
    }

    @Test
    public void indexChannelLoadsTenAndPagingAppendsTheNextTenAndATapOpensTheItem() throws Exception {
        MainActivity activity = openIndexWithItsFirstPage();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page starts at news id 3001 and, below, the second starts at 3011 at index 10,
        // so the ten new items are appended after the first ten.
        assertEquals(3001, adapter(list).getItem(0).getNewsId());

        scrollToEnd(list, activity.findViewById(R.id.swipe_refresh_layout));
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(3011, adapter(list).getItem(10).getNewsId());

        // After the scroll, child 0 is not item 0, so the expected id is looked up through
        // getChildAdapterPosition.
        View row = list.getChildAt(0);
        row.performClick();
        // Robolectric records the started intent instead of launching it; the Content extra is
        // matched on newsId only.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(adapter(list).getItem(list.getChildAdapterPosition(row)).getNewsId(),
                ((Content) intent.getSerializableExtra("content")).getNewsId());
    }

    @Test
    public void anEmptyPageEndsPagingAndRemovesTheProgressRow() throws Exception {
        Hosts.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // The wait's result is not asserted; if the pager never appears, the next line fails with
        // a NullPointerException.
        Hosts.await(() -> activity.findViewById(R.id.viewpager) != null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View page = ((SampleFragmentPagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = page.findViewById(R.id.swipe_refresh_layout);
        assertTrue(Hosts.await(() -> list.getAdapter().getItemCount() == 10));

        scrollToEnd(list, refresh);
        // This channel's second page holds only two items: 10 + 2 = 12.
        assertEquals(12, list.getAdapter().getItemCount());
        scrollToEnd(list, refresh);
        // The third request comes back empty, so the count stays at 12 while its progress row is
        // still removed once.
        assertEquals(12, list.getAdapter().getItemCount());
        // Index 11 holds id 1001 + 11, so the channel's ids run on by one from 1001.
        assertEquals(1001 + 11, adapter(list).getItem(11).getNewsId());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aFailedRequestShowsTheToastAndTurnsRefreshBackOnAndTheBannerFailsQuietly() throws Exception {
        StubServer.stop();
        List<Throwable> unhandled = new ArrayList<>();
        // Collects errors that reach RxJava's global handler; the empty list asserted below means
        // every failure, the banner's included, was handled by a subscriber.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // Work scheduled on the io scheduler runs on the calling thread, so the failures happen
        // while the test waits.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
            assertTrue(Hosts.await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(refresh.isEnabled());
            assertFalse(refresh.isRefreshing());
            assertEquals(new ArrayList<>(), unhandled);
        } finally {
            // Reset in finally so the handlers do not carry over into later tests in the same JVM.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aFailedPageTakesItsProgressRowAwayAndTheNextScrollAsksAgain() throws Exception {
        MainActivity activity = openIndexWithItsFirstPage();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);

        StubServer.stop();
        // Still returns, because a failed page also removes its progress row once and enables
        // refresh again.
        scrollToEnd(list, refresh);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        // The failed page appended nothing.
        assertEquals(10, list.getAdapter().getItemCount());
        Hosts.startServer();
        // The same scroll asks again and now gets the next ten: 10 + 10 = 20.
        scrollToEnd(list, refresh);
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyRefreshEmptiesTheList() throws Exception {
        MainActivity activity = openIndexWithItsFirstPage();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);

        // From here requests get status 200 with an empty result array.
        Hosts.startServerAnswering(200, "{\"result\":[]}");
        NewsFragment news = (NewsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("news_fragment");
        refresh.setRefreshing(true);
        // Calls onRefresh directly with the spinner already on, as a swipe would; the wait below
        // ends when the fragment turns the spinner off.
        news.onRefresh();
        assertTrue(Hosts.await(() -> !refresh.isRefreshing()));
        assertEquals(0, list.getAdapter().getItemCount());
        // Both the adapter and the laid-out rows must be empty, so the old ten are not left on
        // screen.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aBannerClickOpensTheDetailOfTheClickedItem() throws Exception {
        Hosts.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Banner's child 0 is its ViewPager, which it adds before the indicator row.
        ViewPager banner = (ViewPager) ((com.youth.banner.Banner) activity.findViewById(R.id.banner)).getChildAt(0);
        // More than one child means at least the first two pages are instantiated, so child 1 can
        // be clicked.
        assertTrue(Hosts.await(() -> banner.getAdapter() != null && banner.getChildCount() > 1));
        banner.getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the detail screen from the recorded intent, since Robolectric did not start it.
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("新版交通管理服务平台上线试运行", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-12-17 08:14:00", ((TextView) detail.findViewById(R.id.time)).getText().toString());
    }
}
