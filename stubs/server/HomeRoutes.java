package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import unnamed.ApiUrls;

/**
 * Backend stand-in: the home tab. From the catalogue ("channels", "videos" with their seasons)
 * and the data file's "home" entry:
 * <ul>
 * <li>HOME_TITLES: the channels; BANNER_LIST: the banners of a channel; CATEGORY_VIDEO_LIST: the
 * rows of a channel page ("home"."columns"; a channel without rows gets one column of its own
 * seasons), page by page;</li>
 * <li>SEARCH_HOT: the hot words; SEARCH_ASSOCIATE: the season titles that hold the keyword;
 * SEARCH: the seasons whose title, English title, actors or director hold the keyword (case
 * ignored), page by page, no data when none matches; a blank keyword is refused;</li>
 * <li>ALL_CLASSIFY: the filter lists (the years are those of the catalogue); SCREEN_VIDEOS: the
 * seasons that pass the filter (channel tid, area, year, status 1 running / 2 finished), newest,
 * most played or best scored first, page by page, no data when none passes;</li>
 * <li>SCHEDULE_LIST: what airs on the weekday of scheduleDate; SPECIAL_AREA_LIST: the seasons of a
 * special area.</li>
 * </ul>
 * A season in a list has the fields of the app's VideoEntity ({@link #videoEntity}); lists are
 * {@value #PAGE_SIZE} a page, small so that the small catalogue spans several pages.
 */
final class HomeRoutes {

    static final int PAGE_SIZE = 2;

    private HomeRoutes() {
    }

