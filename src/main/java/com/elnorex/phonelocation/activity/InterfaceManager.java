/*
 * Wraps each server call in a task on one background thread, turns its reply or its failure into
 * an event object, and posts that on the EventBus from the main thread, so a screen registers a
 * subscriber for the event type and then makes the call. Nested classes group the calls by screen.
 * Login and resetLoginData also write CacheUtils, and PayInterface.pay skips the event path,
 * reporting through PayDao's callback instead. A task that yields null posts nothing.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestListEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.LoginDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * The server calls. Each runs off the main thread and posts its result on the default EventBus;
 * when it fails (no server, a bad reply) a failure result is posted instead.
 */
public class InterfaceManager {

    /**
     * Message carried by the failure results of the calls below.
     */
    private static final String NET_ERROR = "网络错误，请稍后重试";

    /**
     * One thread, so the calls reach the server in the order they are made.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Runs call on EXECUTOR; any exception it throws is printed and replaced by failure. Either
     * way a null result posts nothing, which the fire-and-forget calls below rely on.
     */
    private static void post(final Callable<Object> call, final Object failure) {
        EXECUTOR.execute(() -> {
            Object result;
            try {
                result = call.call();
            } catch (Exception e) {
                e.printStackTrace();
                result = failure;
            }
            // Posted from the main thread, so a screen that sent a call while it was being set
            // up has subscribed by the time the result is delivered.
            final Object event = result;
            if (event != null) {
                new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(event));
            }
        });
    }

    /**
     * An IOException from HttpUtils reaches the caller; inside post it becomes the failure result.
     */
    private static ApiResponse api(String path, Object body) throws IOException {
        return HttpUtils.getInstance().post(path, body, ApiResponse.class);
    }

    /**
     * The data of a successful reply; any other reply throws.
     */
    private static <T> T data(String path, Object body, Type type) throws IOException {
        // Because a refusal becomes an IOException, post swaps in the failure object: a refused
        // requestList posts RequestListEvent(null, 0), the same as no network, and the server's
        // message is lost.
        ApiResponse response = api(path, body);
        if (!response.success()) {
            throw new IOException(response.getMessage());
        }
        return response.getData(type);
    }

    public static class WelcomeInterface {

        /**
         * Posts AutoLoginEvent; on success the user name, password and login data are saved first.
         */
        public static void Login(final String userName, final String password) {
            // Login data is stored before the password, and both before the event is built, so a
            // subscriber that gets a success finds the cache already filled.
            post(() -> {
                LoginDto user = new LoginDto(userName, password);
                ApiResponse response = api("login", user);
                if (response.success()) {
                    CacheUtils.setLoginData(response.getData(LoginVO.class));
                    CacheUtils.setUserPassword(user);
                }
                return new AutoLoginEvent(response.success(), response.getMessage());
            }, new AutoLoginEvent(false, NET_ERROR));
        }

        public static void newDeviceUser() {
            post(() -> {
                // Sends the device's ANDROID_ID; the task returns null and the failure is null, so
                // nothing is posted either way.
                api("newDeviceUser", Collections.singletonMap("deviceId", Settings.Secure.getString(
                        MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
                return null;
            }, null);
        }
    }

    public static class RegisterInterface {

        public static void loadRegister(final String userName, final String password) {
            // The whole RegisterResponseBean is posted; on failure its resultCode is "-1" with the
            // network-error text.
            post(() -> HttpUtils.getInstance().post("register", new LoginDto(userName, password), RegisterResponseBean.class),
                    new RegisterResponseBean("-1", NET_ERROR));
        }
    }

    public static class FriendInterface {

        public static void requestList(final FriendListDto dto) {
            post(() -> {
                // The anonymous TypeToken keeps the generic PagedList<JPushBean> type for parsing.
                PagedList<JPushBean> page = data("requestList", dto, new TypeToken<PagedList<JPushBean>>() {
                }.getType());
                // On failure a null list and 0 pages are posted instead, so subscribers must check
                // the list before reading it.
                return new RequestListEvent(page.getContent(), page.getTotalPages());
            }, new RequestListEvent(null, 0));
        }

        public static void friendList(final FriendListDto dto) {
            // Posts the PagedList itself; failure posts an empty PagedList, which a subscriber
            // cannot tell from a real empty page.
            post(() -> data("friendList", dto, new TypeToken<PagedList<UserVO>>() {
            }.getType()), new PagedList<UserVO>());
        }

        /**
         * Posts the server's ApiResponse: 0 registered and not a friend, 101 not registered, 102
         * already a friend.
         */
        public static void isNotFriend(final RequestFriendDto dto) {
            post(() -> api("isNotFriend", dto), new ApiResponse(-1, NET_ERROR));
        }

        /**
         * Sends a friend request; posts the server's ApiResponse.
         */
        public static void sendRequest(final RequestFriendDto dto) {
            // This call and isNotFriend both post plain ApiResponse objects, so every ApiResponse
            // subscriber receives either reply.
            post(() -> api("sendRequest", dto), new ApiResponse(-1, NET_ERROR));
        }

        /**
         * Accepts or refuses the other user's request; an accepted one posts RequestFriendEvent.
         */
        public static void answerRequest(final RequestFriendDto dto, final boolean accept) {
            // && binds tighter than ?:, so the event is posted only when accept is true and the
            // server reports success. Example: accept false with a successful reply gives null, so
            // refusals and failures post nothing.
            post(() -> api(accept ? "acceptRequest" : "refuseRequest", dto).success() && accept ? new RequestFriendEvent() : null, null);
        }
    }

    public static class PayInterface {

        /**
         * Posts the products; an empty list when they can't be had.
         */
        public static void getProductList() {
            // An empty list is posted both on failure and when the server has no products.
            post(() -> data("productList", new JsonObject(), new TypeToken<ArrayList<ProductVO>>() {
            }.getType()), new ArrayList<ProductVO>());
        }

        /**
         * Creates the order on the server and hands it to PayDao, which reports to its callback.
         */
        public static void pay(Activity activity, ProductVO product, final PayTypeEnum payType, String phone) {
            // The activity is set and the order body built on the caller's thread; the rest waits
            // its turn on EXECUTOR behind any queued calls.
            final PayDao payDao = PayDao.getInstance().setActivity(activity);
            final JsonObject order = new JsonObject();
            order.addProperty("productId", product.getId());
            order.addProperty("payType", payType.name());
            order.addProperty("contactPhone", phone);
            // PayDao's callbacks are called from this executor thread, not the main thread, so
            // callback code must move its view work to the main thread.
            EXECUTOR.execute(() -> {
                payDao.startGetPayInfo();
                ApiResponse response;
                try {
                    response = api("createOrder", order);
                } catch (IOException e) {
                    // Only an IOException becomes a network-error response, which PayDao.pay then
                    // reports through onPayError.
                    response = new ApiResponse(-1, NET_ERROR);
                }
                // Stop always follows start before the payment step begins, whether the order call
                // succeeded or not.
                payDao.stopGetPayInfo();
                payDao.pay(payType, response);
            });
        }

        /**
         * Refreshes the login data (the paid features) from the server.
         */
        public static void resetLoginData() {
            post(() -> {
                // Nothing is posted; on failure the cached login data stays as it was.
                CacheUtils.setLoginData(data("loginData", new JsonObject(), LoginVO.class));
                return null;
            }, null);
        }
    }
}
