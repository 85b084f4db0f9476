package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in: everything the server keeps, in memory: accounts, tokens, the SMS and image
 * codes it issued (logged, never sent), the login QR tickets, and named lists for later routes
 * ({@link #list(String)}: orders, comments ...; per user: {@link User#list(String)}).
 * Routes run one at a time (BackendServer holds this class's lock around each), so they need no
 * locking of their own; code outside a route (a test) synchronizes on State.class.
 * {@link #reset()} goes back to the accounts of the data file.
 */
public final class State {

    public static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;
    public static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, User> users = new LinkedHashMap<>();
    /** token -> [uid, expiry ms] */
    private static final Map<String, Object[]> tokens = new HashMap<>();
    /** tokens replaced by a later login -> uid */
    private static final Map<String, String> replacedTokens = new HashMap<>();
    /** "+86 13800000000" or an image-code mark -> [code, expiry ms] */
    private static final Map<String, Object[]> codes = new HashMap<>();
    private static final Map<String, String> qrTickets = new HashMap<>();
    private static final Map<String, List<Object>> lists = new HashMap<>();
    private static int lastUid = 10000;

    private State() {
    }

    /** Forgets everything and loads the accounts of the data file ("users"). */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        replacedTokens.clear();
        codes.clear();
        qrTickets.clear();
        lists.clear();
        lastUid = 10000;
        for (JsonElement item : Data.array("users")) {
            JsonObject o = item.getAsJsonObject();
            User u = createUser(o.get("password").getAsString());
            u.uname = text(o, "uname");
            u.phone = text(o, "phone");
            u.areaCode = text(o, "areaCode");
            u.nickName = text(o, "nick_name");
            u.sex = text(o, "sex");
            u.city = text(o, "city");
            u.vipEtime = text(o, "vip_etime");
            u.isVip = o.has("isVip") ? o.get("isVip").getAsInt() : 0;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static synchronized <T> List<T> list(String name) {
        @SuppressWarnings("unchecked")
        List<T> list = (List<T>) lists.computeIfAbsent(name, k -> new ArrayList<>());
        return list;
    }

    // ---- accounts ----

    public static synchronized User createUser(String password) {
        User u = new User(String.valueOf(++lastUid));
        u.setPassword(password);
        u.regTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now()));
        users.put(u.uid, u);
        return u;
    }

    public static synchronized User user(String uid) {
        return users.get(uid);
    }

    /** The account with this phone number (area code ignored), or null. */
    public static synchronized User findByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public static synchronized User findByAccount(String account) {
        for (User u : users.values()) {
            if (!account.isEmpty() && account.equals(u.uname)) {
                return u;
            }
        }
        return null;
    }

    // ---- tokens ----

    /** Issues a new token for the user; the user's earlier tokens now answer 420004. */
    public static synchronized String login(User u) {
        tokens.entrySet().removeIf(e -> {
            if (u.uid.equals(e.getValue()[0])) {
                replacedTokens.put(e.getKey(), u.uid);
                return true;
            }
            return false;
        });
        String token = randomHex(16);
        tokens.put(token, new Object[]{u.uid, now() + TOKEN_LIFETIME_MS});
        return token;
    }

    /** Ends every session of the user: its tokens answer 420003 from now on. */
    public static synchronized void logout(User u) {
        tokens.values().removeIf(v -> u.uid.equals(v[0]));
    }

    public static synchronized String tokenOf(User u) {
        for (Map.Entry<String, Object[]> e : tokens.entrySet()) {
            if (u.uid.equals(e.getValue()[0])) {
                return e.getKey();
            }
        }
        return "";
    }

    /** The user of a valid token; else a refusal 420004 (replaced by a later login) or 420003. */
    public static synchronized User userByToken(String token) {
        Object[] entry = tokens.get(token);
        if (entry != null && (Long) entry[1] > now()) {
            return users.get((String) entry[0]);
        }
        if (replacedTokens.containsKey(token)) {
            throw new Reply.Failure(Reply.LOGGED_IN_ELSEWHERE, "您的账号已在其他设备登录");
        }
        throw new Reply.Failure(Reply.TOKEN_EXPIRED, "登录已过期，请重新登录");
    }

    // ---- codes ----

    /** Issues a 6-digit SMS code for the phone and logs it instead of sending it. */
    public static synchronized String issueSmsCode(String areaCode, String phone) {
        String code = randomDigits(6);
        codes.put(phoneKey(phone), new Object[]{code, now() + CODE_LIFETIME_MS});
        BackendServer.log("SMS code for +" + areaCode.replace("+", "") + " " + phone + ": " + code);
        return code;
    }

    /** Issues a 4-digit image code under the mark and logs it; the image shows it. */
    public static synchronized String issueImageCode(String mark) {
        String code = randomDigits(4);
        codes.put("image:" + mark, new Object[]{code, now() + CODE_LIFETIME_MS});
        BackendServer.log("image code for \"" + mark + "\": " + code);
        return code;
    }

    /** The code last issued for the phone (or "image:" + mark), or null: what the log shows. */
    public static synchronized String issuedCode(String key) {
        Object[] entry = codes.get(key.startsWith("image:") ? key : phoneKey(key));
        return entry == null ? null : (String) entry[0];
    }

    /** Checks and uses up the SMS code of the phone; a refusal when it is wrong or expired. */
    public static synchronized void useSmsCode(String phone, String code) {
        useCode(phoneKey(phone), code);
    }

    public static synchronized void useImageCode(String mark, String code) {
        useCode("image:" + mark, code);
    }

    private static void useCode(String key, String code) {
        Object[] entry = codes.get(key);
        if (entry == null || (Long) entry[1] <= now()) {
            throw new Reply.Failure("验证码已失效，请重新获取");
        }
        if (!entry[0].equals(code.trim())) {
            throw new Reply.Failure("验证码错误");
        }
        codes.remove(key);
    }

    private static String phoneKey(String phone) {
        return "phone:" + phone.trim();
    }

    // ---- login QR tickets ----

    /** The user's login QR text (kept until the password changes). */
    public static synchronized String qrTicket(User u) {
        for (Map.Entry<String, String> e : qrTickets.entrySet()) {
            if (e.getValue().equals(u.uid)) {
                return e.getKey();
            }
        }
        String ticket = "ag-login:" + randomHex(12);
        qrTickets.put(ticket, u.uid);
        return ticket;
    }

    public static synchronized User userByQrTicket(String ticket) {
        String uid = qrTickets.get(ticket.trim());
        return uid == null ? null : users.get(uid);
    }

    public static synchronized void dropQrTickets(User u) {
        qrTickets.values().removeIf(u.uid::equals);
    }

    // ---- random ----

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    static String randomHex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            b.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return b.toString();
    }
}
