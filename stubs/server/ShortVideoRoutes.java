package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import unnamed.ApiUrls;

/**
 * Backend stand-in: the short-video feed, from the data file's "shortVideos" (in that order) and
 * "shortVideoPageSize".
 * <ul>
 * <li>videoPageUrl: one page of clips (ShotVideoBean fields), each with the likes of all users
 * and isLiked of the asking user; no data once the pages are used up;</li>
 * <li>playPermissionUrl: the play permission of a clip, which the feed asks before it takes a
 * like: a clip with "needVip" is refused to a user without VIP; granted, the user's like of the
 * clip is set or taken back (list "shortVideoLikes" of {uid, vid});</li>
 * <li>videoDetailUrl: a clip watched past half: counted as a view (list "shortVideoViews"), the
 * clip answered.</li>
 * </ul>
 */
final class ShortVideoRoutes {

    private ShortVideoRoutes() {
    }

    static void register() {
        BackendServer.route(ApiUrls.videoPageUrl, req -> {
            User user = req.userOrNull();
            JsonArray clips = Data.array("shortVideos");
            int size = Data.get("shortVideoPageSize").getAsInt();
            int page = Math.max(1, req.getInt("page", 1));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(clips.size(), page * size); i++) {
                data.add(clip(clips.get(i).getAsJsonObject(), user));
            }
            return Reply.ok(data.size() == 0 ? null : data);
        });
        BackendServer.route(ApiUrls.playPermissionUrl, req -> {
            User user = req.user();
            JsonObject clip = find(req.get("vid"));
            if (clip.has("needVip") && clip.get("needVip").getAsInt() == 1 && user.isVip != 1 && user.isVip != 4) {
                throw new Reply.Failure("开通会员后可观看该视频");
            }
            String vid = clip.get("vid").getAsString();
            List<JsonObject> likes = State.list("shortVideoLikes");
            if (!likes.removeIf(l -> l.get("uid").getAsString().equals(user.uid) && l.get("vid").getAsString().equals(vid))) {
                JsonObject like = new JsonObject();
                like.addProperty("uid", user.uid);
                like.addProperty("vid", vid);
                likes.add(like);
            }
            return Reply.ok(clip(clip, user));
        });
        BackendServer.route(ApiUrls.videoDetailUrl, req -> {
            User user = req.userOrNull();
            JsonObject clip = find(req.get("vid"));
            JsonObject view = new JsonObject();
            view.addProperty("uid", user == null ? "" : user.uid);
            view.addProperty("vid", clip.get("vid").getAsString());
            State.<JsonObject>list("shortVideoViews").add(view);
            return Reply.ok(clip(clip, user));
        });
    }

    private static JsonObject find(String vid) {
        for (JsonElement item : Data.array("shortVideos")) {
            if (item.getAsJsonObject().get("vid").getAsString().equals(vid)) {
                return item.getAsJsonObject();
            }
        }
        throw new Reply.Failure("视频不存在");
    }

    private static long count(String list, String vid) {
        return State.<JsonObject>list(list).stream().filter(o -> o.get("vid").getAsString().equals(vid)).count();
    }

    /** The clip with its counts: the data file's plus those kept since. */
    private static JsonObject clip(JsonObject clip, User user) {
        JsonObject o = clip.deepCopy();
        String vid = clip.get("vid").getAsString();
        o.remove("needVip");
        o.addProperty("likescount", clip.get("likescount").getAsInt() + count("shortVideoLikes", vid));
        o.addProperty("viewcounts", clip.get("viewcounts").getAsInt() + count("shortVideoViews", vid));
        boolean liked = user != null && State.<JsonObject>list("shortVideoLikes").stream()
                .anyMatch(l -> l.get("uid").getAsString().equals(user.uid) && l.get("vid").getAsString().equals(vid));
        o.addProperty("isLiked", liked ? 1 : 0);
        return o;
    }
}
