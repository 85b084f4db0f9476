package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Backend stand-in: the catalogue and settings, read from the plain data file
 * {@code stubs/server/data.json} (another file with the system property {@code server.data}).
 * Every {@code {base}} in the file becomes the server's own address, http://localhost:PORT.
 * Routes read it with {@link #get(String)} (a top-level key) or the helpers below.
 */
public final class Data {

    private static JsonObject root = new JsonObject();

    private Data() {
    }

    static synchronized void load(String baseUrl) {
        Path file = Paths.get(System.getProperty("server.data", "stubs/server/data.json"));
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            root = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
        }
    }

    /** A top-level entry of the data file (a copy, so callers may change it), or JsonNull. */
    public static synchronized JsonElement get(String key) {
        JsonElement value = root.get(key);
        return value == null ? com.google.gson.JsonNull.INSTANCE : value.deepCopy();
    }

    public static JsonObject object(String key) {
        JsonElement value = get(key);
        return value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    public static JsonArray array(String key) {
        JsonElement value = get(key);
        return value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** The first object of the array {@code key} whose field {@code field} has the text {@code value}. */
    public static JsonObject find(String key, String field, String value) {
        for (JsonElement item : array(key)) {
            JsonObject object = item.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }
}
