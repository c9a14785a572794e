/*
 * Sends each request as one JSON body over HttpURLConnection to server_url plus the path, and
 * parses the whole reply with Gson into the type the caller names. The token header comes from
 * CacheUtils on every call, so whichever login was saved last decides the user. One lazily made
 * instance serves the whole app.
 */
package com.elnorex.phonelocation.net.net;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;

/**
 * Posts JSON to the app's server (the setting server_url) with the login's token, and reads the
 * JSON reply. Blocks: call it off the main thread.
 */
public class HttpUtils {

    private static HttpUtils instance;

    private final Gson gson = new Gson();
    private final String serverUrl;

    private HttpUtils() {
        serverUrl = MyApplication.appContext.getString(R.string.server_url);
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * A reply saying that the login is no longer valid also posts TokenEvent. No server, or a reply
     * that can't be read, throws IOException.
     */
    public <T> T post(String path, Object body, Class<T> type) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        // Connect gives up after 5 s and a read after 10 s, and both surface as IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        String token = CacheUtils.getLoginData().getToken();
        // Before any login the token is null, and the header is left off.
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(gson.toJson(body).getBytes("UTF-8"));
        }
        // An HTTP error status makes getInputStream throw IOException, so only a normal reply gets
        // parsed.
        try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            T reply = gson.fromJson(in, type);
            if (reply == null) {
                throw new IOException("empty reply from " + path);
            }
            // Only ApiResponse replies are checked; a reply parsed into any other class never
            // posts TokenEvent.
            if (reply instanceof ApiResponse && ((ApiResponse) reply).getCode() == ApiResponse.TOKEN_INVALID) {
                EventBus.getDefault().post(new TokenEvent());
            }
            return reply;
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
