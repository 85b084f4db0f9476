/*
 * Mutable holder for app credentials, channel, device and version strings plus free-form extra
 * parameters. Every string getter can return the raw value or its UTF-8 URL-encoded form for use
 * in query strings. isReady checks the required fields, and clone gives the copy its own parameter
 * map.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallParams implements Cloneable {
    public Context context;
    /**
     * Fields start empty, so an unset field reads and encodes as "".
     */
    public String key = "";
    public String channel = "";
    public String appId = "";
    public String appSecret = "";
    public String deviceId = "";
    public String version = "";
    /**
     * Extra pairs that getParams serializes together as a single JSON object.
     */
    public HashMap<String, String> params = new HashMap<>();

    public String getKey(boolean urlEncode) {
        return urlEncode ? encodeUrl(key) : key;
    }

    public Context getContext() {
        return context;
    }

    public String getParams(boolean urlEncode) {
        // An empty map gives "" rather than "{}".
        if (params.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry entry : params.entrySet()) {
            try {
                jsonObject.put((String) entry.getKey(), (String) entry.getValue());
            } catch (JSONException e) {
                // Any put failure abandons the whole object and returns "", never a partial
                // result.
                return "";
            }
        }
        // For example {a=b} becomes {"a":"b"}, or %7B%22a%22%3A%22b%22%7D when encoded.
        return urlEncode ? encodeUrl(jsonObject.toString()) : jsonObject.toString();
    }

    public Object clone() {
        InstallParams cloned;
        try {
            // super.clone copies field references, sharing the context and the immutable strings;
            // params is replaced with a fresh map so puts on the clone do not reach the original.
            cloned = (InstallParams) super.clone();
            HashMap tempHashMap = new HashMap();
            for (Map.Entry entry : this.params.entrySet()) {
                tempHashMap.put(entry.getKey(), entry.getValue());
            }
            cloned.params = tempHashMap;
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return cloned;
    }

    public String getAppId(boolean urlEncode) {
        return urlEncode ? encodeUrl(appId) : appId;
    }

    public String getDeviceId(boolean urlEncode) {
        return urlEncode ? encodeUrl(deviceId) : deviceId;
    }

    public String getChannel(boolean urlEncode) {
        return urlEncode ? encodeUrl(channel) : channel;
    }

    public String getVersion(boolean urlEncode) {
        return urlEncode ? encodeUrl(version) : version;
    }

    public String getAppSecret(boolean urlEncode) {
        return urlEncode ? encodeUrl(appSecret) : appSecret;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setContext(Context context) {
        // Keeps the application context instead of the one passed in; a null argument throws
        // NullPointerException.
        this.context = context.getApplicationContext();
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setAppSecret(String str) {
        this.appSecret = str;
    }

    public final String encodeUrl(String value) {
        try {
            // URLEncoder turns spaces into '+' and escapes reserved characters, e.g. "a b&c"
            // becomes "a+b%26c".
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public boolean isReady() {
        // Requires a context and non-empty key, appId and appSecret; channel, deviceId, version
        // and params are optional.
        return (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) ? false : true;
    }
}
