/*
 * Drives MainActivity, which shows pending friend requests one dialog at a time. It also checks
 * what the app does when calls fail: a network failure posts a failed result, and a refused token
 * ends in a toast.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.WelcomeInterface;
import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.PhoneLocationServer;

/**
 * The main screen, and the network layer's failure and expired-login results.
 */
public class MainTest extends AppTest {

    private static final String ME = "13900000000";

    private static AddTipsDialog awaitRequestFrom(String sender) throws Exception {
        // Matches on the dialog's text, which starts with the sender, so a dialog for an earlier
        // request does not count.
        await(() -> ShadowDialog.getLatestDialog() instanceof AddTipsDialog && ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.text1)).getText().toString().equals(sender + " 请求添加您为好友"));
        return (AddTipsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void requestsAreShownInTurnAndAnswered() throws Exception {
        // Two pending requests to ME; request leaves ME logged in.
        request("13900000001", ME);
        request("13900000002", ME);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("手机定位", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        // Accepting the first request must bring up the second. Refusing that one is awaited
        // through RequestFriendEvent before the friend list is read.
        awaitRequestFrom("13900000001").findViewById(R.id.bt_ok).performClick();
        awaitRequestFrom("13900000002").findViewById(R.id.bt_cancel).performClick();
        awaitEvent(RequestFriendEvent.class);
        FriendInterface.friendList(new FriendListDto());
        // Only the accepted sender is a friend afterwards.
        List<?> friends = awaitEvent(PagedList.class).getContent();
        assertEquals(1, friends.size());
        assertEquals("13900000001", ((UserVO) friends.get(0)).getUserName());
    }

    @Test
    public void theNextPageIsAskedForWhenAPageIsDone() throws Exception {
        // Eleven requests, 13900000010 to 13900000020. Each must come up as a dialog once the one
        // before it is refused, including any past the first page.
        for (int i = 10; i <= 20; i++) {
            request("139000000" + i, ME);
        }
        Robolectric.setupActivity(MainActivity.class);
        for (int i = 10; i <= 20; i++) {
            awaitRequestFrom("139000000" + i).findViewById(R.id.bt_cancel).performClick();
        }
    }

    @Test
    public void locationQueryOpensPayWhileLocationIsNotPaid() throws Exception {
        loginAs(ME);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // ME has no paid LOCATION, so the query must open PayActivity.
        main.findViewById(R.id.tvLocation).performClick();
        awaitStarted(main, PayActivity.class);
    }

    @Test
    public void settingsLogOut() throws Exception {
        loginAs(ME);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ivLeft).performClick();
        Intent intent = awaitStarted(main, SettingActivity.class);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Logging out must clear the saved password, finish both screens and open LoginActivity.
        setting.findViewById(R.id.tvLogout).performClick();
        assertEquals("", CacheUtils.getUserPassword().getPassword());
        assertTrue(main.isFinishing() && setting.isFinishing());
        awaitStarted(setting, LoginActivity.class);
    }

    @Test
    public void anExpiredLogInShowsTheTokenToast() throws Exception {
        loginAs(ME);
        // A new server on the same port answers calls, but the test expects the token saved by
        // loginAs to be refused there. MainActivity's first call should then end in the
        // expired-login toast.
        server.stop();
        server = new PhoneLocationServer(18765);
        Robolectric.setupActivity(MainActivity.class);
        awaitToast("登录失效，请退出重新登录！");
    }

    @Test
    public void callsPostAFailureResultWhenTheServerIsDown() throws Exception {
        // Nothing answers on the app's port now, so each call fails with IOException.
        server.stop();
        server = new PhoneLocationServer(18766);
        WelcomeInterface.Login(ME, PASSWORD);
        // A failed login must post AutoLoginEvent with success false, and a failed product list
        // must post an empty List.
        assertFalse(awaitEvent(AutoLoginEvent.class).isSuccess());
        PayInterface.getProductList();
        assertTrue(awaitEvent(List.class).isEmpty());
    }
}
