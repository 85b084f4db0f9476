package com.soldeza.ag;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.BackendServer;
import server.PayRoutes;
import server.State;
import server.User;
import unnamed.ApiUrls;

/**
 * Test rule: the backend stand-in runs (started once, kept for the next tests), holds only the
 * accounts of its data file, and the app talks to it as to a domain that passed the check.
 */
public final class Backend extends ExternalResource {

    @Override
    protected void before() {
        BackendServer.start(BackendServer.PORT);
        State.reset();
        ApiUrls.BASE_URL = BackendServer.baseUrl();
    }

    /**
     * The account becomes VIP as the server makes one: it orders the first package, the test (and
     * only test code) marks the order paid, and the order's status settles it.
     */
    public static User payVip(String phone) {
        User user = State.findByPhone(phone);
        String token = State.login(user);
        int orderId = post(ApiUrls.VIP_PURCHASE + "?privilegeId=1&userToken=" + token).get("orderId").getAsInt();
        PayRoutes.order(orderId).status = 2;
        post(ApiUrls.ORDER_STATUS + "?orderId=" + orderId + "&userToken=" + token);
        return user;
    }

    /** Posts to the stand-in as the app does (parameters in the query); the answer's data, which must be a success. */
    public static JsonObject post(String path) {
        Request request = new Request.Builder().url(BackendServer.baseUrl() + path)
                .post(RequestBody.create(null, new byte[0])).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (answer.get("code").getAsInt() != 2000) {
                throw new AssertionError(path + ": " + answer);
            }
            return answer.getAsJsonObject("data");
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }
}