    static void register() {
        BackendServer.route(ApiUrls.HOME_TITLES, req -> {
            JsonArray titles = new JsonArray();
            for (JsonElement c : Data.array("channels")) {
                JsonObject title = new JsonObject();
                title.addProperty("cvid", text(c.getAsJsonObject(), "cvid"));
                title.addProperty("vname", text(c.getAsJsonObject(), "title"));
                titles.add(title);
            }
            return Reply.ok(titles);
        });
        BackendServer.route(ApiUrls.BANNER_LIST, req -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : home().getAsJsonArray("banners")) {
                if (text(b.getAsJsonObject(), "cvid").equals(req.get("cVid"))) {
                    list.add(b);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.CATEGORY_VIDEO_LIST, HomeRoutes::columns);
        BackendServer.route(ApiUrls.SEARCH_HOT, req -> {
            JsonArray words = new JsonArray();
            for (JsonElement w : home().getAsJsonArray("hotWords")) {
                JsonObject word = new JsonObject();
                word.addProperty("keyword", w.getAsString());
                words.add(word);
            }
            return Reply.ok(words);
        });
        BackendServer.route(ApiUrls.SEARCH_ASSOCIATE, req -> {
            String keyword = req.get("keyword").trim().toLowerCase(Locale.ROOT);
            JsonArray titles = new JsonArray();
            for (JsonObject[] s : seasons()) {
                if (!keyword.isEmpty() && text(s[1], "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                    JsonObject title = new JsonObject();
                    title.addProperty("title", text(s[1], "title"));
                    titles.add(title);
                }
            }
            return Reply.ok(titles);
        });
        BackendServer.route(ApiUrls.SEARCH, req -> {
            String keyword = req.require("keyword", "搜索内容").toLowerCase(Locale.ROOT);
            User user = req.userOrNull();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject[] s : seasons()) {
                String text = text(s[1], "title") + "\n" + text(s[1], "enTitle") + "\n" + text(s[0], "actor") + "\n" + text(s[0], "director");
                if (text.toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(videoEntity(s, user));
                }
            }
            return Reply.ok(found.isEmpty() ? null : page(found, req.getInt("page", 1), PAGE_SIZE, "list"));
        });
        BackendServer.route(ApiUrls.ALL_CLASSIFY, req -> {
            JsonObject data = home().getAsJsonObject("classify");
            TreeSet<String> years = new TreeSet<>(Comparator.reverseOrder());
            for (JsonElement v : Data.array("videos")) {
                years.add(text(v.getAsJsonObject(), "year"));
            }
            JsonArray yearList = new JsonArray();
            yearList.add(year("全部年份"));
            years.forEach(y -> yearList.add(year(y)));
            data.add("yearList", yearList);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.SCREEN_VIDEOS, HomeRoutes::screen);
        BackendServer.route(ApiUrls.SCHEDULE_LIST, HomeRoutes::schedule);
        BackendServer.route(ApiUrls.SPECIAL_AREA_LIST, req -> {
            JsonObject area = null;
            for (JsonElement a : home().getAsJsonArray("areas")) {
                if (text(a.getAsJsonObject(), "sid").equals(req.get("sId"))) {
                    area = a.getAsJsonObject();
                }
            }
            if (area == null) {
                throw new Reply.Failure("专区不存在");
            }
            JsonObject data = new JsonObject();
            data.add("list", videos(area.getAsJsonArray("lids"), req.userOrNull()));
            return Reply.ok(data);
        });
    }

    static JsonObject home() {
        return Data.object("home");
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- catalogue ----

    /** Every [video, season] of the catalogue, in the data file's order. */
    static List<JsonObject[]> seasons() {
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonElement v : Data.array("videos")) {
            for (JsonElement s : v.getAsJsonObject().getAsJsonArray("seasons")) {
                all.add(new JsonObject[]{v.getAsJsonObject(), s.getAsJsonObject()});
            }
        }
        return all;
    }

    /** How often the season's episodes were played (PlayerRoutes counts them in "plays"). */
    static int playTotal(String lid) {
        return (int) State.<JsonObject>list("plays").stream().filter(p -> p.get("lid").getAsString().equals(lid)).count();
    }

    /** Finished: as many episodes out as the season has. */
    static boolean finished(JsonObject season) {
        return season.getAsJsonArray("episodes").size() >= Integer.parseInt(text(season, "total"));
    }

    /**
     * A season as a list item: the fields of VideoEntity (and of SpecialDetailsEntity: the user's
     * chase state isLikeVideo). vid is its first episode, newVid its latest.
     */
    static JsonObject videoEntity(JsonObject[] found, User user) {
        JsonObject video = found[0];
        JsonObject season = found[1];
        JsonArray episodes = season.getAsJsonArray("episodes");
        JsonObject last = episodes.get(episodes.size() - 1).getAsJsonObject();
        String lid = text(season, "lid");
        JsonObject o = new JsonObject();
        o.addProperty("lid", lid);
        o.addProperty("vid", text(episodes.get(0).getAsJsonObject(), "vid"));
        o.addProperty("newVid", text(last, "vid"));
        o.addProperty("currentSet", text(last, "currentSet"));
        o.addProperty("svid", text(video, "svid"));
        o.addProperty("cvid", text(video, "cvid"));
        o.addProperty("type_cat", video.get("type_cat").getAsInt());
        o.addProperty("title", text(season, "title"));
        o.addProperty("enTitle", text(season, "enTitle"));
        o.addProperty("imgUrl", text(season, "cover"));
        o.addProperty("hrImgUrl", text(season, "cover"));
        o.addProperty("cover", text(season, "cover"));
        for (String key : new String[]{"area", "lang", "year", "score", "actor", "director", "summary", "updateFreq"}) {
            o.addProperty(key, text(video, key));
        }
        o.addProperty("subtitle", text(video, "summary"));
        o.addProperty("total", text(season, "total"));
        o.addProperty("curTotal", String.valueOf(episodes.size()));
        o.addProperty("status", finished(season) ? "2" : "1");
        o.addProperty("playTotal", String.valueOf(playTotal(lid)));
        o.addProperty("isLikeVideo", user != null && user.<JsonObject>list("chase").stream()
                .anyMatch(c -> c.get("lid").getAsString().equals(lid)) ? 1 : 0);
        return o;
    }

    /** The seasons of the lids, in that order (unknown lids left out). */
    static JsonArray videos(JsonArray lids, User user) {
        JsonArray list = new JsonArray();
        for (JsonElement lid : lids) {
            JsonObject[] found = PlayerRoutes.season(lid.getAsString());
            if (found != null) {
                list.add(videoEntity(found, user));
            }
        }
        return list;
    }

    /** {listKey: the items of the page, totalPage}; a page past the end is empty. */
    static JsonObject page(List<JsonObject> items, int page, int size, String listKey) {
        JsonArray list = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * size; i < Math.min(items.size(), Math.max(1, page) * size); i++) {
            list.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(listKey, list);
        data.addProperty("totalPage", (items.size() + size - 1) / size);
        return data;
    }

    private static JsonObject year(String year) {
        JsonObject o = new JsonObject();
        o.addProperty("year", year);
        return o;
    }

    // ---- routes ----

    /** The rows of a channel page as HomeColumnEntity: columns, image adverts, icon adverts. */
    private static Reply columns(Req req) {
        String cvid = req.get("cVid");
        User user = req.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement item : home().getAsJsonArray("columns")) {
            JsonObject spec = item.getAsJsonObject();
            if (!text(spec, "cvid").equals(cvid)) {
                continue;
            }
            JsonObject row = new JsonObject();
            int type = spec.get("itemType").getAsInt();
            row.addProperty("itemType", type);
            if (type == 1) {
                for (String key : new String[]{"title", "style", "state_more", "type_luodi", "addr", "sid"}) {
                    row.addProperty(key, text(spec, key));
                }
                row.add("list", videos(spec.getAsJsonArray("lids"), user));
            } else if (type == 2) {
                JsonObject adverts = Data.object("adverts");
                if (!adverts.has(text(spec, "advert"))) {
                    continue;
                }
                row.add("advert", adverts.get(text(spec, "advert")));
            } else {
                JsonObject icons = new JsonObject();
                icons.add("list", spec.getAsJsonArray("icons"));
                JsonArray packages = new JsonArray();
                packages.add(icons);
                JsonObject iconPackage = new JsonObject();
                iconPackage.add("list", packages);
                row.add("iconAdvertPackage", iconPackage);
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            JsonObject channel = Data.find("channels", "cvid", cvid);
            if (channel == null) {
                throw new Reply.Failure("频道不存在");
            }
            JsonArray own = new JsonArray();
            for (JsonObject[] s : seasons()) {
                if (text(s[0], "cvid").equals(cvid)) {
                    own.add(videoEntity(s, user));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("itemType", 1);
            row.addProperty("title", text(channel, "title"));
            row.addProperty("style", "5");
            row.addProperty("state_more", "1");
            row.addProperty("type_luodi", "2");
            row.add("list", own);
            rows.add(row);
        }
        return Reply.ok(page(rows, req.getInt("page", 1), PAGE_SIZE, "list"));
    }

    /** The filter: tid a channel ("0" all), areaId the area's index in the list, year, status. */
    private static Reply screen(Req req) {
        String tid = req.get("tid");
        String year = req.get("year");
        int status = req.getInt("status", 0);
        String area = "";
        for (JsonElement a : home().getAsJsonObject("classify").getAsJsonArray("areaList")) {
            if (a.getAsJsonObject().get("areaId").getAsInt() == req.getInt("areaId", 0) && req.getInt("areaId", 0) != 0) {
                area = text(a.getAsJsonObject(), "name");
            }
        }
        List<JsonObject[]> passed = new ArrayList<>();
        for (JsonObject[] s : seasons()) {
            boolean ok = (tid.isEmpty() || tid.equals("0") || text(s[0], "cvid").equals(tid))
                    && (area.isEmpty() || text(s[0], "area").equals(area))
                    && (!year.matches("\\d{4}") || text(s[0], "year").equals(year))
                    && (status == 0 || (status == 2) == finished(s[1]));
            if (ok) {
                passed.add(s);
            }
        }
        switch (req.get("order")) {
            case "2":
                passed.sort(Comparator.comparingInt((JsonObject[] s) -> playTotal(text(s[1], "lid"))).reversed());
                break;
            case "3":
                passed.sort(Comparator.comparingDouble((JsonObject[] s) -> Double.parseDouble(text(s[0], "score"))).reversed());
                break;
            default:
                passed.sort(Comparator.comparing((JsonObject[] s) -> text(s[0], "year"))
                        .thenComparing(s -> text(s[1], "lid")).reversed());
        }
        User user = req.userOrNull();
        List<JsonObject> items = new ArrayList<>();
        passed.forEach(s -> items.add(videoEntity(s, user)));
        return Reply.ok(items.isEmpty() ? null : page(items, req.getInt("page", 1), PAGE_SIZE, "data"));
    }

    /** SchedulingEntity items of the weekday of scheduleDate (yyyy-MM-dd). */
    private static Reply schedule(Req req) {
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(req.require("scheduleDate", "日期")));
        } catch (ParseException e) {
            throw new Reply.Failure("日期格式不正确");
        }
        int weekday = (date.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : home().getAsJsonArray("schedule")) {
            JsonObject spec = item.getAsJsonObject();
            boolean airs = false;
            for (JsonElement day : spec.getAsJsonArray("days")) {
                airs |= day.getAsInt() == weekday;
            }
            JsonObject[] found = PlayerRoutes.season(text(spec, "lid"));
            if (!airs || found == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("lid", text(found[1], "lid"));
            o.addProperty("vid", text(found[1].getAsJsonArray("episodes").get(0).getAsJsonObject(), "vid"));
            o.addProperty("title", text(found[1], "title"));
            o.addProperty("imgUrl", text(found[1], "cover"));
            o.addProperty("score", text(found[0], "score"));
            o.addProperty("type_cat", found[0].get("type_cat").getAsInt());
            o.addProperty("keyword", text(spec, "keyword"));
            o.addProperty("currentSet", text(spec, "currentSet"));
            o.addProperty("flag", spec.get("flag").getAsInt());
            items.add(o);
        }
        return Reply.ok(page(items, req.getInt("page", 1), PAGE_SIZE, "data"));
    }
}
