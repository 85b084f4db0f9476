package unnamed;

import android.os.Build;
import android.provider.Settings;

/**
 * The device facts sent with requests and feedback.
 */
public class DeviceInfoUtils {

    /** The device's Android id, which identifies it to the server. */
    public static String getDeviceNumber() {
        String id = Settings.Secure.getString(AppContext.get().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
