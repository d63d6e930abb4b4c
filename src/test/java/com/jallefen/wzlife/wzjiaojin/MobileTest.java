/*
 * Checks mobile binding with Robolectric against StubServer. The tests cover the SMS code request,
 * binding, unbinding, server refusals and network failures, plus InfoActivity's display and quit
 * flow. Each test restarts the server and stores an openId in "SP" first, and binding later writes
 * or removes "mobile" there. Helpers fill the phone and code fields and click the buttons. Because
 * replies come back asynchronously, outcomes are awaited as toast text or a button label.
 */
package com.jallefen.wzlife.wzjiaojin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MobileTest {
    /**
     * One number is both bound and unbound in the same test, so the second code request is made
     * from the bound state.
     */
    private static final String PHONE = "13812345678";
    private SharedPreferences sp;

    /**
     * Every flow here needs a running server and a signed-in user, so both are set up before each
     * test.
     */
    @Before
    public void signIn() throws Exception {
        Hosts.startServer();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0);
        sp.edit().putString("openId", "open-1").commit();
    }

    /**
     * Builds a new MobileActivity. Whether it binds or unbinds depends on what "mobile" holds in
     * "SP" at that moment.
     */
    private static MobileActivity open(String phone) {
        MobileActivity activity = Robolectric.buildActivity(MobileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_input_phone_et)).setText(phone);
        return activity;
    }

    private static void commit(MobileActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.login_input_code_et)).setText(code);
        activity.findViewById(R.id.login_commit_btn).performClick();
    }

    private static boolean toasted(String text) throws InterruptedException {
        // Only the latest toast is compared, so earlier toasts cannot satisfy the wait.
        return Hosts.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongNumberShowsErrorphoneAndSendsNothingWhileA17NumberGetsItsCode() throws Exception {
        // 12012345678 fails the app's number check, so the button keeps "获取验证码" and no countdown
        // starts. 17012345678 passes, and the server records a 6-digit code for it.
        MobileActivity activity = open("12012345678");
        Button request = activity.findViewById(R.id.login_request_code_btn);
        request.performClick();
        assertEquals(activity.getString(R.string.errorphone), ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", request.getText().toString());

        ((EditText) activity.findViewById(R.id.login_input_phone_et)).setText("17012345678");
        request.performClick();
        assertTrue(Hosts.await(() -> request.getText().toString().startsWith("重新发送(")));
        assertEquals(6, StubServer.lastCode("17012345678").length());
    }

    @Test
    public void bindingAndUnbindingWithTheSmsCode() throws Exception {
        MobileActivity bind = open(PHONE);
        Button request = bind.findViewById(R.id.login_request_code_btn);
        request.performClick();
        assertTrue(Hosts.await(() -> request.getText().toString().startsWith("重新发送(")));

        // An empty code is rejected at once with no await, while a wrong code waits for the
        // server's "验证码错误".
        commit(bind, "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        commit(bind, "wrong");
        assertTrue(toasted("验证码错误"));
        // The real code binds the number: the activity finishes and "mobile" in "SP" becomes
        // PHONE.
        commit(bind, StubServer.lastCode(PHONE));
        assertTrue(Hosts.await(bind::isFinishing));
        assertEquals(PHONE, sp.getString("mobile", null));

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // InfoActivity masks the middle four digits: 13812345678 is shown as 138****5678.
        assertEquals("138****5678", ((TextView) info.findViewById(R.id.mobile)).getText().toString());

        // With "mobile" now stored, the same steps unbind the number and remove it from "SP".
        MobileActivity unbind = open(PHONE);
        Button requestAgain = unbind.findViewById(R.id.login_request_code_btn);
        requestAgain.performClick();
        assertTrue(Hosts.await(() -> requestAgain.getText().toString().startsWith("重新发送(")));
        commit(unbind, StubServer.lastCode(PHONE));
        assertTrue(Hosts.await(unbind::isFinishing));
        assertNull(sp.getString("mobile", null));
    }

    @Test
    public void aRefusedRequestShowsTheServersErrorContent() throws Exception {
        // The number is stored as bound, but the server has no binding for it, so the content text
        // of its refusal is toasted.
        sp.edit().putString("mobile", "13912345678").commit();
        MobileActivity unbind = open("13912345678");
        unbind.findViewById(R.id.login_request_code_btn).performClick();
        assertTrue(toasted("该手机号未绑定"));
    }

    @Test
    public void withNoServerTheConnectfailedTextShows() throws Exception {
        // With no server listening, the request fails at the network level, which shows
        // connectfailed.
        StubServer.stop();
        MobileActivity activity = open(PHONE);
        activity.findViewById(R.id.login_request_code_btn).performClick();
        assertTrue(toasted(activity.getString(R.string.connectfailed)));
    }

    @Test
    public void aRefusalWhoseBodyIsNoJsonShowsConnectfailed() throws Exception {
        // Every reply is a 502 with an HTML body. Neither the code request nor the commit can
        // parse it, so each shows connectfailed, and the count of 2 confirms the commit made its
        // own toast.
        Hosts.startServerAnswering(502, "<html>Bad Gateway</html>");
        MobileActivity activity = open(PHONE);
        activity.findViewById(R.id.login_request_code_btn).performClick();
        assertTrue(toasted(activity.getString(R.string.connectfailed)));
        commit(activity, "123456");
        assertTrue(Hosts.await(() -> ShadowToast.shownToastCount() == 2));
        assertEquals(activity.getString(R.string.connectfailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitAsksForConfirmationThenOpensMobileActivity() {
        sp.edit().putString("mobile", PHONE).commit();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Quit only opens the confirmation dialog; nothing is started until OK is pressed.
        info.findViewById(R.id.quit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(info).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued by the OK click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(MobileActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void infoClosesWithNoStoredMobile() {
        // With no "mobile" stored, InfoActivity toasts needmobile and finishes itself during
        // setup.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(info.getString(R.string.needmobile), ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
    }
}
