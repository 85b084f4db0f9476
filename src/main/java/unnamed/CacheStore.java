package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbenor.rwxchina.basiclib.MyApplication;

/**
 * Small settings kept in the "cacheStore" preferences file: free string/int values by key (the
 * version last acknowledged per screen), the auto-play-next switch and the last cast device (as
 * JSON).
 */
public class CacheStore {

    private static final String FILE = "cacheStore";
    private static final String NEXT_SWITCH = "next_switch";
    private static final String LAST_DEVICE = "last_cast_device";

    private static SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Whether the next episode starts by itself when one ends; on until the user turns it off.
     */
    public static boolean getNextSwitch() {
        return prefs().getBoolean(NEXT_SWITCH, true);
    }

    public static void setNextSwitch(boolean on) {
        prefs().edit().putBoolean(NEXT_SWITCH, on).apply();
    }

    /**
     * The cast device connected last, as JSON; "" when none was saved.
     */
    public static String getLastDevice() {
        return prefs().getString(LAST_DEVICE, "");
    }

    public static void saveLastDevice(String deviceJson) {
        prefs().edit().putString(LAST_DEVICE, deviceJson).apply();
    }
}
