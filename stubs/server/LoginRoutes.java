package server;

import com.google.gson.JsonObject;

import unnamed.ApiUrls;

/**
 * Backend stand-in: what the login screen asks besides the account routes: the customer-service
 * page (its address and the short-video switch, from the data file's "settings").
 */
final class LoginRoutes {

    private LoginRoutes() {
    }

    static void register() {
        BackendServer.route(ApiUrls.CUSTOMER_SERVICE_CONFIG, req -> {
            JsonObject settings = Data.object("settings");
            JsonObject data = new JsonObject();
            data.add("customer_url", settings.get("customer_url"));
            data.add("short_video_switch", settings.get("short_video_switch"));
            return Reply.ok(data);
        });
    }
}
