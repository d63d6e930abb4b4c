/*
 * Checks favoriteNewsListActivity with Robolectric against StubServer. The tests cover the sign-in
 * and mobile prerequisites, paging with a loading footer, opening a detail, edit-mode selection
 * and deletion. Before each test the server is restarted from its data files, and the "SP"
 * preferences are shared with the app; open() stores an openId and a mobile there before building
 * the activity. Server replies arrive asynchronously, so every server-dependent check goes through
 * Hosts.await, which runs the main looper until the condition holds.
 */
package com.jallefen.wzlife.wzjiaojin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallefen.wzlife.wzjiaojin.model.Content;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private SharedPreferences sp;

    /**
     * Restarting before each test resets anything an earlier test changed on the server, such as
     * user-b's deleted row.
     */
    @Before
    public void startServer() throws Exception {
        Hosts.startServer();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0);
    }

    private favoriteNewsListActivity open(String openId) throws InterruptedException {
        // The activity needs both an openId and a mobile in "SP" before it loads anything, as the
        // sign-in test shows.
        sp.edit().putString("openId", openId).putString("mobile", "13812345678").commit();
        favoriteNewsListActivity activity = Robolectric.buildActivity(favoriteNewsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView1);
        // Waits for the first page of data and for at least one laid-out row, because later steps
        // click child views directly.
        assertTrue(Hosts.await(() -> rows(list) > 0 && list.getChildCount() > 0));
        return activity;
    }

    /** The news rows, without the loading footer. */
    private static int rows(ListView list) {
        // While a footer is present, the adapter counts it too. For example, 10 news rows plus the
        // footer give getCount 11, and rows returns 10.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static void edit(favoriteNewsListActivity activity) {
        // Idling first lets the options menu be created before the edit item is fired.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.action_edit, 0);
    }

    /** The row's checkbox once the list has been laid out again. */
    private static CheckBox checkBox(ListView list, int row) {
        // Selection and edit mode cause the rows to be redrawn. Running the main looper for 100 ms
        // lets that finish, so the fetched child shows the new state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(row).findViewById(R.id.cb_select);
    }

    @Test
    public void withoutSignInOrMobileItAsksForThem() {
        favoriteNewsListActivity signedOut = Robolectric.buildActivity(favoriteNewsListActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Firing edit while signed out must leave the activity open.
        edit(signedOut);
        assertFalse(signedOut.isFinishing());
        sp.edit().putString("openId", "user-a").commit();
        // An openId alone is not enough; the next prerequisite toasted is the mobile number.
        Robolectric.buildActivity(favoriteNewsListActivity.class).setup();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheFirstPageLoadsTheNextAtTheFooterAndATitleOpensTheDetail() throws Exception {
        favoriteNewsListActivity activity = open("user-a");
        ListView list = activity.findViewById(R.id.listView1);
        // user-a's first page holds 10 rows from the server's data, and the first title is the
        // expected text.
        assertEquals(10, rows(list));
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("交警提醒：雨天出行注意保持车距", title.getText().toString());

        // Clicking the title opens the detail screen with the row's Content, whose newsId must be
        // 3001.
        title.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(3001, ((Content) intent.getSerializableExtra("content")).getNewsId());

        // Jumping to the last row triggers the next load. The test waits until the activity's
        // last_index and total_index match before trying the failure case.
        list.setSelection(rows(list) - 1);
        assertTrue(Hosts.await(() -> activity.last_index == activity.total_index));
        // With the server down, an idle scroll at the bottom must toast connectfailed. After a
        // restart, the same call loads the rest: 10 + 3 = 13 rows.
        StubServer.stop();
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Hosts.await(() -> activity.getString(R.string.connectfailed).equals(ShadowToast.getTextOfLatestToast())));
        Hosts.startServer();
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(Hosts.await(() -> rows(list) == 13));
    }

    @Test
    public void editStartsAFreshSelectionWithEveryRowsCheckBoxAndATapSelects() throws Exception {
        favoriteNewsListActivity activity = open("user-a");
        ListView list = activity.findViewById(R.id.listView1);
        // A long press outside edit mode selects row 0. Entering edit mode must clear that
        // selection and show every checkbox.
        list.getChildAt(0).performLongClick();
        assertTrue(checkBox(list, 0).isChecked());
        edit(activity);
        assertFalse(checkBox(list, 0).isChecked());
        assertEquals(View.VISIBLE, checkBox(list, 0).getVisibility());
        list.getChildAt(1).performClick();
        assertTrue(checkBox(list, 1).isChecked());
        assertEquals("已选择1条", ((TextView) activity.findViewById(R.id.tv_sum)).getText().toString());
    }

    @Test
    public void aLongPressAndDeleteRemovesTheRowHereAndOnTheServer() throws Exception {
        favoriteNewsListActivity activity = open("user-b");
        ListView list = activity.findViewById(R.id.listView1);
        // user-b has only 3 favourites, so every row is laid out and can be clicked by index.
        assertEquals(3, rows(list));
        list.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("已选择1条", ((TextView) activity.findViewById(R.id.tv_sum)).getText().toString());
        assertTrue(checkBox(list, 0).isChecked());
        // A second long press moves the selection instead of adding to it: row 1 becomes checked
        // and row 0 is cleared.
        list.getChildAt(1).performLongClick();
        assertTrue(checkBox(list, 1).isChecked());
        assertFalse(checkBox(list, 0).isChecked());
        // In selection mode a plain click toggles. Row 1 goes off, giving 0 selected, then row 0
        // goes on, leaving only row 0 to delete.
        list.getChildAt(1).performClick();
        assertEquals("已选择0条", ((TextView) activity.findViewById(R.id.tv_sum)).getText().toString());
        list.getChildAt(0).performClick();

        // Delete removes the row from the list at once, from 3 to 2, and hides the selection bar.
        // The wait for the footer to go lets the server call settle before reopening.
        activity.findViewById(R.id.bt_delete).performClick();
        assertEquals(2, rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayout).getVisibility());
        assertTrue(Hosts.await(() -> list.getFooterViewsCount() == 0));

        // A fresh activity reading from the server still shows 2 rows, so the delete reached the
        // server and not only the adapter.
        ListView reloaded = open("user-b").findViewById(R.id.listView1);
        assertEquals(2, rows(reloaded));
    }
}
