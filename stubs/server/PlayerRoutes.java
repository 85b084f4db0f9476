package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;

/**
 * Backend stand-in: the player screen. From the catalogue ("videos": seasons with episodes) and
 * the data file's "player" entry:
 * <ul>
 * <li>PLAY_INFO: a season, its episodes (50 a page), the episode to play (asked for, else the one
 * the user watched last, else the first), each episode with its play paths (one per clarity of
 * "player"."clarities"; key 1 is the episode's own vpath), the user's progress (vTime, s) and
 * isHave (the episode's own, 0 for one not out yet; else 1); isVip of the user; the other
 * seasons; the chase state;</li>
 * <li>VIDEO_PATH: the play paths of one episode, wrapped as {"data":{...}} as the app reads it;
 * canWatch 0 for an episode with "needVip" 1 unless the user is VIP (isVip 1 or 4);</li>
 * <li>UPLOAD_PLAY_RECORD: the user's progress, kept per episode in the user's list "history"
 * (HistoryEntity fields) and answered back in PLAY_INFO;</li>
 * <li>LIKE_VIDEO: chase / un-chase a season, kept in the user's list "chase";</li>
 * <li>comments (COMMENT_LIST, ADD_COMMENT, SEND_COMMENT / SEND_REPLY, REPLY_LIST, COMMENT_VOTE /
 * LIKE_COMMENT, DELETE_COMMENT by the author only, REPORT_COMMENT), kept in the lists
 * "comments", "commentReplies" and "commentReports";</li>
 * <li>GUESS_LIKE: the other seasons, those of the same channel first; USER_PRIVILEGE;
 * ADVERT_LIST: the player's ad slots ("player"."advertSlots") of the data file's "adverts".</li>
 * </ul>
 */
final class PlayerRoutes {

    static final int PAGE_SIZE = 50;
    static final int COMMENT_PAGE_SIZE = 10;

    private PlayerRoutes() {
    }

    /** A comment or a reply (comment_id set) as the server keeps it. */
    static final class Comment {
        String id;
        String commentId = "";
        String uid;
        String toUid = "";
        String lid;
        String vid;
        String content;
        String ctime;
        final List<String> likedBy = new ArrayList<>();
    }

    private static int lastCommentId;

