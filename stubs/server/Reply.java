package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Backend stand-in: the envelope every API route answers, sent as HTTP 200
 * {@code {"code":int,"msg":String,"data":any}}. 2000 is success; 420003 token expired or
 * unknown; 420004 the account logged in elsewhere (the token was replaced); 4000 any other
 * refusal (the msg says why).
 */
public final class Reply {

    public static final int OK = 2000;
    public static final int ERROR = 4000;
    public static final int TOKEN_EXPIRED = 420003;
    public static final int LOGGED_IN_ELSEWHERE = 420004;

    private static final Gson GSON = new Gson();

    public final int code;
    public final String msg;
    public final Object data;

    private Reply(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    public String toJson() {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        if (data != null) {
            envelope.add("data", GSON.toJsonTree(data));
        }
        return envelope.toString();
    }

    /** Thrown by a route (or by {@link Req}) to answer with a refusal at once. */
    public static final class Failure extends RuntimeException {
        public final Reply reply;

        public Failure(int code, String msg) {
            super(msg);
            reply = fail(code, msg);
        }

        public Failure(String msg) {
            this(ERROR, msg);
        }
    }
}
