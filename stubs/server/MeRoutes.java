package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ApiUrls;

/**
 * Backend stand-in: the "me" tab, from the data file's "me" entry and the user's own records:
 * <ul>
 * <li>PLAY_HISTORY / HISTORY_LIST: the user's list "history" (kept by PlayerRoutes), newest first,
 * 20 a page, grouped by day as {"list":[{"viewDate","list":[...]}],"totalPage"};
 * DELETE_HISTORY removes the records of the comma-separated ids;</li>
 * <li>UPDATE_USER_INFO: nickname (1-10 characters), sex (0 男 / 1 女), birthday, city, sign and the
 * avatar part "face", kept on the account; UPLOAD_PHOTO keeps the part "pic" and answers its
 * id {"file"}; uploads are served at /upload/ID.jpg;</li>
 * <li>FEEDBACK_TYPE; SUBMIT_OPINION: a feedback (content at least 2 characters) kept in the
 * user's list "feedback" (without a login in the server's list "feedback");</li>
 * <li>BINGE_WATCHING_LIST: the user's chased seasons (list "chase", asked with "length") or the
 * short videos the user liked (asked without it); BINGE_WATCHING_DELETE (ids; type 1 seasons by
 * lid, type 2 short videos by vid);</li>
 * <li>meritWall / submitMedals: the medals of the data file, those the user owns (list
 * "medals") and those shown on the profile (UserEntity.medal, at most 3); welfareList /
 * welfareClaim: the welfare items, a claim gives the item's medal once;</li>
 * <li>WELFARE_CENTER / INVITE_PAGE: whether the user entered an invite code and has a phone;
 * COMMIT_INVITE_CODE: another account's code ("AG" + uid), once;</li>
 * <li>SYSTEM_MESSAGE_LIST (reading clears the unread count), ABOUT_US, HELP_CENTER_URL,
 * COOPERATION_LIST, ADVERT (the me tab's banner AD09): from the data file.</li>
 * </ul>
 */
final class MeRoutes {

    static final int PAGE_SIZE = 20;

    private MeRoutes() {
    }

