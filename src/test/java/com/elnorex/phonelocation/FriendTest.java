/*
 * Drives FriendActivity, AddFriendActivity, LocationActivity and the dialogs against the server,
 * with ME logged in last in most tests. befriend makes real friendships through request and
 * acceptRequest. The list tests count rows in the recycler's adapter while it loads pages in the
 * background.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.AddressActivity;
import com.elnorex.phonelocation.activity.FriendActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.dialog.AddTipsDialog;
import com.elnorex.phonelocation.dialog.AddressPopupWindow;
import com.elnorex.phonelocation.dialog.FindLocationDialog;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.PhoneLocationServer;

/**
 * Friends, adding a friend, a friend's location, and the dialogs.
 */
public class FriendTest extends AppTest {

    private static final String ME = "13700000000";

    /**
     * request leaves ME logged in, so the accept is sent as ME and answers the other user.
     */
    private static void befriend(String other) throws Exception {
        request(other, ME);
        HttpUtils.getInstance().post("acceptRequest", new RequestFriendDto().setOtherUserName(other), ApiResponse.class);
    }

    private static int rows(FriendActivity activity) {
        return ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    @Test
    public void friendListPages() throws Exception {
        // Twelve friends, 13700000010 to 13700000021, so the first page holds 10 and the second
        // holds the other 2.
        for (int i = 10; i < 22; i++) {
            befriend("137000000" + i);
        }
        FriendActivity friends = Robolectric.setupActivity(FriendActivity.class);
        await(() -> rows(friends) == 10);
        View recycler = friends.findViewById(R.id.recycler);
        // Scrolling far past the end reaches the last row, which is expected to load the next
        // page.
        recycler.scrollBy(0, 100000);
        await(() -> rows(friends) == 12);
        // With both pages loaded, a further scroll must ask for nothing: no PagedList event may
        // arrive within the next 300 ms.
        events.clear();
        recycler.scrollBy(0, 100000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, lastEvent(PagedList.class));
        // The refresh event reloads from the first page, so the count drops back to 10.
        EventBus.getDefault().post(new RequestFriendEvent());
        await(() -> rows(friends) == 10);
    }

    @Test
    public void anEmptyListShowsTheEmptyText() throws Exception {
        loginAs(ME);
        // After going through pause and resume, the activity must still end with the empty text
        // shown and the list layout hidden.
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().pause().resume().get();
        await(() -> friends.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    @Test
    public void lookUpRefusesThenFollowsTheServer() throws Exception {
        // Sets up three cases: 13700000001 is a friend, 13700000002 exists but is not a friend,
        // and 13700000003 never registered; ME logs in last.
        befriend("13700000001");
        loginAs("13700000002");
        loginAs(ME);
        FriendActivity friends = Robolectric.setupActivity(FriendActivity.class);
        EditText phone = friends.findViewById(R.id.etPhone);
        String[][] refusals = {{"", "请输入手机号码"}, {"1370000", "请输入正确的手机号码"}};
        // Empty input and a 7-digit number each put an error on the phone field during
        // performClick itself, so the error is checked without waiting.
        for (String[] refusal : refusals) {
            phone.setText(refusal[0]);
            friends.findViewById(R.id.tvLocation).performClick();
            assertEquals(refusal[1], phone.getError().toString());
        }
        // ME's own number gives a toast at once, with no waiting.
        phone.setText(ME);
        friends.findViewById(R.id.tvLocation).performClick();
        assertEquals("请勿定位本用户号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13700000002");
        friends.findViewById(R.id.tvLocation).performClick();
        // A registered user who is not a friend gets the add-tips dialog; its ok button opens
        // AddFriendActivity with the number as the phone extra.
        awaitDialog(AddTipsDialog.class).findViewById(R.id.bt_ok).performClick();
        assertEquals("13700000002", awaitStarted(friends, AddFriendActivity.class).getStringExtra("phone"));
        phone.setText("13700000003");
        friends.findViewById(R.id.tvLocation).performClick();
        // A number that never registered gets the not-installed dialog instead.
        awaitDialog(NotInstallTipsDialog.class);
        phone.setText("13700000001");
        friends.findViewById(R.id.tvLocation).performClick();
        assertEquals("13700000001", awaitStarted(friends, LocationActivity.class).getStringExtra("phone"));
        // With the server now on another port, nothing answers the app, so the same query must end
        // in the network-error toast.
        server.stop();
        server = new PhoneLocationServer(18766);
        friends.findViewById(R.id.tvLocation).performClick();
        awaitToast("网络错误，请稍后重试");
    }

    @Test
    public void aSentRequestReachesTheOtherUser() throws Exception {
        loginAs("13700000001");
        loginAs(ME);
        AddressActivity host = Robolectric.setupActivity(AddressActivity.class);
        // startIntent starts the activity from the host, and building the activity from that
        // intent passes the phone extra on.
        AddFriendActivity.startIntent(host, "13700000001");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class,
                awaitStarted(host, AddFriendActivity.class)).setup().get();
        // Sending must show a toast, finish the screen, and leave a request that the other user
        // sees with ME as the sender.
        add.findViewById(R.id.btSend).performClick();
        awaitToast("好友请求已发送");
        assertTrue(add.isFinishing());
        // Switches to the receiver so that requestList asks for that user's pending requests.
        loginAs("13700000001");
        FriendInterface.requestList(new FriendListDto());
        assertEquals(ME, awaitEvent(RequestListEvent.class).getjPushBeanList().get(0).getUserName());
    }

    @Test
    public void locationShowsThePhoneItWasGiven() throws Exception {
        AddressActivity host = Robolectric.setupActivity(AddressActivity.class);
        LocationActivity.startIntent(host, "13700000001");
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class,
                awaitStarted(host, LocationActivity.class)).setup().get();
        assertEquals("13700000001", ((TextView) location.findViewById(R.id.tvPhone)).getText().toString());
    }

    @Test
    public void dialogButtonsReachTheirListeners() throws Exception {
        AddressActivity host = Robolectric.setupActivity(AddressActivity.class);
        // One Listener implements every dialog's callback and records each call by name, so the
        // order of all clicks is checked at the end.
        Listener listener = new Listener();
        AddTipsDialog addTips = new AddTipsDialog(host).setOnClickListener(listener);
        NotInstallTipsDialog notInstall = new NotInstallTipsDialog(host).setOnClickListener(listener);
        FindLocationDialog find = new FindLocationDialog(host).setOnClickListener(listener);
        ((EditText) find.findViewById(R.id.etPhone)).setText(" 13700000001 ");
        // Row i lists the two buttons clicked on dialog i. The dialog is shown again before each
        // click, and every click must close it.
        int[][] clicks = {{R.id.bt_ok, R.id.bt_cancel}, {R.id.bt_location, R.id.bt_ok}, {R.id.bt_ok, R.id.bt_cancel}};
        android.app.Dialog[] dialogs = {addTips, notInstall, find};
        for (int i = 0; i < dialogs.length; i++) {
            for (int id : clicks[i]) {
                dialogs[i].show();
                dialogs[i].findViewById(id).performClick();
                assertFalse(dialogs[i].isShowing());
            }
        }
        // Clicking the menu item must close the popup; showing it again with no click view must
        // still show it.
        AddressPopupWindow popup = new AddressPopupWindow(host).setOnItemClickListener(listener);
        popup.setClickView(host.getWindow().getDecorView()).show();
        popup.getContentView().findViewById(R.id.menu_item1).performClick();
        assertFalse(popup.isShowing());
        popup.setClickView(null).show();
        assertTrue(popup.isShowing());
        // The expected calls, in order: the add-tips dialog's ok and cancel; the not-installed
        // dialog's two buttons, reaching onOk and then onCancel; the find dialog's ok with the
        // phone trimmed of its spaces; its cancel; and finally the popup item.
        assertEquals("[ok, cancel, ok, cancel, 13700000001, cancel, address]", listener.calls.toString());
    }

    private static class Listener implements AddTipsDialog.OnClickListener, NotInstallTipsDialog.OnClickListener,
            FindLocationDialog.OnClickListener, AddressPopupWindow.OnItemClickListener {
        final List<String> calls = new ArrayList<>();

        public void onOk() {
            calls.add("ok");
        }

        public void onOk(String phone) {
            calls.add(phone);
        }

        public void onCancel() {
            calls.add("cancel");
        }

        public void onAddressClick() {
            calls.add("address");
        }

        public void onLocationClick() {
            calls.add("location");
        }
    }
}
