package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    static final long DAY = 24L * 60 * 60 * 1000;
    static final String WX_APP_ID = "wx0000000000000000";

    static class User {
        String password;
        Set<String> friends = new LinkedHashSet<>();
        Map<String, Long> features = new HashMap<>();
    }

    static class Order {
        String userName;
        int productId;
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Pending requests: sender and receiver, oldest first. */
    private final List<String[]> requests = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, Object>> products = new ArrayList<>();
    private final Set<String> devices = new LinkedHashSet<>();

    public PhoneLocationServer(int port) throws IOException {
        addProduct(1, "月卡", 30, 30);
        addProduct(2, "季卡", 78, 90);
        addProduct(3, "年卡", 198, 365);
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

    private void addProduct(int id, String name, float price, int days) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("id", id);
        product.put("name", name);
        product.put("price", price);
        product.put("days", days);
        products.add(product);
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

    private synchronized Object answer(String path, JsonObject body, String token) {
        String userName = body.has("userName") ? body.get("userName").getAsString() : null;
        String password = body.has("password") ? body.get("password").getAsString() : null;
        if (path.equals("register")) {
            Map<String, Object> head = new HashMap<>();
            head.put("resultCode", users.containsKey(userName) ? "1" : "0");
            head.put("resultMsg", users.containsKey(userName) ? "该用户已注册" : "注册成功");
            if (!users.containsKey(userName)) {
                users.put(userName, new User());
                users.get(userName).password = password;
            }
            return Map.of("head", head);
        }
        if (path.equals("login")) {
            User user = users.get(userName);
            if (user == null || !user.password.equals(password)) {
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
        String other = body.has("otherUserName") ? body.get("otherUserName").getAsString() : null;
        int pageIndex = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 0;
        switch (path) {
            case "loginData":
                return result(0, "", loginData(token));
            case "friendList":
                return result(0, "", page(new ArrayList<>(users.get(me).friends), pageIndex));
            case "requestList":
                List<String> senders = new ArrayList<>();
                for (String[] request : requests) {
                    if (request[1].equals(me)) {
                        senders.add(request[0]);
                    }
                }
                return result(0, "", page(senders, pageIndex));
            case "isNotFriend":
                if (!users.containsKey(other)) {
                    return result(101, "该用户未安装", null);
                }
                return users.get(me).friends.contains(other) ? result(102, "已是好友", null) : result(0, "", null);
            case "sendRequest":
                if (!users.containsKey(other) || other.equals(me)) {
                    return result(101, "该用户未注册", null);
                }
                if (users.get(me).friends.contains(other)) {
                    return result(102, "已是好友", null);
                }
                if (findRequest(me, other) == null) {
                    requests.add(new String[]{me, other});
                }
                return result(0, "好友请求已发送", null);
            case "acceptRequest":
            case "refuseRequest":
                String[] request = findRequest(other, me);
                if (request == null) {
                    return result(1, "请求不存在", null);
                }
                requests.remove(request);
                if (path.equals("acceptRequest")) {
                    users.get(me).friends.add(other);
                    users.get(other).friends.add(me);
                }
                return result(0, "", null);
            case "productList":
                return result(0, "", products);
            case "createOrder":
                return createOrder(me, body);
            default:
                return result(404, "未知接口", null);
        }
    }

    private Object createOrder(String me, JsonObject body) {
        Order order = new Order();
        order.userName = me;
        order.productId = body.get("productId").getAsInt();
        if (order.productId < 1 || order.productId > products.size()) {
            return result(1, "商品不存在", null);
        }
        String orderNo = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderNo, order);
        if ("WXPAY_APP".equals(body.get("payType").getAsString())) {
            Map<String, Object> req = new HashMap<>();
            req.put("appId", WX_APP_ID);
            req.put("partnerId", "1900000000");
            req.put("prepayId", orderNo);
            req.put("packageValue", "Sign=WXPay");
            req.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("sign", "stand-in");
            return result(0, "", req);
        }
        int port = http.getAddress().getPort();
        return result(0, "", "out_trade_no=" + orderNo + "&total_amount=" + products.get(order.productId - 1).get("price")
                + "&notify_url=http://127.0.0.1:" + port + "/alipayNotify");
    }

    private synchronized Object alipayNotify(String orderNo) {
        Order order = orders.remove(orderNo.trim());
        if (order == null) {
            return result(1, "订单不存在", null);
        }
        Map<String, Long> features = users.get(order.userName).features;
        long start = Math.max(System.currentTimeMillis(), features.getOrDefault("LOCATION", 0L));
        features.put("LOCATION", start + (Integer) products.get(order.productId - 1).get("days") * DAY);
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
        Map<String, Object> data = new HashMap<>();
        Map<String, String> config = new HashMap<>();
        config.put("wxappId", WX_APP_ID);
        config.put("disableAlipay", "false");
        data.put("config", config);
        data.put("userName", tokens.get(token));
        data.put("token", token);
        data.put("freeEndTime", 0);
        data.put("features", users.get(tokens.get(token)).features);
        return data;
    }

    private static Map<String, Object> page(List<String> names, int pageIndex) {
        List<Map<String, String>> content = new ArrayList<>();
        for (int i = pageIndex * PAGE_SIZE; i >= 0 && i < Math.min(names.size(), (pageIndex + 1) * PAGE_SIZE); i++) {
            content.add(Map.of("userName", names.get(i)));
        }
        Map<String, Object> page = new HashMap<>();
        page.put("content", content);
        page.put("totalPages", (names.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return page;
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
