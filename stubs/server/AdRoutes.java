package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Ad server stand-in (an ad service is not rebuilt): answers the in-tree ad SDK (com.adsdk.xad)
 * from the data file's "xad" entry, on the same server and in the same envelope as the backend.
 * <ul>
 * <li>POST /xad/ads, the SDK's request (RequestInfo as JSON): the ads of the position
 * adPosInfo.posId, at most adPosInfo.adCount, each stamped with the request id, the position id
 * and the position's "extra" (adPosExtraParams); a position that is not in the file has none;</li>
 * <li>POST /xad/event, a stat event (eventName, adPosId, adId, requestId, device fields): kept in
 * the list "xadEvents" ({@link State#list(String)});</li>
 * <li>GET /xad/h5/NAME: the page NAME of "xad"."pages" (ad landing pages);</li>
 * <li>GET /xad/apk/NAME.apk: the app of an app-download ad, a placeholder archive (a zip with one
 * text entry naming the app; no installable app).</li>
 * </ul>
 */
final class AdRoutes {

    private AdRoutes() {
    }

    static void register() {
        BackendServer.route("/xad/ads", AdRoutes::ads);
        BackendServer.route("/xad/event", req -> {
            List<Map<String, String>> events = State.list("xadEvents");
            events.add(new LinkedHashMap<>(req.params));
            return Reply.ok(null);
        });
        BackendServer.file("/xad/h5/", (rest, req) -> {
            JsonObject pages = Data.object("xad").getAsJsonObject("pages");
            return pages != null && pages.has(rest)
                    ? new BackendServer.Content("text/html; charset=utf-8", pages.get(rest).getAsString().getBytes(StandardCharsets.UTF_8))
                    : null;
        });
        BackendServer.file("/xad/apk/", (rest, req) -> {
            if (!rest.endsWith(".apk")) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("placeholder of " + rest).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new BackendServer.Content("application/vnd.android.package-archive", bytes.toByteArray());
        });
    }

    private static Reply ads(Req req) {
        String posInfoText = req.get("adPosInfo");
        if (posInfoText.isEmpty()) {
            throw new Reply.Failure("no adPosInfo");
        }
        JsonObject posInfo = JsonParser.parseString(posInfoText).getAsJsonObject();
        String posId = posInfo.has("posId") ? posInfo.get("posId").getAsString() : "";
        int count = posInfo.has("adCount") ? posInfo.get("adCount").getAsInt() : 1;
        JsonObject position = Data.object("xad").getAsJsonObject("positions").getAsJsonObject(posId);
        JsonArray answer = new JsonArray();
        if (position != null) {
            JsonElement extra = position.has("extra") ? position.get("extra") : new JsonObject();
            for (JsonElement item : position.getAsJsonArray("ads")) {
                if (answer.size() >= count) {
                    break;
                }
                JsonObject ad = item.getAsJsonObject();
                ad.addProperty("requestId", req.get("requestId"));
                ad.addProperty("adPosId", posId);
                ad.add("adPosExtraParams", extra);
                answer.add(ad);
            }
        }
        return Reply.ok(answer);
    }
}
