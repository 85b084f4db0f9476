package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import unnamed.ApiUrls;

/**
 * Backend stand-in: the offline cache. PATH_TYPE answers the clarity keys an episode can be cached
 * in, those of the data file's "player"."clarities" ({"pathType":[1,2,...]}); the playlists and
 * segments themselves are the /video/ files of {@link Media}.
 */
final class CacheRoutes {

    private CacheRoutes() {
    }

    static void register() {
        BackendServer.route(ApiUrls.PATH_TYPE, req -> {
            JsonArray keys = new JsonArray();
            for (JsonElement clarity : Data.object("player").getAsJsonArray("clarities")) {
                keys.add(clarity.getAsJsonObject().get("key").getAsInt());
            }
            JsonObject data = new JsonObject();
            data.add("pathType", keys);
            return Reply.ok(data);
        });
    }
}
