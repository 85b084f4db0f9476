package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import unnamed.ApiUrls;

/**
 * Backend stand-in: what the start chain asks before any account call: the domain check, the
 * domain list (this machine), the app settings, the newest app version and the ad slots of the data
 * file.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register() {
        BackendServer.route("/domain/check", req -> Reply.ok(null));
        BackendServer.route(ApiUrls.URL_LIST, req -> {
            JsonArray list = new JsonArray();
            list.add(BackendServer.baseUrl());
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.APP_SETTINGS, req -> Reply.ok(Data.object("settings")));
        BackendServer.route(ApiUrls.APP_VERSION, req -> Reply.ok(Data.object("appVersion")));
        BackendServer.route(ApiUrls.ADVERT_CONFIG, req -> Reply.ok(slots("advertConfigSlots")));
        BackendServer.route(ApiUrls.HOME_ADVERT, req -> Reply.ok(slots("homeAdvertSlots")));
    }

    /** {"AD01":{...},...}: the ad slots named in the data file's list {@code key}. */
    private static JsonObject slots(String key) {
        JsonObject adverts = Data.object("adverts");
        JsonObject answer = new JsonObject();
        for (JsonElement slot : Data.array(key)) {
            String name = slot.getAsString();
            if (adverts.has(name)) {
                answer.add(name, adverts.get(name));
            }
        }
        return answer;
    }
}
