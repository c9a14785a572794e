package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's server, which can't be had: users, friends, friend requests, products
 * and orders, in memory, on 127.0.0.1. It gives no free period; LOCATION is granted only for an
 * order that the billing stand-in reported paid. Start: java server.PhoneLocationServer PORT.
 */
public class PhoneLocationServer {

    static final int PAGE_SIZE = 10;
    static final String WX_APP_ID = "wx0000000000000000";

    static class User {
        String password;
        Set<String> friends = new LinkedHashSet<>();
        Map<String, Long> features = new HashMap<>();
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Pending requests, oldest first: sender, receiver. */
    private final List<String[]> requests = new ArrayList<>();
    /** Unpaid orders: user, product index. */
    private final Map<String, String[]> orders = new HashMap<>();
    private final List<Map<String, Object>> products = List.of(
            Map.of("id", 1, "name", "月卡", "price", 30, "days", 30),
            Map.of("id", 2, "name", "季卡", "price", 78, "days", 90),
            Map.of("id", 3, "name", "年卡", "price", 198, "days", 365));
    private final Set<String> devices = new LinkedHashSet<>();

    public PhoneLocationServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        new PhoneLocationServer(Integer.parseInt(args[0]));
        System.out.println("stand-in server on 127.0.0.1:" + args[0]);
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Set<String> getDevices() {
        return devices;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Object reply;
        if (path.equals("alipayNotify")) {
            reply = alipayNotify(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else {
            JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            reply = answer(path, body == null ? new JsonObject() : body, exchange.getRequestHeaders().getFirst("token"));
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String get(JsonObject body, String key) {
        return body.has(key) ? body.get(key).getAsString() : null;
    }

    private synchronized Object answer(String path, JsonObject body, String token) {
        String userName = get(body, "userName");
        User user = users.get(userName);
        if (path.equals("register")) {
            if (user == null) {
                users.put(userName, new User());
                users.get(userName).password = get(body, "password");
            }
            return Map.of("head", Map.of("resultCode", user == null ? "0" : "1", "resultMsg", user == null ? "注册成功" : "该用户已注册"));
        }
        if (path.equals("login")) {
            if (user == null || !user.password.equals(get(body, "password"))) {
                return result(1, "用户名或密码错误", null);
            }
            token = UUID.randomUUID().toString();
            tokens.put(token, userName);
            return result(0, "登录成功", loginData(token));
        }
        if (path.equals("newDeviceUser")) {
            devices.add(String.valueOf(body.get("deviceId")));
            return result(0, "", null);
        }
        String me = token == null ? null : tokens.get(token);
        if (me == null) {
            return result(401, "登录失效", null);
        }
        String other = get(body, "otherUserName");
        int pageIndex = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 0;
        Set<String> friends = users.get(me).friends;
        switch (path) {
            case "loginData":
                return result(0, "", loginData(token));
            case "friendList":
                return result(0, "", page(new ArrayList<>(friends), pageIndex));
            case "requestList":
                List<String> senders = new ArrayList<>();
                for (String[] request : requests) {
                    if (request[1].equals(me)) {
                        senders.add(request[0]);
                    }
                }
                return result(0, "", page(senders, pageIndex));
            case "isNotFriend":
            case "sendRequest":
                if (!users.containsKey(other) || other.equals(me)) {
                    return result(101, "该用户未安装", null);
                }
                if (friends.contains(other)) {
                    return result(102, "已是好友", null);
                }
                if (path.equals("sendRequest") && findRequest(me, other) == null) {
                    requests.add(new String[]{me, other});
                }
                return result(0, path.equals("sendRequest") ? "好友请求已发送" : "", null);
            case "acceptRequest":
            case "refuseRequest":
                if (!requests.remove(findRequest(other, me))) {
                    return result(1, "请求不存在", null);
                }
                if (path.equals("acceptRequest")) {
                    friends.add(other);
                    users.get(other).friends.add(me);
                }
                return result(0, "", null);
            case "productList":
                return result(0, "", products);
            case "createOrder":
                int product = body.get("productId").getAsInt() - 1;
                if (product < 0 || product >= products.size()) {
                    return result(1, "商品不存在", null);
                }
                String orderNo = UUID.randomUUID().toString().replace("-", "");
                orders.put(orderNo, new String[]{me, String.valueOf(product)});
                if ("WXPAY_APP".equals(get(body, "payType"))) {
                    // The sign field is a fixed string here, while WeChat Pay's app payment
                    // expects a signature computed over these fields with the merchant key.
                    return result(0, "", Map.of("appId", WX_APP_ID, "partnerId", "1900000000", "prepayId", orderNo,
                            "packageValue", "Sign=WXPay", "nonceStr", orderNo, "sign", "stand-in",
                            "timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
                }
                return result(0, "", "out_trade_no=" + orderNo + "&total_amount=" + products.get(product).get("price")
                        + "&notify_url=" + URLEncoder.encode("http://127.0.0.1:" + http.getAddress().getPort() + "/alipayNotify", StandardCharsets.UTF_8));
            default:
                return result(404, "未知接口", null);
        }
    }

    /** Alipay's report that an order is paid: the order's product grants LOCATION for its days. */
    private synchronized Object alipayNotify(String orderNo) {
        // The whole request body, trimmed, is taken as the order number, and the reply is this
        // server's JSON result; Alipay's asynchronous notification instead posts form fields such
        // as out_trade_no and trade_status with a signature that the receiver must verify, and it
        // expects a plain-text acknowledgement.
        String[] order = orders.remove(orderNo.trim());
        if (order == null) {
            return result(1, "订单不存在", null);
        }
        Map<String, Long> features = users.get(order[0]).features;
        long start = Math.max(System.currentTimeMillis(), features.getOrDefault("LOCATION", 0L));
        features.put("LOCATION", start + (Integer) products.get(Integer.parseInt(order[1])).get("days") * 86400000L);
        return result(0, "", null);
    }

    private String[] findRequest(String from, String to) {
        for (String[] request : requests) {
            if (request[0].equals(from) && request[1].equals(to)) {
                return request;
            }
        }
        return null;
    }

    private Map<String, Object> loginData(String token) {
        return Map.of("userName", tokens.get(token), "token", token, "freeEndTime", 0,
                "config", Map.of("wxappId", WX_APP_ID, "disableAlipay", "false"),
                "features", users.get(tokens.get(token)).features);
    }

    private static Map<String, Object> page(List<String> names, int pageIndex) {
        List<Map<String, String>> content = new ArrayList<>();
        for (int i = pageIndex * PAGE_SIZE; i >= 0 && i < Math.min(names.size(), (pageIndex + 1) * PAGE_SIZE); i++) {
            content.add(Map.of("userName", names.get(i)));
        }
        return Map.of("content", content, "totalPages", (names.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