    static void register() {
        BackendServer.route(ApiUrls.PLAY_INFO, PlayerRoutes::playInfo);
        BackendServer.route(ApiUrls.VIDEO_PATH, req -> {
            JsonObject[] found = episode(req.get("vId"));
            if (found == null) {
                throw new Reply.Failure("视频不存在");
            }
            User user = req.userOrNull();
            JsonObject paths = new JsonObject();
            paths.add("playPath", playPaths(found[2]));
            boolean needVip = found[2].has("needVip") && found[2].get("needVip").getAsInt() == 1;
            paths.addProperty("canWatch", !needVip || user != null && (user.isVip == 1 || user.isVip == 4) ? 1 : 0);
            paths.addProperty("isVip", user == null ? 0 : user.isVip);
            paths.addProperty("vpath", found[2].get("vpath").getAsString());
            JsonObject data = new JsonObject();
            data.add("data", paths);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.UPLOAD_PLAY_RECORD, PlayerRoutes::uploadRecord);
        BackendServer.route(ApiUrls.LIKE_VIDEO, PlayerRoutes::chase);
        BackendServer.route(ApiUrls.GUESS_LIKE, PlayerRoutes::guessLike);
        BackendServer.route(ApiUrls.USER_PRIVILEGE, req -> {
            User user = req.user();
            JsonObject data = new JsonObject();
            data.addProperty("privilegeSwitch", player().get("privilegeSwitch").getAsBoolean());
            data.addProperty("isVip", user.isVip);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.ADVERT_LIST, req -> {
            JsonObject adverts = Data.object("adverts");
            JsonObject data = new JsonObject();
            for (JsonElement slot : player().getAsJsonArray("advertSlots")) {
                if (adverts.has(slot.getAsString())) {
                    data.add(slot.getAsString(), adverts.get(slot.getAsString()));
                }
            }
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.COMMENT_LIST, PlayerRoutes::commentList);
        BackendServer.route(ApiUrls.ADD_COMMENT, req -> {
            User user = req.user();
            String content = req.require("content", "评论内容");
            Comment c = newComment(user, content);
            c.lid = req.get("lId");
            c.vid = req.get("vId");
            State.<Comment>list("comments").add(0, c);
            return Reply.ok("评论成功", null);
        });
        BackendServer.route(ApiUrls.SEND_COMMENT, PlayerRoutes::reply);
        BackendServer.route(ApiUrls.SEND_REPLY, PlayerRoutes::reply);
        BackendServer.route(ApiUrls.REPLY_LIST, PlayerRoutes::replyList);
        BackendServer.route(ApiUrls.COMMENT_VOTE, PlayerRoutes::like);
        BackendServer.route(ApiUrls.LIKE_COMMENT, PlayerRoutes::like);
        BackendServer.route(ApiUrls.DELETE_COMMENT, req -> {
            User user = req.user();
            Comment c = comment(req.get("commentId"));
            if (!c.uid.equals(user.uid)) {
                throw new Reply.Failure("只能删除自己的评论");
            }
            State.<Comment>list("comments").remove(c);
            State.<Comment>list("commentReplies").remove(c);
            State.<Comment>list("commentReplies").removeIf(r -> r.commentId.equals(c.id));
            return Reply.ok("删除成功", null);
        });
        BackendServer.route(ApiUrls.REPORT_COMMENT, req -> {
            User user = req.user();
            Comment c = comment(req.get("commentId"));
            JsonObject report = new JsonObject();
            report.addProperty("commentId", c.id);
            report.addProperty("uid", user.uid);
            report.addProperty("ctime", now());
            State.<JsonObject>list("commentReports").add(report);
            return Reply.ok("举报成功", null);
        });
    }

    static JsonObject player() {
        return Data.object("player");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(State.now()));
    }

    // ---- catalogue ----

    /** [video, season] of the season lid, or null. */
    static JsonObject[] season(String lid) {
        for (JsonElement v : Data.array("videos")) {
            for (JsonElement s : v.getAsJsonObject().getAsJsonArray("seasons")) {
                if (s.getAsJsonObject().get("lid").getAsString().equals(lid)) {
                    return new JsonObject[]{v.getAsJsonObject(), s.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** [video, season, episode] of the episode vid, or null. */
    static JsonObject[] episode(String vid) {
        for (JsonElement v : Data.array("videos")) {
            for (JsonElement s : v.getAsJsonObject().getAsJsonArray("seasons")) {
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (e.getAsJsonObject().get("vid").getAsString().equals(vid)) {
                        return new JsonObject[]{v.getAsJsonObject(), s.getAsJsonObject(), e.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    private static boolean given(String id) {
        return !id.isEmpty() && !id.equals("0");
    }

    /** One path per clarity; key 1 plays the episode's vpath, the others NAME_SUFFIX.m3u8. */
    static JsonArray playPaths(JsonObject episode) {
        String vpath = episode.get("vpath").getAsString();
        JsonArray paths = new JsonArray();
        for (JsonElement item : player().getAsJsonArray("clarities")) {
            JsonObject clarity = item.getAsJsonObject();
            String suffix = clarity.get("suffix").getAsString();
            String path = suffix.isEmpty() ? vpath : vpath.replace(".m3u8", "_" + suffix + ".m3u8");
            JsonObject p = new JsonObject();
            p.addProperty("key", clarity.get("key").getAsInt());
            p.addProperty("title", clarity.get("title").getAsString());
            p.addProperty("short_title", clarity.get("short_title").getAsString());
            p.addProperty("path", path);
            p.addProperty("screen_path", path);
            paths.add(p);
        }
        return paths;
    }

    /** The user's record of the episode in the list "history", or null. */
    static JsonObject record(User user, String vid) {
        if (user == null) {
            return null;
        }
        for (JsonObject r : user.<JsonObject>list("history")) {
            if (r.get("vid").getAsString().equals(vid)) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject episodeEntity(JsonObject video, JsonObject season, JsonObject e, User user) {
        String vid = e.get("vid").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("vid", vid);
        o.addProperty("lid", season.get("lid").getAsString());
        o.addProperty("svid", video.get("svid").getAsString());
        o.addProperty("cvid", video.get("cvid").getAsString());
        o.addProperty("title", e.get("title").getAsString());
        o.addProperty("type_cat", video.get("type_cat").getAsString());
        o.addProperty("currentSet", e.get("currentSet").getAsInt());
        o.addProperty("duration", e.get("duration").getAsString());
        o.addProperty("vpath", e.get("vpath").getAsString());
        o.addProperty("cover", season.get("cover").getAsString());
        o.addProperty("h5PlayUrl", BackendServer.baseUrl() + "/h5/play.html?vid=" + vid);
        JsonObject record = record(user, vid);
        o.addProperty("vTime", record == null ? 0 : record.get("vtime").getAsLong());
        o.addProperty("isHave", e.has("isHave") ? e.get("isHave").getAsInt() : 1);
        o.add("playPath", playPaths(e));
        return o;
    }

    private static boolean chased(User user, String lid) {
        return user != null && user.<JsonObject>list("chase").stream().anyMatch(c -> c.get("lid").getAsString().equals(lid));
    }

    private static Reply playInfo(Req req) {
        User user = req.userOrNull();
        String lid = req.get("lId");
        String vid = req.get("vId");
        JsonObject[] found = given(lid) ? season(lid) : null;
        if (found == null && given(vid)) {
            JsonObject[] e = episode(vid);
            found = e == null ? null : new JsonObject[]{e[0], e[1]};
        }
        if (found == null) {
            throw new Reply.Failure("视频不存在");
        }
        JsonObject video = found[0];
        JsonObject season = found[1];
        JsonArray episodes = season.getAsJsonArray("episodes");
        // the episode asked for, else the one the user watched last, else the first
        JsonObject current = null;
        for (JsonElement e : episodes) {
            if (e.getAsJsonObject().get("vid").getAsString().equals(vid)) {
                current = e.getAsJsonObject();
            }
        }
        if (current == null && user != null) {
            long latest = -1;
            for (JsonElement e : episodes) {
                JsonObject r = record(user, e.getAsJsonObject().get("vid").getAsString());
                if (r != null && r.get("time").getAsLong() > latest) {
                    latest = r.get("time").getAsLong();
                    current = e.getAsJsonObject();
                }
            }
        }
        if (current == null && episodes.size() > 0) {
            current = episodes.get(0).getAsJsonObject();
        }
        int page = Math.max(1, req.getInt("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(episodes.size(), page * PAGE_SIZE); i++) {
            list.add(episodeEntity(video, season, episodes.get(i).getAsJsonObject(), user));
        }
        String seasonLid = season.get("lid").getAsString();
        JsonObject set = new JsonObject();
        set.addProperty("lid", seasonLid);
        set.addProperty("title", season.get("title").getAsString());
        set.addProperty("enTitle", season.get("enTitle").getAsString());
        set.addProperty("imgUrl", season.get("cover").getAsString());
        set.addProperty("total", season.get("total").getAsString());
        set.addProperty("curTotal", String.valueOf(episodes.size()));
        set.addProperty("score", video.get("score").getAsString());
        set.addProperty("playTotal", String.valueOf(playTotal(season)));
        set.addProperty("keyword", " · " + video.get("area").getAsString() + " · " + video.get("year").getAsString());
        set.addProperty("area", video.get("area").getAsString());
        set.addProperty("releaseTime", "");
        set.addProperty("trailerDesc", "");
        set.addProperty("isLikeVideo", chased(user, seasonLid) ? 1 : 0);
        JsonArray seasons = new JsonArray();
        for (JsonElement s : video.getAsJsonArray("seasons")) {
            JsonObject so = s.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("lid", so.get("lid").getAsString());
            JsonArray eps = so.getAsJsonArray("episodes");
            item.addProperty("vid", eps.size() == 0 ? 0 : eps.get(0).getAsJsonObject().get("vid").getAsInt());
            item.addProperty("title", so.get("title").getAsString());
            item.addProperty("type_cat", video.get("type_cat").getAsInt());
            item.addProperty("check", so.get("lid").getAsString().equals(seasonLid));
            seasons.add(item);
        }
        JsonObject texts = player();
        JsonObject data = new JsonObject();
        data.add("videoSet", set);
        data.add("videoList", list);
        data.add("curPlayVideo", current == null ? new JsonArray() : episodeEntity(video, season, current, user));
        data.addProperty("isVip", user == null ? 0 : user.isVip);
        data.add("videoSetList", seasons);
        data.addProperty("formalTypeCat", 0);
        data.addProperty("formalLid", "0");
        data.addProperty("formalVid", "0");
        data.addProperty("blueContent", texts.get("blueContent").getAsString());
        data.addProperty("buyContent", texts.get("buyContent").getAsString());
        data.addProperty("qualityContent", texts.get("qualityContent").getAsString());
        data.addProperty("shareText", texts.get("shareText").getAsString());
        data.addProperty("tags", video.get("area").getAsString());
        data.addProperty("cVid", video.get("cvid").getAsString());
        return Reply.ok(data);
    }

    /** How often the season's episodes were played: one per upload of any user's progress. */
    private static int playTotal(JsonObject season) {
        String lid = season.get("lid").getAsString();
        return (int) State.<JsonObject>list("plays").stream().filter(p -> p.get("lid").getAsString().equals(lid)).count();
    }

    private static Reply uploadRecord(Req req) {
        User user = req.user();
        JsonObject[] found = episode(req.get("vId"));
        if (found == null) {
            throw new Reply.Failure("视频不存在");
        }
        String vid = found[2].get("vid").getAsString();
        JsonObject record = record(user, vid);
        if (record == null) {
            record = new JsonObject();
            user.<JsonObject>list("history").add(record);
            JsonObject play = new JsonObject();
            play.addProperty("lid", found[1].get("lid").getAsString());
            State.<JsonObject>list("plays").add(play);
        }
        record.addProperty("id", vid);
        record.addProperty("uid", user.uid);
        record.addProperty("lid", found[1].get("lid").getAsString());
        record.addProperty("vid", vid);
        record.addProperty("type_cat", found[0].get("type_cat").getAsInt());
        record.addProperty("title", found[1].get("title").getAsString() + " " + found[2].get("title").getAsString());
        record.addProperty("enTitle", found[1].get("enTitle").getAsString());
        record.addProperty("cover", found[1].get("cover").getAsString());
        record.addProperty("imgUrl", found[1].get("cover").getAsString());
        record.addProperty("vtime", Math.max(0, req.getInt("vTime", 0)));
        record.addProperty("ztime", Math.max(0, req.getInt("zTime", 0)));
        record.addProperty("ctime", now());
        record.addProperty("time", State.now());
        return Reply.ok(null);
    }

    private static Reply chase(Req req) {
        User user = req.user();
        JsonObject[] found = season(req.get("lId"));
        if (found == null) {
            JsonObject[] e = episode(req.get("vId"));
            found = e == null ? null : new JsonObject[]{e[0], e[1]};
        }
        if (found == null) {
            throw new Reply.Failure("视频不存在");
        }
        String lid = found[1].get("lid").getAsString();
        List<JsonObject> chase = user.list("chase");
        boolean was = chase.removeIf(c -> c.get("lid").getAsString().equals(lid));
        if (!was) {
            JsonObject c = new JsonObject();
            c.addProperty("lid", lid);
            c.addProperty("vid", found[1].getAsJsonArray("episodes").get(0).getAsJsonObject().get("vid").getAsString());
            c.addProperty("type_cat", found[0].get("type_cat").getAsInt());
            c.addProperty("title", found[1].get("title").getAsString());
            c.addProperty("imgUrl", found[1].get("cover").getAsString());
            c.addProperty("score", found[0].get("score").getAsString());
            c.addProperty("ctime", now());
            chase.add(0, c);
        }
        JsonObject data = new JsonObject();
        data.addProperty("isLikeVideo", was ? 0 : 1);
        return Reply.ok(was ? "已取消追剧" : "追剧成功", data);
    }

    private static Reply guessLike(Req req) {
        String lid = req.get("lId");
        JsonObject[] own = given(lid) ? season(lid) : null;
        if (own == null) {
            JsonObject[] e = episode(req.get("vId"));
            own = e == null ? null : new JsonObject[]{e[0], e[1]};
        }
        String ownLid = own == null ? "" : own[1].get("lid").getAsString();
        String cvid = req.get("cVid");
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> other = new ArrayList<>();
        for (JsonElement v : Data.array("videos")) {
            JsonObject video = v.getAsJsonObject();
            for (JsonElement s : video.getAsJsonArray("seasons")) {
                JsonObject season = s.getAsJsonObject();
                if (season.get("lid").getAsString().equals(ownLid)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("lid", season.get("lid").getAsString());
                o.addProperty("vid", season.getAsJsonArray("episodes").get(0).getAsJsonObject().get("vid").getAsString());
                o.addProperty("svid", video.get("svid").getAsString());
                o.addProperty("cvid", video.get("cvid").getAsString());
                o.addProperty("type_cat", video.get("type_cat").getAsInt());
                o.addProperty("title", season.get("title").getAsString());
                o.addProperty("imgUrl", season.get("cover").getAsString());
                o.addProperty("score", video.get("score").getAsString());
                o.addProperty("playTotal", String.valueOf(playTotal(season)));
                o.addProperty("area", video.get("area").getAsString());
                (video.get("cvid").getAsString().equals(cvid) ? same : other).add(o);
            }
        }
        JsonArray data = new JsonArray();
        same.forEach(data::add);
        other.forEach(data::add);
        return Reply.ok(data);
    }

    // ---- comments ----

    private static Comment newComment(User user, String content) {
        Comment c = new Comment();
        c.id = String.valueOf(++lastCommentId);
        c.uid = user.uid;
        c.content = content;
        c.ctime = now();
        return c;
    }

    /** The comment or reply with the id; a refusal when there is none. */
    static Comment comment(String id) {
        for (String list : new String[]{"comments", "commentReplies"}) {
            for (Comment c : State.<Comment>list(list)) {
                if (c.id.equals(id)) {
                    return c;
                }
            }
        }
        throw new Reply.Failure("评论不存在");
    }

    private static JsonObject entity(Comment c, User viewer) {
        User author = State.user(c.uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("uid", c.uid);
        o.addProperty("lid", c.lid);
        o.addProperty("vid", c.vid);
        o.addProperty("nick_name", author == null ? "" : author.nickName);
        o.addProperty("face", author == null ? "" : author.face);
        o.addProperty("ctime", c.ctime);
        o.addProperty("content", c.content);
        o.addProperty("uid_privilege", author != null && (author.isVip == 1 || author.isVip == 4) ? 1 : 2);
        o.add("medal", author == null ? new JsonArray() : author.medals.deepCopy());
        o.addProperty("likes", String.valueOf(c.likedBy.size()));
        o.addProperty("isLiked", viewer != null && c.likedBy.contains(viewer.uid) ? 1 : 0);
        return o;
    }

    private static List<Comment> replies(String commentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment r : State.<Comment>list("commentReplies")) {
            if (r.commentId.equals(commentId)) {
                list.add(r);
            }
        }
        return list;
    }

    private static JsonObject page(List<JsonObject> items, int page) {
        int totalPage = (items.size() + COMMENT_PAGE_SIZE - 1) / COMMENT_PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * COMMENT_PAGE_SIZE; i < Math.min(items.size(), page * COMMENT_PAGE_SIZE); i++) {
            list.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        data.addProperty("total", String.valueOf(items.size()));
        data.addProperty("totalPage", totalPage);
        return data;
    }

    private static Reply commentList(Req req) {
        User viewer = req.userOrNull();
        String lid = req.get("lId");
        String vid = req.get("vId");
        List<JsonObject> items = new ArrayList<>();
        for (Comment c : State.<Comment>list("comments")) {
            if (given(lid) ? lid.equals(c.lid) : vid.equals(c.vid)) {
                JsonObject o = entity(c, viewer);
                List<Comment> replies = replies(c.id);
                JsonArray preview = new JsonArray();
                for (Comment r : replies.subList(0, Math.min(3, replies.size()))) {
                    User author = State.user(r.uid);
                    JsonObject p = new JsonObject();
                    p.addProperty("nick_name", author == null ? "" : author.nickName);
                    p.addProperty("content", r.content);
                    preview.add(p);
                }
                JsonObject sub = new JsonObject();
                sub.addProperty("total", String.valueOf(replies.size()));
                sub.add("list", preview);
                o.add("data", sub);
                items.add(o);
            }
        }
        return Reply.ok(page(items, Math.max(1, req.getInt("page", 1))));
    }

    private static Reply reply(Req req) {
        User user = req.user();
        Comment parent = comment(req.get("commentId"));
        String content = req.require("content", "回复内容");
        Comment r = newComment(user, content);
        r.commentId = parent.commentId.isEmpty() ? parent.id : parent.commentId;
        r.toUid = req.get("toUid");
        r.lid = parent.lid;
        r.vid = parent.vid;
        State.<Comment>list("commentReplies").add(r);
        return Reply.ok("回复成功", null);
    }

    private static Reply replyList(Req req) {
        if (req.get("commentId").isEmpty()) {
            return repliesToMe(req);
        }
        User viewer = req.userOrNull();
        Comment parent = comment(req.get("commentId"));
        List<JsonObject> items = new ArrayList<>();
        List<Comment> replies = replies(parent.id);
        for (Comment r : replies) {
            JsonObject o = entity(r, viewer);
            o.addProperty("comment_id", r.commentId);
            User to = State.user(r.toUid);
            o.addProperty("toUserNickName", to == null ? "" : to.nickName);
            items.add(o);
        }
        JsonObject data = page(items, Math.max(1, req.getInt("page", 1)));
        data.addProperty("totalPage", String.valueOf(data.get("totalPage").getAsInt()));
        data.addProperty("replyCount", String.valueOf(replies.size()));
        return Reply.ok(data);
    }

    /** Without a comment: the replies others wrote to the user (the me tab's message list). */
    private static Reply repliesToMe(Req req) {
        User user = req.user();
        List<JsonObject> items = new ArrayList<>();
        for (Comment r : State.<Comment>list("commentReplies")) {
            if (r.toUid.equals(user.uid) && !r.uid.equals(user.uid)) {
                JsonObject o = entity(r, user);
                o.addProperty("comment_id", r.commentId);
                o.addProperty("to_uid", r.toUid);
                o.addProperty("pContent", comment(r.commentId).content);
                items.add(0, o);
            }
        }
        return Reply.ok(page(items, Math.max(1, req.getInt("page", 1))));
    }

    /** Like, or take the like back. */
    private static Reply like(Req req) {
        User user = req.user();
        Comment c = comment(req.get("commentId"));
        if (!c.likedBy.remove(user.uid)) {
            c.likedBy.add(user.uid);
        }
        return Reply.ok(null);
    }
}