    static void register() {
        BackendServer.route(ApiUrls.PLAY_HISTORY, MeRoutes::history);
        BackendServer.route(ApiUrls.HISTORY_LIST, MeRoutes::history);
        BackendServer.route(ApiUrls.DELETE_HISTORY, req -> {
            List<String> ids = Arrays.asList(req.require("ids", "要删除的记录").split(","));
            req.user().<JsonObject>list("history").removeIf(r -> ids.contains(r.get("id").getAsString()));
            return Reply.ok("删除成功", null);
        });
        BackendServer.route(ApiUrls.UPDATE_USER_INFO, MeRoutes::updateUser);
        BackendServer.route(ApiUrls.UPLOAD_PHOTO, req -> {
            req.user();
            if (!req.files.containsKey("pic")) {
                throw new Reply.Failure("请选择图片");
            }
            JsonObject data = new JsonObject();
            data.addProperty("file", upload(req.files.get("pic")));
            return Reply.ok(data);
        });
        BackendServer.file("/upload/", (rest, req) -> {
            List<byte[]> uploads = State.list("uploads");
            int id = parse(rest.replace(".jpg", ""));
            return id < 1 || id > uploads.size() ? null : new BackendServer.Content("image/jpeg", uploads.get(id - 1));
        });
        BackendServer.route(ApiUrls.FEEDBACK_TYPE, req -> Reply.ok(me().get("feedbackTypes")));
        BackendServer.route(ApiUrls.SUBMIT_OPINION, MeRoutes::feedback);
        BackendServer.route(ApiUrls.BINGE_WATCHING_LIST, MeRoutes::binge);
        BackendServer.route(ApiUrls.BINGE_WATCHING_DELETE, req -> {
            User user = req.user();
            List<String> ids = Arrays.asList(req.require("ids", "要删除的记录").split(","));
            if ("2".equals(req.get("type"))) {
                State.<JsonObject>list("shortVideoLikes").removeIf(l -> user.uid.equals(text(l, "uid")) && ids.contains(text(l, "vid")));
            } else {
                user.<JsonObject>list("chase").removeIf(c -> ids.contains(text(c, "lid")));
            }
            return Reply.ok("删除成功", null);
        });
        BackendServer.route(ApiUrls.meritWall, req -> {
            User user = req.user();
            JsonArray wall = new JsonArray();
            for (JsonElement e : me().getAsJsonArray("medals")) {
                JsonObject m = e.getAsJsonObject();
                int id = m.get("id").getAsInt();
                m.addProperty("isHave", user.<Integer>list("medals").contains(id) ? 1 : 0);
                m.addProperty("isShow", shown(user, id) ? 1 : 0);
                wall.add(m);
            }
            return Reply.ok(wall);
        });
        BackendServer.route(ApiUrls.submitMedals, req -> {
            User user = req.user();
            JsonArray chosen = new JsonArray();
            for (String id : req.get("medals").split(",")) {
                JsonObject medal = medal(parse(id));
                if (medal != null && user.<Integer>list("medals").contains(parse(id)) && chosen.size() < 3) {
                    chosen.add(medal);
                }
            }
            while (user.medals.size() > 0) {
                user.medals.remove(0);
            }
            user.medals.addAll(chosen);
            return Reply.ok("设置成功", null);
        });
        BackendServer.route(ApiUrls.welfareList, req -> {
            User user = req.user();
            JsonArray items = new JsonArray();
            for (JsonElement e : me().getAsJsonArray("welfare")) {
                JsonObject w = e.getAsJsonObject();
                w.addProperty("is_receive", user.<Integer>list("welfare").contains(w.get("id").getAsInt()) ? 1 : 0);
                items.add(w);
            }
            return Reply.ok(items);
        });
        BackendServer.route(ApiUrls.welfareClaim, req -> {
            User user = req.user();
            int id = req.getInt("id", 0);
            JsonObject item = null;
            for (JsonElement e : me().getAsJsonArray("welfare")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    item = e.getAsJsonObject();
                }
            }
            if (item == null || !item.has("medal")) {
                throw new Reply.Failure("福利不存在");
            }
            if (user.<Integer>list("welfare").contains(id)) {
                throw new Reply.Failure("已领取");
            }
            user.<Integer>list("welfare").add(id);
            JsonObject medal = medal(item.get("medal").getAsInt());
            user.<Integer>list("medals").add(medal.get("id").getAsInt());
            return Reply.ok("领取成功", medal);
        });
        BackendServer.route(ApiUrls.SYSTEM_MESSAGE_LIST, req -> {
            User user = req.user();
            List<JsonElement> all = new ArrayList<>();
            user.<JsonObject>list("messages").forEach(all::add);
            me().getAsJsonArray("systemMessages").forEach(all::add);
            JsonObject data = page(all, req.getInt("page", 1), "data");
            data.addProperty("noReadReplyNum", 0);
            user.noReadNum = 0;
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.WELFARE_CENTER, MeRoutes::invitePage);
        BackendServer.route(ApiUrls.INVITE_PAGE, MeRoutes::invitePage);
        BackendServer.route(ApiUrls.COMMIT_INVITE_CODE, req -> {
            User user = req.user();
            String code = req.require("invite_code", "邀请码");
            User inviter = code.toUpperCase(Locale.ROOT).startsWith("AG") ? State.user(code.substring(2)) : null;
            if (inviter == null || inviter == user) {
                throw new Reply.Failure("邀请码无效");
            }
            if (!user.shareCode.isEmpty()) {
                throw new Reply.Failure("您已填写过邀请码");
            }
            user.shareCode = SpecialShareRoutes.inviteCode(inviter);
            return Reply.ok("邀请码提交成功", null);
        });
        BackendServer.route(ApiUrls.ADVERT, req -> {
            JsonObject data = new JsonObject();
            data.add("AD09", me().get("advert"));
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.ABOUT_US, req -> {
            // The app reads the body's "data" once more: {"data":{"list",...}}.
            JsonObject data = new JsonObject();
            data.add("data", me().get("aboutUs"));
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.HELP_CENTER_URL, req -> {
            JsonObject data = new JsonObject();
            data.add("list", me().get("helpCenter"));
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.COOPERATION_LIST, req -> {
            JsonObject data = new JsonObject();
            data.add("list", me().get("cooperation"));
            return Reply.ok(data);
        });
    }

    private static JsonObject me() {
        return Data.object("me");
    }

    /** WelfareCenterEntity: whether the user entered an invite code, the page text, whether a phone is bound. */
    private static Reply invitePage(Req req) {
        User user = req.user();
        JsonObject data = new JsonObject();
        data.addProperty("if_shared", user.shareCode.isEmpty() ? 0 : 1);
        data.addProperty("invite_page_content", text(me(), "invitePageContent"));
        data.addProperty("phone_status", user.phone.isEmpty() ? 0 : 1);
        return Reply.ok(data);
    }

    private static Reply history(Req req) {
        User user = req.user();
        List<JsonObject> records = new ArrayList<>(user.list("history"));
        records.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        int page = Math.max(1, req.getInt("page", 1));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject r : records.subList(Math.min(records.size(), (page - 1) * PAGE_SIZE), Math.min(records.size(), page * PAGE_SIZE))) {
            groups.computeIfAbsent(day.format(new Date(r.get("time").getAsLong())), k -> new JsonArray()).add(r);
        }
        JsonArray list = new JsonArray();
        groups.forEach((date, items) -> {
            JsonObject group = new JsonObject();
            group.addProperty("viewDate", date);
            group.add("list", items);
            list.add(group);
        });
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalPage", Math.max(1, (records.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return Reply.ok(data);
    }

    private static Reply updateUser(Req req) {
        User user = req.user();
        String nick = req.require("nickName", "昵称");
        if (nick.length() > 10) {
            throw new Reply.Failure("昵称不能超过10个字");
        }
        user.nickName = nick;
        user.sex = "0".equals(req.get("sex")) ? "男" : "1".equals(req.get("sex")) ? "女" : user.sex;
        user.birthday = req.get("birthday");
        user.city = req.get("city");
        user.sign = req.get("sign");
        if (req.files.containsKey("face")) {
            user.face = BackendServer.baseUrl() + "/upload/" + upload(req.files.get("face")) + ".jpg";
        }
        return Reply.ok("保存成功", null);
    }

    private static Reply feedback(Req req) {
        User user = req.userOrNull();
        String content = req.require("content", "反馈内容");
        if (content.length() < 2) {
            throw new Reply.Failure("反馈内容不能少于2个字");
        }
        JsonObject f = new JsonObject();
        for (String key : new String[]{"cfid", "content", "contact", "title", "vpath", "episodes", "file", "model", "appVersion"}) {
            f.addProperty(key, req.get(key));
        }
        f.addProperty("ctime", State.now());
        (user == null ? State.<JsonObject>list("feedback") : user.<JsonObject>list("feedback")).add(f);
        return Reply.ok("感谢您的反馈", null);
    }

    private static Reply binge(Req req) {
        User user = req.user();
        List<JsonElement> items = new ArrayList<>();
        if (!req.get("length").isEmpty()) {
            user.<JsonObject>list("chase").forEach(c -> {
                JsonObject o = c.deepCopy();
                o.addProperty("id", text(c, "lid"));
                o.addProperty("cover", text(c, "imgUrl"));
                items.add(o);
            });
        } else {
            for (JsonObject like : State.<JsonObject>list("shortVideoLikes")) {
                JsonObject video = user.uid.equals(text(like, "uid")) ? Data.find("shortVideos", "vid", text(like, "vid")) : null;
                if (video != null) {
                    video.addProperty("imgUrl", text(video, "cover"));
                    video.addProperty("is_liked", "1");
                    items.add(video);
                }
            }
        }
        return Reply.ok(page(items, req.getInt("page", 1), "list"));
    }

    private static JsonObject page(List<JsonElement> all, int page, String key) {
        int size = PAGE_SIZE;
        page = Math.max(1, page);
        JsonArray items = new JsonArray();
        all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)).forEach(items::add);
        JsonObject data = new JsonObject();
        data.add(key, items);
        data.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
        return data;
    }

    private static boolean shown(User user, int id) {
        for (JsonElement m : user.medals) {
            if (m.getAsJsonObject().get("id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject medal(int id) {
        for (JsonElement e : me().getAsJsonArray("medals")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int upload(byte[] bytes) {
        List<byte[]> uploads = State.list("uploads");
        uploads.add(bytes);
        return uploads.size();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
