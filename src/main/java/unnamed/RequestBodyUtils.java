/*
 * Serializes a string map with Gson into a JSON object and wraps it as an OkHttp body typed as
 * UTF-8 JSON.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody toJsonBody(Map<String, String> params) {
        return RequestBody.create(JSON, new Gson().toJson(params));
    }
}
