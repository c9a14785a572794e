/*
 * Base of the UI tests. Each test runs under Robolectric against a PhoneLocationServer on port
 * 18765 and records every EventBus event in events. Tests first prepare users through loginAs and
 * request, which call HttpUtils directly and leave the last user's login in CacheUtils. They then
 * drive activities and use the await helpers, which pump the main looper until a background call's
 * result shows. Subclasses stop the server or start it on another port to make calls fail.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import server.PhoneLocationServer;

/**
 * Starts the stand-in server on the app's server port for each test, with a fresh EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PASSWORD = "abc123";
    protected PhoneLocationServer server;
    /**
     * Filled from EventBus threads and read by the test thread, so every access locks it.
     */
    protected final List<Object> events = new ArrayList<>();

    /**
     * Because it takes Object, this subscriber receives every event posted on the default bus.
     */
    @Subscribe
    public void onEvent(Object event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Before
    public void startServer() throws Exception {
        // Clearing the static default instance makes getDefault build a new bus, so subscribers
        // left over from earlier tests get nothing. This must happen before register.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
        EventBus.getDefault().register(this);
        server = new PhoneLocationServer(18765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, time going on, until the condition holds (10 s at most). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Each pass checks the deadline, lets 50 ms of looper time pass so posted and delayed work
        // runs, then sleeps 5 ms of real time for background threads; 10_000_000_000 ns is 10 s.
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.call(); Thread.sleep(5)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    protected <T> T awaitEvent(Class<T> type) throws Exception {
        await(() -> lastEvent(type) != null);
        return lastEvent(type);
    }

    protected <T> T lastEvent(Class<T> type) {
        synchronized (events) {
            // Scans from the end, so the newest matching event wins.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (type.isInstance(events.get(i))) {
                    return type.cast(events.get(i));
                }
            }
        }
        return null;
    }

    protected static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Dialog> T awaitDialog(Class<T> type) throws Exception {
        // Requires the latest dialog to be of the given type and showing, so a dismissed older
        // dialog does not count.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static Intent awaitStarted(Activity from, Class<?> to) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so each started activity is awaited once;
        // the class-name check then fails the test on a wrong target.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(to.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Registers the user on the server and logs in as that user, as a successful log-in does. */
    protected static void loginAs(String userName) throws Exception {
        // The register reply is not checked, so calling this again for the same user still goes on
        // to log in.
        HttpUtils.getInstance().post("register", new LoginDto(userName, PASSWORD), RegisterResponseBean.class);
        ApiResponse response = HttpUtils.getInstance().post("login", new LoginDto(userName, PASSWORD), ApiResponse.class);
        // Saving the reply's data makes later posts carry this user's token.
        CacheUtils.setLoginData(response.getData(LoginVO.class));
        CacheUtils.setUserPassword(new LoginDto(userName, PASSWORD));
    }

    /** The sender asks the receiver to be friends, and the receiver is logged in after. */
    protected static void request(String sender, String receiver) throws Exception {
        // Both users exist before the request is sent. Logging in as the receiver last makes later
        // calls act as the receiver.
        loginAs(receiver);
        loginAs(sender);
        HttpUtils.getInstance().post("sendRequest", new RequestFriendDto().setOtherUserName(receiver), ApiResponse.class);
        loginAs(receiver);
    }
}
