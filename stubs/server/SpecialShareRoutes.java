package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;

/**
 * Backend stand-in: the specials tab and the share tab. From the catalogue's "specials" and the
 * data file's "share" entry:
 * <ul>
 * <li>SPECIAL_LIST: the specials (SpecialListEntity), page by page; SPECIAL_DETAILS: a special and
 * its seasons, "length" a page, each with the user's chase state (LIKE_VIDEO, in PlayerRoutes,
 * chases a season);</li>
 * <li>SHARE_ENTITY: the share page (link, rules, website, logo, VIP switch), the link carrying the
 * user's invite code; SHARE_INFO: the user's invite code, rule text and link (a login is needed);
 * INVITE_HISTORY: the friends the user invited (the accounts registered with the user's invite
 * code, newest first, after the data file's earlier ones), page by page, with their count;</li>
 * <li>GET /share/NAME: the page NAME of "share"."pages" (the download page the link opens, the
 * rules page).</li>
 * </ul>
 */
final class SpecialShareRoutes {

    private SpecialShareRoutes() {
    }

    static void register() {
        BackendServer.route(ApiUrls.SPECIAL_LIST, req -> {
            List<JsonObject> specials = new ArrayList<>();
            for (JsonElement s : Data.array("specials")) {
                JsonObject special = s.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("svid", HomeRoutes.text(special, "id"));
                o.addProperty("title", HomeRoutes.text(special, "title"));
                o.addProperty("imgUrl", HomeRoutes.text(special, "cover"));
                o.addProperty("cover", HomeRoutes.text(special, "cover"));
                o.addProperty("type_cat", "0");
                specials.add(o);
            }
            return Reply.ok(HomeRoutes.page(specials, req.getInt("page", 1), HomeRoutes.PAGE_SIZE, "list").get("list"));
        });
        BackendServer.route(ApiUrls.SPECIAL_DETAILS, req -> {
            JsonObject special = Data.find("specials", "id", req.get("sVid"));
            if (special == null) {
                throw new Reply.Failure("专题不存在");
            }
            User user = req.userOrNull();
            List<JsonObject> items = new ArrayList<>();
            HomeRoutes.videos(special.getAsJsonArray("lids"), user).forEach(v -> items.add(v.getAsJsonObject()));
            JsonObject data = HomeRoutes.page(items, req.getInt("page", 1), Math.max(1, req.getInt("length", 20)), "list");
            JsonObject subject = new JsonObject();
            subject.addProperty("title", HomeRoutes.text(special, "title"));
            subject.addProperty("imgUrl", HomeRoutes.text(special, "cover"));
            data.add("videoSubject", subject);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.SHARE_ENTITY, req -> {
            JsonObject share = Data.object("share");
            User user = req.userOrNull();
            JsonObject o = new JsonObject();
            o.addProperty("shareUrl", shareUrl(user));
            for (String key : new String[]{"rulesH5url", "website", "rule", "logoUrl", "privilegeSwitch", "shareText"}) {
                o.addProperty(key, HomeRoutes.text(share, key));
            }
            if (user != null) {
                o.addProperty("uId", user.uid);
                o.addProperty("nikeName", user.nickName);
                o.addProperty("face", user.face);
                o.addProperty("inviteNum", invited(user).size());
            }
            return Reply.ok(o);
        });
        BackendServer.route(ApiUrls.SHARE_INFO, req -> {
            if (req.get("userToken").isEmpty()) {
                throw new Reply.Failure("请先登录");
            }
            User user = req.user();
            JsonObject o = new JsonObject();
            o.addProperty("invite_code", inviteCode(user));
            o.addProperty("share_rule_content", HomeRoutes.text(Data.object("share"), "ruleContent"));
            o.addProperty("share_url", HomeRoutes.text(Data.object("share"), "shareUrl"));
            return Reply.ok(o);
        });
        BackendServer.route(ApiUrls.INVITE_HISTORY, req -> {
            List<JsonObject> friends = invited(req.user());
            JsonObject data = HomeRoutes.page(friends, req.getInt("page", 1), HomeRoutes.PAGE_SIZE, "list");
            data.remove("totalPage");
            data.addProperty("share_total", friends.size());
            return Reply.ok(data);
        });
        BackendServer.file("/share/", (rest, req) -> {
            JsonObject pages = Data.object("share").getAsJsonObject("pages");
            return pages.has(rest)
                    ? new BackendServer.Content("text/html; charset=utf-8", pages.get(rest).getAsString().getBytes(StandardCharsets.UTF_8))
                    : null;
        });
    }

    /** The code a user hands out; an account registered with it counts as invited by the user. */
    static String inviteCode(User user) {
        return "AG" + user.uid;
    }

    /** The share link; a logged-in user's carries the invite code. */
    static String shareUrl(User user) {
        String url = HomeRoutes.text(Data.object("share"), "shareUrl");
        return user == null ? url : url + "&code=" + inviteCode(user);
    }

    /** InviteHistoryList items: the accounts registered with the user's code, newest first, then the data file's. */
    static List<JsonObject> invited(User user) {
        List<JsonObject> friends = new ArrayList<>();
        List<User> registered = new ArrayList<>();
        for (int uid = 10001; State.user(String.valueOf(uid)) != null; uid++) {
            User u = State.user(String.valueOf(uid));
            if (u.shareCode.equalsIgnoreCase(inviteCode(user))) {
                registered.add(0, u);
            }
        }
        for (User u : registered) {
            friends.add(friend(Integer.parseInt(u.uid), u.nickName, u.face, u.regTime, user));
        }
        int id = 0;
        List<JsonObject> earlier = new ArrayList<>();
        for (JsonElement f : Data.object("share").getAsJsonArray("invited")) {
            JsonObject o = f.getAsJsonObject();
            if (HomeRoutes.text(o, "inviter").equals(user.uname)) {
                earlier.add(0, friend(--id, HomeRoutes.text(o, "nick_name"), HomeRoutes.text(o, "face"), HomeRoutes.text(o, "ctime"), user));
            }
        }
        friends.addAll(earlier);
        return friends;
    }

    private static JsonObject friend(int id, String nickName, String face, String ctime, User inviter) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("nick_name", nickName);
        o.addProperty("face", face);
        o.addProperty("ctime", ctime);
        o.addProperty("share_by_uid", Integer.parseInt(inviter.uid));
        return o;
    }
}
