package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: one account. The password is kept as a SHA-256 hash. {@link #list(String)}
 * holds the user's own records for later routes (history, favourites, orders ...), by name.
 */
public final class User {

    public final String uid;
    public String uname = "";
    public String nickName = "";
    public String face = "";
    public String phone = "";
    public String areaCode = "";
    public String sex = "";
    public String birthday = "";
    public String city = "";
    public String sign = "";
    public int isVip;
    public String vipEtime = "";
    public int noReadNum;
    /** 1 while an order of the user is being processed. */
    public int isHandle;
    public String regTime = "";
    public String shareCode = "";
    public final JsonArray medals = new JsonArray();
    private String passwordHash = "";
    private final Map<String, List<Object>> lists = new HashMap<>();

    User(String uid) {
        this.uid = uid;
    }

    public void setPassword(String password) {
        passwordHash = hash(password);
    }

    public boolean hasPassword() {
        return !passwordHash.isEmpty();
    }

    public boolean checkPassword(String password) {
        return hasPassword() && passwordHash.equals(hash(password));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> list(String name) {
        return (List<T>) lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The fields of the app's UserEntity; the strings are never null. */
    public JsonObject entity(String userToken) {
        JsonObject o = new JsonObject();
        o.addProperty("userToken", userToken);
        o.addProperty("uid", uid);
        o.addProperty("uname", uname);
        o.addProperty("nick_name", nickName);
        o.addProperty("face", face);
        o.addProperty("phone", phone);
        o.addProperty("sex", sex);
        o.addProperty("birthday", birthday);
        o.addProperty("city", city);
        o.addProperty("sign", sign);
        o.addProperty("isVip", isVip);
        o.addProperty("vip_etime", vipEtime);
        o.addProperty("noReadNum", noReadNum);
        o.addProperty("is_handle", isHandle);
        o.addProperty("reg_time", regTime);
        o.add("medal", medals.deepCopy());
        return o;
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
